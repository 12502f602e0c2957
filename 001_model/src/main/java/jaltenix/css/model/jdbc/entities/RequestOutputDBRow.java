package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestOutputTableDef;
import jaltenix.css.model.pojo.RequestOutputDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.REQUEST_OUTPUT.
 */
public class RequestOutputDBRow extends CSSDBRow<RequestOutputDataObject, RequestOutputDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int REQUESTOUTPUTID_INDEX = RequestOutputTableDef.AttributesEnum.RequestOutputId.attributeIndex();
	public static final String REQUESTOUTPUTID_NAME = RequestOutputTableDef.AttributesEnum.RequestOutputId.name();
	public static final int REQUESTID_INDEX = RequestOutputTableDef.AttributesEnum.RequestId.attributeIndex();
	public static final String REQUESTID_NAME = RequestOutputTableDef.AttributesEnum.RequestId.name();
	public static final int NAME_INDEX = RequestOutputTableDef.AttributesEnum.Name.attributeIndex();
	public static final String NAME_NAME = RequestOutputTableDef.AttributesEnum.Name.name();

	public RequestOutputDBRow() {
		super(RequestOutputTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static RequestOutputTableDef getTableDef() {
		return RequestOutputTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(RequestOutputTableDef.singleton());
	}

	/**
	 * Returns the Column REQUEST_OUTPUT_ID.
	 */
	public Long getRequestOutputId() {
		return (Long)getAttributeValue(REQUESTOUTPUTID_INDEX);
	}

	/**
	 * Sets the Column REQUEST_OUTPUT_ID.
	 */
	public void setRequestOutputId(Long pRequestOutputId) {
		setAttributeValue(REQUESTOUTPUTID_INDEX, pRequestOutputId);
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
	 * Returns the Column NAME.
	 */
	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	/**
	 * Sets the Column NAME.
	 */
	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setRequestOutputId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public RequestOutputDataObject toDataObject() {
		RequestOutputDataObject dobj = new RequestOutputDataObject();
		dobj.setRequestOutputId(getRequestOutputId());
		dobj.setRequestId(getRequestId());
		dobj.setName(getName());
		return dobj;
	}

	@Override
	public void fromDataObject(RequestOutputDataObject dobj) {
		if (dobj.getRequestId() != null) {
			setRequestId(dobj.getRequestId());
		}
		setName(dobj.getName());
	}
}
