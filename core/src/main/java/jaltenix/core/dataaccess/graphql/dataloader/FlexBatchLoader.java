package jaltenix.core.dataaccess.graphql.dataloader;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.dataloader.BatchLoader;

/**
 * A batch loader that reads its values in one FlexTransaction. It is registered for each GraphQL
 * request under getKey() (see FlexDataLoaderRegistry).
 */
public abstract class FlexBatchLoader<K, V> implements BatchLoader<K, V> {

	private static final String CLZ_NAM = FlexBatchLoader.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	/**
	 * The name that fields use to get this loader from the DataFetchingEnvironment.
	 */
	public abstract String getKey();

	/**
	 * Reads the values of the keys: one value per key, in key order, null where there is none.
	 * The keys are never null.
	 */
	protected abstract List<V> loadBatch(FlexTransaction pTxn, List<K> pKeys) throws SQLException;

	/**
	 * Loads the non-null keys through loadBatch in a new transaction; a null key gets null. A
	 * failure fails the returned future.
	 */
	@Override
	public CompletionStage<List<V>> load(List<K> pKeys) {
		String methodName = "load";
		LOG.logFinestEntering(methodName, getKey(), pKeys);
		List<K> keys = pKeys.stream().filter(Objects::nonNull).toList();
		try {
			List<V> values = keys.isEmpty() ? List.of() : loadInTransaction(keys);
			if (values == null || values.size() != keys.size()) {
				throw new IllegalStateException("Loader " + getKey() + " returned "
						+ (values == null ? "null" : values.size() + " values") + " for " + keys.size() + " keys");
			}
			List<V> result = new ArrayList<>(pKeys.size());
			Iterator<V> valueIterator = values.iterator();
			for (K key : pKeys) {
				result.add(key == null ? null : valueIterator.next());
			}
			LOG.logFinestExiting(methodName, getKey());
			return CompletableFuture.completedFuture(result);
		} catch (Exception e) {
			LOG.logSevere(methodName, e, "Data loader {0} failed for keys {1}", getKey(), keys);
			return CompletableFuture.failedFuture(e);
		}
	}

	/**
	 * Runs loadBatch in its own transaction, which is closed (not committed) afterwards.
	 */
	private List<V> loadInTransaction(List<K> pKeys) throws SQLException {
		try (FlexTransaction txn = new FlexTransaction(getClass().getName(), "load", System.identityHashCode(this))) {
			return loadBatch(txn, pKeys);
		}
	}
}
