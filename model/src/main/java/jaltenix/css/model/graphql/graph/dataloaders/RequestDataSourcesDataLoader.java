/*
 * Batch-loads the data sources of many requests in one query and groups them per request id. A
 * request without data sources gets an empty list rather than null.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;

/**
 * Loads the data sources of requests in sort order, one list per request id.
 */
public class RequestDataSourcesDataLoader extends AbstractByParentIdDataLoader<RequestDataSourceDataObject, RequestDataSourceDBRow> {
	public static final String LOADER_KEY = "requestDataSources";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<RequestDataSourceDBRow> getTableDef() {
		return RequestDataSourceDBRow.getTableDef();
	}

	@Override
	protected int getParentIdAttributeIndex() {
		return RequestDataSourceDBRow.REQUESTID_INDEX;
	}

	@Override
	protected int getOrderAttributeIndex() {
		// The single query orders all rows by sort number ascending; grouping keeps that order, so
		// each request's list is already sorted.
		return RequestDataSourceDBRow.SORTNUMBER_INDEX;
	}
}
