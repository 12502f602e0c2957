package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestInputTableDef;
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

	public static final int REQUESTINPUTID_INDEX = RequestInputTableDef.AttributesEnum.RequestInputId.attributeIndex();
	public static final String REQUESTINPUTID_NAME = RequestInputTableDef.AttributesEnum.RequestInputId.name();
	public static final int REQUESTID_INDEX = RequestInputTableDef.AttributesEnum.RequestId.attributeIndex();
	public static final String REQUESTID_NAME = RequestInputTableDef.AttributesEnum.RequestId.name();
	public static final int CODE_INDEX = RequestInputTableDef.AttributesEnum.Code.attributeIndex();
	public static final String CODE_NAME = RequestInputTableDef.AttributesEnum.Code.name();
	public static final int INPUTDATA_INDEX = RequestInputTableDef.AttributesEnum.InputData.attributeIndex();
	public static final String INPUTDATA_NAME = RequestInputTableDef.AttributesEnum.InputData.name();

	public RequestInputDBRow() {
		super(RequestInputTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static RequestInputTableDef getTableDef() {
		return RequestInputTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(RequestInputTableDef.singleton());
	}

	/**
	 * Returns the Column REQUEST_INPUT_ID.
	 */
	public Long getRequestInputId() {
		return (Long)getAttributeValue(REQUESTINPUTID_INDEX);
	}

	/**
	 * Sets the Column REQUEST_INPUT_ID.
	 */
	public void setRequestInputId(Long pRequestInputId) {
		setAttributeValue(REQUESTINPUTID_INDEX, pRequestInputId);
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
	 * Returns the Column CODE.
	 */
	public String getCode() {
		return (String)getAttributeValue(CODE_INDEX);
	}

	/**
	 * Sets the Column CODE.
	 */
	public void setCode(String pCode) {
		setAttributeValue(CODE_INDEX, pCode);
	}

	/**
	 * Returns the Column INPUT_DATA.
	 */
	public String getInputData() {
		return (String)getAttributeValue(INPUTDATA_INDEX);
	}

	/**
	 * Sets the Column INPUT_DATA.
	 */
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

	/**
	 * The request id is taken only when the data object carries one, so a parent id set by the
	 * caller is not cleared.
	 */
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
