/*
 * Batch-loads the executions of many requests in one query and returns one list per requested
 * request id, empty when a request has never run.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.css.model.pojo.ExecutionDataObject;

/**
 * Loads the executions of requests, oldest first, one list per request id.
 */
public class RequestExecutionsDataLoader extends AbstractByParentIdDataLoader<ExecutionDataObject, ExecutionDBRow> {
	public static final String LOADER_KEY = "requestExecutions";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<ExecutionDBRow> getTableDef() {
		return ExecutionDBRow.getTableDef();
	}

	@Override
	protected int getParentIdAttributeIndex() {
		return ExecutionDBRow.REQUESTID_INDEX;
	}

	@Override
	protected int getOrderAttributeIndex() {
		// Ordering is ascending execution id, so within each request's list the executions appear
		// in id order.
		return ExecutionDBRow.EXECUTIONID_INDEX;
	}
}
