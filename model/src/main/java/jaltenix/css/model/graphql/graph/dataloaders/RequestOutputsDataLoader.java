/*
 * Batch-loads the outputs of many requests in one query and groups them per request id, with an
 * empty list for a request that has no outputs.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.RequestOutputDBRow;
import jaltenix.css.model.pojo.RequestOutputDataObject;

/**
 * Loads the outputs of requests by name, one list per request id.
 */
public class RequestOutputsDataLoader extends AbstractByParentIdDataLoader<RequestOutputDataObject, RequestOutputDBRow> {
	public static final String LOADER_KEY = "requestOutputs";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<RequestOutputDBRow> getTableDef() {
		return RequestOutputDBRow.getTableDef();
	}

	@Override
	protected int getParentIdAttributeIndex() {
		return RequestOutputDBRow.REQUESTID_INDEX;
	}

	@Override
	protected int getOrderAttributeIndex() {
		// The query sorts on the output name column ascending, so each request's list is in name
		// order.
		return RequestOutputDBRow.NAME_INDEX;
	}
}
