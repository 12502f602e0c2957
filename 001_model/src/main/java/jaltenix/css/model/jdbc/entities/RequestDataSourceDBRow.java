package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestDataSourceTableDef;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;
import jaltenix.css.plugin.input.PluginDataSourceTypeEnum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * Row of CSS.REQUEST_DATA_SOURCE.
 */
public class RequestDataSourceDBRow extends CSSDBRow<RequestDataSourceDataObject, RequestDataSourceDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int REQUESTDATASOURCEID_INDEX = RequestDataSourceTableDef.AttributesEnum.RequestDataSourceId.attributeIndex();
	public static final String REQUESTDATASOURCEID_NAME = RequestDataSourceTableDef.AttributesEnum.RequestDataSourceId.name();
	public static final int REQUESTID_INDEX = RequestDataSourceTableDef.AttributesEnum.RequestId.attributeIndex();
	public static final String REQUESTID_NAME = RequestDataSourceTableDef.AttributesEnum.RequestId.name();
	public static final int SOURCETYPE_INDEX = RequestDataSourceTableDef.AttributesEnum.SourceType.attributeIndex();
	public static final String SOURCETYPE_NAME = RequestDataSourceTableDef.AttributesEnum.SourceType.name();
	public static final int SOURCEID_INDEX = RequestDataSourceTableDef.AttributesEnum.SourceId.attributeIndex();
	public static final String SOURCEID_NAME = RequestDataSourceTableDef.AttributesEnum.SourceId.name();
	public static final int SORTNUMBER_INDEX = RequestDataSourceTableDef.AttributesEnum.SortNumber.attributeIndex();
	public static final String SORTNUMBER_NAME = RequestDataSourceTableDef.AttributesEnum.SortNumber.name();

	public RequestDataSourceDBRow() {
		super(RequestDataSourceTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static RequestDataSourceTableDef getTableDef() {
		return RequestDataSourceTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(RequestDataSourceTableDef.singleton());
	}

	/**
	 * Returns the Column REQUEST_DATA_SOURCE_ID.
	 */
	public Long getRequestDataSourceId() {
		return (Long)getAttributeValue(REQUESTDATASOURCEID_INDEX);
	}

	/**
	 * Sets the Column REQUEST_DATA_SOURCE_ID.
	 */
	public void setRequestDataSourceId(Long pRequestDataSourceId) {
		setAttributeValue(REQUESTDATASOURCEID_INDEX, pRequestDataSourceId);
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
	 * Returns the Column SOURCE_TYPE.
	 */
	public String getSourceType() {
		return (String)getAttributeValue(SOURCETYPE_INDEX);
	}

	/**
	 * Sets the Column SOURCE_TYPE.
	 */
	public void setSourceType(String pSourceType) {
		setAttributeValue(SOURCETYPE_INDEX, pSourceType);
	}

	/**
	 * Returns the Column SOURCE_ID.
	 */
	public Long getSourceId() {
		return (Long)getAttributeValue(SOURCEID_INDEX);
	}

	/**
	 * Sets the Column SOURCE_ID.
	 */
	public void setSourceId(Long pSourceId) {
		setAttributeValue(SOURCEID_INDEX, pSourceId);
	}

	/**
	 * Returns the Column SORT_NUMBER.
	 */
	public Integer getSortNumber() {
		return (Integer)getAttributeValue(SORTNUMBER_INDEX);
	}

	/**
	 * Sets the Column SORT_NUMBER.
	 */
	public void setSortNumber(Integer pSortNumber) {
		setAttributeValue(SORTNUMBER_INDEX, pSortNumber);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setRequestDataSourceId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public RequestDataSourceDataObject toDataObject() {
		RequestDataSourceDataObject dobj = new RequestDataSourceDataObject();
		dobj.setRequestDataSourceId(getRequestDataSourceId());
		dobj.setRequestId(getRequestId());
		dobj.setSourceType(PluginDataSourceTypeEnum.valueOf(getSourceType()));
		dobj.setSourceId(getSourceId());
		dobj.setSortNumber(getSortNumber());
		return dobj;
	}

	/**
	 * The request id is taken only when the data object carries one, so a parent id set by the
	 * caller is not cleared.
	 */
	@Override
	public void fromDataObject(RequestDataSourceDataObject dobj) {
		if (dobj.getRequestId() != null) {
			setRequestId(dobj.getRequestId());
		}
		if (dobj.getSourceType() != null) {
			setSourceType(dobj.getSourceType().name());
		}
		setSourceId(dobj.getSourceId());
		setSortNumber(dobj.getSortNumber());
	}

	@Override
	protected void _defineAdditionalValidators(List<FlexRowValidator<RequestDataSourceDBRow>> pAllValidators) {
		super._defineAdditionalValidators(pAllValidators);
		pAllValidators.add(_lovValidator(SOURCETYPE_INDEX, PluginDataSourceTypeEnum.class));
	}
}
