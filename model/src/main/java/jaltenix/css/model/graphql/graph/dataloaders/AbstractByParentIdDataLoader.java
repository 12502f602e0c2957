package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.graphql.dataloader.FlexBatchLoader;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.pojo.FlexDataObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the child data objects (V, of rows R) of parent ids, as one list per parent (empty when it has none).
 */
public abstract class AbstractByParentIdDataLoader<V extends FlexDataObject, R extends FlexDBRow<V, R>>
		extends FlexBatchLoader<Long, List<V>> {

	/** The table of the child rows. */
	protected abstract FlexDBTable<R> getTableDef();

	/** The attribute index of the parent id in the child rows. */
	protected abstract int getParentIdAttributeIndex();

	/** The attribute index that orders the children of one parent. */
	protected abstract int getOrderAttributeIndex();

	/**
	 * Entry i of the result holds the children of pKeys[i], sorted ascending by the order
	 * attribute. A parent with no rows gets an empty immutable list, never null.
	 */
	@Override
	protected List<List<V>> loadBatch(FlexTransaction pTxn, List<Long> pKeys) throws SQLException {
		Map<Long, List<V>> byParent = new HashMap<>();
		List<R> rows = DataLoaderQueries.selectByKeys(pTxn, getTableDef(), getParentIdAttributeIndex(), pKeys, null,
				getTableDef().createOrderByCriteria().ascending(getOrderAttributeIndex()));
		// The rows arrive already sorted, so appending keeps each parent's list in that order. The
		// cast throws ClassCastException if the parent id attribute does not hold a Long.
		for (R row : rows) {
			byParent.computeIfAbsent((Long) row.getAttributeValue(getParentIdAttributeIndex()), k -> new ArrayList<>()).add(row.toDataObject());
		}
		// A key that appears twice gets the same list instance both times.
		return pKeys.stream().map(k -> byParent.getOrDefault(k, List.of())).toList();
	}
}
