package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestInputTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestInputTableDef.AttributesEnum;
import jaltenix.css.model.pojo.RequestInputDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.List;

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

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(RequestInputTableDef.singleton());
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

	public void setRequestId(Long pRequestId) {
		setAttributeValue(REQUESTID_INDEX, pRequestId);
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
		setRequestInputId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public RequestInputDataObject toDataObject() {
		RequestInputDataObject dobj = new RequestInputDataObject();
		dobj.setRequestInputId(getRequestInputId());
		dobj.setRequestId(getRequestId());
		dobj.setCode(RequestInputEnum.valueOf(getCode()));
		dobj.setInputData(getInputData());
		return dobj;
	}

	/** A null request id leaves the parent id set by the caller. */
	@Override
	public void fromDataObject(RequestInputDataObject dobj) {
		if (dobj.getRequestId() != null) {
			setRequestId(dobj.getRequestId());
		}
		if (dobj.getCode() != null) {
			setCode(dobj.getCode().name());
		}
		setInputData(dobj.getInputData());
	}

	@Override
	protected void _defineAdditionalValidators(List<FlexRowValidator<RequestInputDBRow>> pAllValidators) {
		super._defineAdditionalValidators(pAllValidators);
		pAllValidators.add(_lovValidator(CODE_INDEX, RequestInputEnum.class));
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
