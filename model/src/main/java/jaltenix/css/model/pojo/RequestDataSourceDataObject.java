/*
 * Holds one data source of a request as a row: its own id, the request it belongs to, the source
 * type, the source's id and an optional sort number. The source is named by its type and id
 * together. With ENVIRONMENT, the only type PluginDataSourceTypeEnum declares, the source id is an
 * environment id.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.plugin.input.PluginDataSourceTypeEnum;

/**
 * One data source of a request: its type and the id of the source, such as an environment id.
 */
public class RequestDataSourceDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mRequestDataSourceId;
	private Long mRequestId;
	private PluginDataSourceTypeEnum mSourceType;
	/**
	 * What this id refers to depends on the source type, so the two fields are read together.
	 */
	private Long mSourceId;
	/**
	 * Optional position among a request's sources; the getter is declared nullable, so it can be
	 * missing.
	 */
	private Integer mSortNumber;

	public Long getRequestDataSourceId() {
		return mRequestDataSourceId;
	}

	public void setRequestDataSourceId(Long pRequestDataSourceId) {
		mRequestDataSourceId = pRequestDataSourceId;
	}

	public Long getRequestId() {
		return mRequestId;
	}

	public void setRequestId(Long pRequestId) {
		mRequestId = pRequestId;
	}

	public PluginDataSourceTypeEnum getSourceType() {
		return mSourceType;
	}

	public void setSourceType(PluginDataSourceTypeEnum pSourceType) {
		mSourceType = pSourceType;
	}

	public Long getSourceId() {
		return mSourceId;
	}

	public void setSourceId(Long pSourceId) {
		mSourceId = pSourceId;
	}

	@GraphQueryFieldMeta(nullable = true)
	public Integer getSortNumber() {
		return mSortNumber;
	}

	public void setSortNumber(Integer pSortNumber) {
		mSortNumber = pSortNumber;
	}
}
