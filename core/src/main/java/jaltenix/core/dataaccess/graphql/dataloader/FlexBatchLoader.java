package jaltenix.core.dataaccess.graphql.dataloader;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.List;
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
	 * One value per key, in key order, null where there is none.
	 */
	protected abstract List<V> loadBatch(FlexTransaction pTxn, List<K> pKeys) throws SQLException;

	/**
	 * Loads the keys through loadBatch in a new transaction.
	 */
	@Override
	public CompletionStage<List<V>> load(List<K> pKeys) {
		String methodName = "load";
		LOG.logFinestEntering(methodName, getKey(), pKeys);
		// Loading is synchronous, so the transaction is closed and the returned future already
		// complete before DataLoader sees it.
		try (FlexTransaction txn = new FlexTransaction(getClass().getName(), methodName, System.identityHashCode(this))) {
			List<V> values = loadBatch(txn, pKeys);
			LOG.logFinestExiting(methodName, getKey());
			return CompletableFuture.completedFuture(values);
		} catch (Exception e) {
			// Any failure, SQL or not, fails the whole batch, so every key in it gets this
			// exception.
			LOG.logSevere(methodName, e, "Data loader {0} failed for keys {1}", getKey(), pKeys);
			return CompletableFuture.failedFuture(e);
		}
	}
}
