package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Consumer;

/**
 * The one query of the loaders: the rows whose key column holds one of the keys.
 */
final class DataLoaderQueries {

	private DataLoaderQueries() {
	}

	/**
	 * The rows whose key attribute equals one of the keys (and that match the extra condition, when given), in that
	 * order.
	 */
	static <R extends FlexDBRow<?, R>> List<R> selectByKeys(FlexTransaction pTxn, FlexDBTable<R> pTable, int pKeyAttributeIndex,
														   List<Long> pKeys, Consumer<FlexDBQueryCriteria> pExtraCondition,
														   FlexDBOrderByCriteria pOrderBy) throws SQLException {
		// The extra condition comes first, and the keys are ORed inside their own parentheses, so
		// the filter reads "extra AND (key = k1 OR key = k2 ...)". Keys 3 and 7 give (key = 3 OR
		// key = 7). A repeated key only repeats an OR term.
		FlexDBQueryCriteria criteria = pTable.createQueryCriteria();
		if (pExtraCondition != null) {
			pExtraCondition.accept(criteria);
		}
		criteria.andStartParentheses();
		for (Long key : pKeys) {
			criteria.orEqual(pKeyAttributeIndex, key);
		}
		criteria.endParentheses();
		return pTable.selectAll(pTxn, criteria, pOrderBy, null);
	}
}
