/*
 * Writable row for a named output of a request, with setters for id, request id and name as well
 * as getters. A new row gets its id from CSS_ID_SEQ when it is created, after the base
 * initialisation. toDataObject copies id, request id and name unchanged into a request output data
 * object.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestOutputTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestOutputTableDef.AttributesEnum;
import jaltenix.css.model.pojo.RequestOutputDataObject;

import java.sql.SQLException;

/**
 * Row of CSS.REQUEST_OUTPUT.
 */
public class RequestOutputDBRow extends CSSDBRow<RequestOutputDataObject, RequestOutputDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int REQUESTOUTPUTID_INDEX = AttributesEnum.RequestOutputId.attributeIndex();
	public static final int REQUESTID_INDEX = AttributesEnum.RequestId.attributeIndex();
	public static final int NAME_INDEX = AttributesEnum.Name.attributeIndex();

	public RequestOutputDBRow() {
		super(RequestOutputTableDef.singleton());
	}

	public static RequestOutputTableDef getTableDef() {
		return RequestOutputTableDef.singleton();
	}

	public Long getRequestOutputId() {
		return (Long)getAttributeValue(REQUESTOUTPUTID_INDEX);
	}

	public void setRequestOutputId(Long pRequestOutputId) {
		setAttributeValue(REQUESTOUTPUTID_INDEX, pRequestOutputId);
	}

	public Long getRequestId() {
		return (Long)getAttributeValue(REQUESTID_INDEX);
	}

	/**
	 * Unlike the data source and input rows, this row exposes a setter for its own request id, so
	 * a caller can link it to a request here.
	 */
	public void setRequestId(Long pRequestId) {
		setAttributeValue(REQUESTID_INDEX, pRequestId);
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		// After the base initialisation, the primary key comes from the sequence named CSS_ID_SEQ,
		// the same sequence name the other row classes here use.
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
}
