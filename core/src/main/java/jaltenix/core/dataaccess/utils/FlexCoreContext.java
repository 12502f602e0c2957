package jaltenix.core.dataaccess.utils;

import javax.sql.DataSource;

/**
 * Process-wide settings of the data-access layer (the DataSource) and the per-thread mark of
 * internal (system) work.
 */
public final class FlexCoreContext {

	private static final FlexCoreContext sSingleton = new FlexCoreContext();

	/**
	 * volatile, so a DataSource set on one thread is seen by the others.
	 */
	private volatile DataSource mDataSource;

	/** Nesting depth of internal execution on the current thread. */
	private final ThreadLocal<Integer> mInternalExecutionDepth = ThreadLocal.withInitial(() -> 0);

	private FlexCoreContext() {
	}

	public static FlexCoreContext singleton() {
		return sSingleton;
	}

	/**
	 * Sets the DataSource that every FlexTransaction takes its connection from.
	 */
	public void setDataSource(DataSource pDataSource) {
		mDataSource = pDataSource;
	}

	public DataSource getDataSource() {
		return mDataSource;
	}

	/**
	 * Marks the current thread as running internal work; calls nest, each needs its
	 * endInternalExecution.
	 */
	public void initiateInternalExecution() {
		// Example: initiate, initiate, end leaves depth 1, still internal. A missing end leaves
		// the thread marked, and a pooled thread carries that into its next task.
		mInternalExecutionDepth.set(mInternalExecutionDepth.get() + 1);
	}

	/**
	 * Ends one level of internal work on the current thread.
	 */
	public void endInternalExecution() {
		mInternalExecutionDepth.set(mInternalExecutionDepth.get() - 1);
	}

	/**
	 * True while the current thread is between initiateInternalExecution and its matching end.
	 */
	public boolean isInternalExecution() {
		return mInternalExecutionDepth.get() > 0;
	}
}
