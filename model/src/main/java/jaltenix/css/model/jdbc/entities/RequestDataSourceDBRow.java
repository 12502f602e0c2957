/*
 * Row that links a request to one data source, with a source type, source id and sort number. New
 * rows get their id from CSS_ID_SEQ when created. toDataObject turns the stored type text into a
 * PluginDataSourceTypeEnum, and fromDataObject writes the enum back by its name. The column
 * therefore holds enum constant names in both directions.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestDataSourceTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestDataSourceTableDef.AttributesEnum;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;
import jaltenix.css.plugin.input.PluginDataSourceTypeEnum;

import java.sql.SQLException;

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
	/**
	 * Sort number is the first ordering key RequestDataSourceDBAccess uses when listing a
	 * request's sources, with the row id second.
	 */
	public static final int SORTNUMBER_INDEX = AttributesEnum.SortNumber.attributeIndex();

	public RequestDataSourceDBRow() {
		super(RequestDataSourceTableDef.singleton());
	}

	public static RequestDataSourceTableDef getTableDef() {
		return RequestDataSourceTableDef.singleton();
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
		// After the base initialisation, the primary key comes from the sequence named CSS_ID_SEQ,
		// the same name the other row classes here use.
		setRequestDataSourceId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public RequestDataSourceDataObject toDataObject() {
		RequestDataSourceDataObject dobj = new RequestDataSourceDataObject();
		dobj.setRequestDataSourceId(getRequestDataSourceId());
		dobj.setRequestId(getRequestId());
		// valueOf throws when the stored type is null or names no constant, so such a row cannot
		// be converted rather than yielding a null type.
		dobj.setSourceType(PluginDataSourceTypeEnum.valueOf(getSourceType()));
		dobj.setSourceId(getSourceId());
		dobj.setSortNumber(getSortNumber());
		return dobj;
	}

	/** The request id is the parent's, set by the caller. */
	@Override
	public void fromDataObject(RequestDataSourceDataObject dobj) {
		// A null source type in dobj leaves the stored type unchanged, while the source id and
		// sort number are always copied, so nulls there clear those columns. For example, dobj
		// with type null, source id 7 and sort number null leaves the type as it was, sets source
		// id 7 and clears the sort number.
		if (dobj.getSourceType() != null) {
			setSourceType(dobj.getSourceType().name());
		}
		setSourceId(dobj.getSourceId());
		setSortNumber(dobj.getSortNumber());
	}
}
