package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestDataSourceTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestDataSourceTableDef.AttributesEnum;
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

	public static final int REQUESTDATASOURCEID_INDEX = AttributesEnum.RequestDataSourceId.attributeIndex();
	public static final String REQUESTDATASOURCEID_NAME = AttributesEnum.RequestDataSourceId.name();
	public static final int REQUESTID_INDEX = AttributesEnum.RequestId.attributeIndex();
	public static final int SOURCETYPE_INDEX = AttributesEnum.SourceType.attributeIndex();
	public static final int SOURCEID_INDEX = AttributesEnum.SourceId.attributeIndex();
	public static final int SORTNUMBER_INDEX = AttributesEnum.SortNumber.attributeIndex();

	public RequestDataSourceDBRow() {
		super(RequestDataSourceTableDef.singleton());
	}

	public static RequestDataSourceTableDef getTableDef() {
		return RequestDataSourceTableDef.singleton();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(RequestDataSourceTableDef.singleton());
	}

	public Long getRequestDataSourceId() {
		return (Long)getAttributeValue(REQUESTDATASOURCEID_INDEX);
	}

	public void setRequestDataSourceId(Long pRequestDataSourceId) {
		setAttributeValue(REQUESTDATASOURCEID_INDEX, pRequestDataSourceId);
	}

	public Long getRequestId() {
		return (Long)getAttributeValue(REQUESTID_INDEX);
	}

	public void setRequestId(Long pRequestId) {
		setAttributeValue(REQUESTID_INDEX, pRequestId);
	}

	public String getSourceType() {
		return (String)getAttributeValue(SOURCETYPE_INDEX);
	}

	public void setSourceType(String pSourceType) {
		setAttributeValue(SOURCETYPE_INDEX, pSourceType);
	}

	public Long getSourceId() {
		return (Long)getAttributeValue(SOURCEID_INDEX);
	}

	public void setSourceId(Long pSourceId) {
		setAttributeValue(SOURCEID_INDEX, pSourceId);
	}

	public Integer getSortNumber() {
		return (Integer)getAttributeValue(SORTNUMBER_INDEX);
	}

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

	/** A null request id leaves the parent id set by the caller. */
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
