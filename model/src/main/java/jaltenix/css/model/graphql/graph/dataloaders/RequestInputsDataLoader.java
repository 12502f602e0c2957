package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.graphql.dataloader.FlexBatchLoader;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.pojo.RequestInputDataObject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the request input of one code by request id; a request without such an input gets null.
 */
public abstract class RequestInputsDataLoader extends FlexBatchLoader<Long, RequestInputDataObject> {

	/**
	 * The code of the inputs this loader reads.
	 */
	protected abstract RequestInputEnum getInputCode();

	@Override
	protected List<RequestInputDataObject> loadBatch(FlexTransaction pTxn, List<Long> pKeys) throws SQLException {
		// The code column is compared with the enum constant's name, so renaming a constant
		// changes which rows match.
		String code = getInputCode().name();
		List<RequestInputDBRow> rows = DataLoaderQueries.selectByKeys(pTxn, RequestInputDBRow.getTableDef(), RequestInputDBRow.REQUESTID_INDEX,
				pKeys, criteria -> criteria.andEqual(RequestInputDBRow.CODE_INDEX, code), null);
		Map<Long, RequestInputDataObject> byRequest = new HashMap<>();
		for (RequestInputDBRow row : rows) {
			// If a request has several rows with this code, the last row read wins. No ORDER BY is
			// given, so which row that is depends on the database.
			byRequest.put(row.getRequestId(), row.toDataObject());
		}
		// Entry i lines up with pKeys[i]. A request without an input of this code gets null.
		return pKeys.stream().map(byRequest::get).toList();
	}
}
