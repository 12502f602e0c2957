package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestSecurityTableDef;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.REQUEST_SECURITY: an object (type and id) that a user must be allowed to read to read the request.
 * It has no data object.
 */
public class RequestSecurityDBRow extends CSSDBRow<FlexDataObject, RequestSecurityDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int REQUESTSECURITYID_INDEX = RequestSecurityTableDef.AttributesEnum.RequestSecurityId.attributeIndex();
	public static final String REQUESTSECURITYID_NAME = RequestSecurityTableDef.AttributesEnum.RequestSecurityId.name();
	public static final int REQUESTID_INDEX = RequestSecurityTableDef.AttributesEnum.RequestId.attributeIndex();
	public static final String REQUESTID_NAME = RequestSecurityTableDef.AttributesEnum.RequestId.name();
	public static final int OBJECTTYPE_INDEX = RequestSecurityTableDef.AttributesEnum.ObjectType.attributeIndex();
	public static final String OBJECTTYPE_NAME = RequestSecurityTableDef.AttributesEnum.ObjectType.name();
	public static final int OBJECTID_INDEX = RequestSecurityTableDef.AttributesEnum.ObjectId.attributeIndex();
	public static final String OBJECTID_NAME = RequestSecurityTableDef.AttributesEnum.ObjectId.name();

	public RequestSecurityDBRow() {
		super(RequestSecurityTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static RequestSecurityTableDef getTableDef() {
		return RequestSecurityTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(RequestSecurityTableDef.singleton());
	}

	/**
	 * Returns the Column REQUEST_SECURITY_ID.
	 */
	public Long getRequestSecurityId() {
		return (Long)getAttributeValue(REQUESTSECURITYID_INDEX);
	}

	/**
	 * Sets the Column REQUEST_SECURITY_ID.
	 */
	public void setRequestSecurityId(Long pRequestSecurityId) {
		setAttributeValue(REQUESTSECURITYID_INDEX, pRequestSecurityId);
	}

	/**
	 * Returns the Column REQUEST_ID.
	 */
	public Long getRequestId() {
		return (Long)getAttributeValue(REQUESTID_INDEX);
	}

	/**
	 * Sets the Column REQUEST_ID.
	 */
	public void setRequestId(Long pRequestId) {
		setAttributeValue(REQUESTID_INDEX, pRequestId);
	}

	/**
	 * Returns the Column OBJECT_TYPE.
	 */
	public String getObjectType() {
		return (String)getAttributeValue(OBJECTTYPE_INDEX);
	}

	/**
	 * Sets the Column OBJECT_TYPE.
	 */
	public void setObjectType(String pObjectType) {
		setAttributeValue(OBJECTTYPE_INDEX, pObjectType);
	}

	/**
	 * Returns the Column OBJECT_ID.
	 */
	public Long getObjectId() {
		return (Long)getAttributeValue(OBJECTID_INDEX);
	}

	/**
	 * Sets the Column OBJECT_ID.
	 */
	public void setObjectId(Long pObjectId) {
		setAttributeValue(OBJECTID_INDEX, pObjectId);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setRequestSecurityId(_nextSequenceNumber("CSS_ID_SEQ"));
	}
}
