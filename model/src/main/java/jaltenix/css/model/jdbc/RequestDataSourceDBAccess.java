/*
 * Loads all data source rows of one request and turns each into a data object. The query matches
 * on the request id and sorts by sort number, then by row id. It runs in the transaction given to
 * the constructor. Each row is converted by its own toDataObject, and the list keeps the query
 * order.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.jdbc.FlexDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data sources of requests.
 */
public class RequestDataSourceDBAccess extends FlexDBAccess {

	private static final FlexLogger LOG = FlexLogger.getLogger(RequestDataSourceDBAccess.class.getName());

	public RequestDataSourceDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	/**
	 * The data sources of one request, in sort number order.
	 */
	public List<RequestDataSourceDataObject> getRequestDataSourcesByRequestId(Long pRequestId) throws SQLException {
		String methodName = "getRequestDataSourcesByRequestId";
		LOG.logFinerEntering(methodName, pRequestId);

		FlexDBQueryCriteria criteria = RequestDataSourceDBRow.getTableDef().createQueryCriteria()
				.andEqual(RequestDataSourceDBRow.REQUESTID_INDEX, pRequestId);
		// Row id is the second sort key, so two sources with the same sort number still come back
		// in a fixed order, lowest id first.
		List<RequestDataSourceDBRow> rows = RequestDataSourceDBRow.getTableDef().selectAll(getTransaction(), criteria,
				RequestDataSourceDBRow.getTableDef().createOrderByCriteria()
						.ascending(RequestDataSourceDBRow.SORTNUMBER_INDEX)
						.ascending(RequestDataSourceDBRow.REQUESTDATASOURCEID_INDEX),
				new FlexPageInput(-1, 0));
		// The list is sized to the row count. A row whose stored source type names no
		// PluginDataSourceTypeEnum constant makes its conversion throw, and the whole call fails
		// with it.
		List<RequestDataSourceDataObject> sources = new ArrayList<>(rows.size());
		for (RequestDataSourceDBRow row : rows) {
			sources.add(row.toDataObject());
		}

		// Only the number of sources is logged on exit, not their contents.
		LOG.logFinerExiting(methodName, sources.size());
		return sources;
	}
}
