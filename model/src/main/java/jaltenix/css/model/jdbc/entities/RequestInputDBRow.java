/*
 * Row that holds one named input of a request: a code naming a RequestInputEnum constant and the
 * input data as text. New rows take their id from CSS_ID_SEQ when created. toDataObject and
 * fromDataObject convert the code between the enum and its name. The IExecutionProcessInput
 * methods hand the same two columns to executions as plain strings, with no enum conversion.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestInputTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestInputTableDef.AttributesEnum;
import jaltenix.css.model.pojo.RequestInputDataObject;

import java.sql.SQLException;

/**
 * Row of CSS.REQUEST_INPUT. Executions read it through IExecutionProcessInput.
 */
public class RequestInputDBRow extends CSSDBRow<RequestInputDataObject, RequestInputDBRow> implements IExecutionProcessInput {

	private static final long serialVersionUID = 1L;

	public static final int REQUESTINPUTID_INDEX = AttributesEnum.RequestInputId.attributeIndex();
	public static final String REQUESTINPUTID_NAME = AttributesEnum.RequestInputId.name();
	public static final int REQUESTID_INDEX = AttributesEnum.RequestId.attributeIndex();
	public static final int CODE_INDEX = AttributesEnum.Code.attributeIndex();
	public static final int INPUTDATA_INDEX = AttributesEnum.InputData.attributeIndex();

	public RequestInputDBRow() {
		super(RequestInputTableDef.singleton());
	}

	public static RequestInputTableDef getTableDef() {
		return RequestInputTableDef.singleton();
	}

	public Long getRequestInputId() {
		return (Long)getAttributeValue(REQUESTINPUTID_INDEX);
	}

	public void setRequestInputId(Long pRequestInputId) {
		setAttributeValue(REQUESTINPUTID_INDEX, pRequestInputId);
	}

	public Long getRequestId() {
		return (Long)getAttributeValue(REQUESTID_INDEX);
	}

	public String getCode() {
		return (String)getAttributeValue(CODE_INDEX);
	}

	public void setCode(String pCode) {
		setAttributeValue(CODE_INDEX, pCode);
	}

	public String getInputData() {
		return (String)getAttributeValue(INPUTDATA_INDEX);
	}

	public void setInputData(String pInputData) {
		setAttributeValue(INPUTDATA_INDEX, pInputData);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		// After the base initialisation, the primary key is filled from the sequence named
		// CSS_ID_SEQ, shared by name with the other row classes here.
		setRequestInputId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public RequestInputDataObject toDataObject() {
		RequestInputDataObject dobj = new RequestInputDataObject();
		dobj.setRequestInputId(getRequestInputId());
		dobj.setRequestId(getRequestId());
		// valueOf throws on a null or unknown code. getInputCode returns the raw string instead,
		// so an execution can still read a row that this method cannot convert.
		dobj.setCode(RequestInputEnum.valueOf(getCode()));
		dobj.setInputData(getInputData());
		return dobj;
	}

	/** The request id is the parent's, set by the caller. */
	@Override
	public void fromDataObject(RequestInputDataObject dobj) {
		// A null code in dobj leaves the stored code unchanged, while the input data is always
		// copied, so a null there clears the stored value.
		if (dobj.getCode() != null) {
			setCode(dobj.getCode().name());
		}
		setInputData(dobj.getInputData());
	}

	@Override
	public String getInputCode() {
		return getCode();
	}

	@Override
	public String getInputValue() {
		return getInputData();
	}
}
