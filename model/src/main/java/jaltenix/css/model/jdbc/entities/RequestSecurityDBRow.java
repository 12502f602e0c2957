/*
 * Row that ties one object, given by type and id, to a request. It has setters for every column
 * but getters only for the object type and id. A new row takes its id from CSS_ID_SEQ when
 * created. The request id is written through its setter and cannot be read back through this
 * class.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestSecurityTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestSecurityTableDef.AttributesEnum;

import java.sql.SQLException;

/**
 * Row of CSS.REQUEST_SECURITY: an object a user must be allowed to read to read the request. It has no data object.
 */
public class RequestSecurityDBRow extends CSSDBRow<FlexDataObject, RequestSecurityDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int REQUESTSECURITYID_INDEX = AttributesEnum.RequestSecurityId.attributeIndex();
	public static final int REQUESTID_INDEX = AttributesEnum.RequestId.attributeIndex();
	public static final int OBJECTTYPE_INDEX = AttributesEnum.ObjectType.attributeIndex();
	public static final int OBJECTID_INDEX = AttributesEnum.ObjectId.attributeIndex();

	public RequestSecurityDBRow() {
		super(RequestSecurityTableDef.singleton());
	}

	public static RequestSecurityTableDef getTableDef() {
		return RequestSecurityTableDef.singleton();
	}

	public void setRequestSecurityId(Long pRequestSecurityId) {
		setAttributeValue(REQUESTSECURITYID_INDEX, pRequestSecurityId);
	}

	public void setRequestId(Long pRequestId) {
		setAttributeValue(REQUESTID_INDEX, pRequestId);
	}

	public String getObjectType() {
		return (String)getAttributeValue(OBJECTTYPE_INDEX);
	}

	/**
	 * The object type is stored as plain text, with no check against any enum here.
	 */
	public void setObjectType(String pObjectType) {
		setAttributeValue(OBJECTTYPE_INDEX, pObjectType);
	}

	public Long getObjectId() {
		return (Long)getAttributeValue(OBJECTID_INDEX);
	}

	public void setObjectId(Long pObjectId) {
		setAttributeValue(OBJECTID_INDEX, pObjectId);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		// After the base initialisation, the primary key is filled from the sequence named
		// CSS_ID_SEQ, shared by name with the other row classes here.
		setRequestSecurityId(_nextSequenceNumber("CSS_ID_SEQ"));
	}
}
