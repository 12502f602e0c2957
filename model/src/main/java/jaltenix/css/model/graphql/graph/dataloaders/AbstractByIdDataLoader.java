package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.graphql.dataloader.FlexBatchLoader;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.pojo.FlexDataObject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads data objects (V, of rows R) by their id; an id without a row gets null.
 */
public abstract class AbstractByIdDataLoader<V extends FlexDataObject, R extends FlexDBRow<V, R>> extends FlexBatchLoader<Long, V> {

	/** The table of the rows. */
	protected abstract FlexDBTable<R> getTableDef();

	/** The attribute index of the id. */
	protected abstract int getIdAttributeIndex();

	@Override
	protected List<V> loadBatch(FlexTransaction pTxn, List<Long> pKeys) throws SQLException {
		Map<Long, V> byId = new HashMap<>();
		for (R row : DataLoaderQueries.selectByKeys(pTxn, getTableDef(), getIdAttributeIndex(), pKeys, null, null)) {
			// The id attribute must hold a Long, or the cast throws.
			byId.put((Long) row.getAttributeValue(getIdAttributeIndex()), row.toDataObject());
		}
		// The result has the same size and order as pKeys. Duplicate keys each get the same
		// object, and keys without a row get null, which toList allows.
		return pKeys.stream().map(byId::get).toList();
	}
}
