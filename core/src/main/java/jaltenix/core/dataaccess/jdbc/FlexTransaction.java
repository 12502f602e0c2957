package jaltenix.core.dataaccess.jdbc;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * One database connection with autocommit off, the current transaction of its thread while open
 * (the innermost open one). Rows written in it get their _beforeCommit at commit; commit trackers
 * run after the commit.
 */
public class FlexTransaction implements AutoCloseable {

	private static final FlexLogger LOG = FlexLogger.getLogger(FlexTransaction.class.getName());

	/** Open transactions of each thread, innermost first. */
	private static final ThreadLocal<Deque<FlexTransaction>> sOpenTransactions = ThreadLocal.withInitial(ArrayDeque::new);

	protected Connection mConnection;

	private final String mClassName;
	private final String mMethodName;
	private final long mCallerIdentity;

	/** Rows inserted or updated since the last commit or rollback. */
	private final List<FlexDBRow<?, ?>> mWrittenRows = new ArrayList<>();
	private final List<FlexCommitTracker> mCommitTrackers = new ArrayList<>();

	public FlexTransaction(String pClassName, String pMethodName, long pCallerIdentity) {
		String methodName = "FlexTransaction";
		LOG.logFinerEntering(methodName, pClassName, pMethodName, pCallerIdentity);
		mClassName = pClassName;
		mMethodName = pMethodName;
		mCallerIdentity = pCallerIdentity;
		try {
			// If this fails, FlexFrameworkException is thrown before the push, so the half-built
			// transaction is never current.
			mConnection = FlexCoreContext.singleton().getDataSource().getConnection();
			mConnection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		sOpenTransactions.get().push(this);
		LOG.logFinerExiting(methodName, this);
	}

	/**
	 * The innermost open transaction of the current thread, or null when there is none.
	 */
	public static FlexTransaction getCurrent() {
		return sOpenTransactions.get().peek();
	}

	public Connection getConnection() {
		return mConnection;
	}

	/**
	 * Runs _beforeCommit of each row written since the last commit, commits, marks those rows no
	 * longer new and then runs the commit trackers.
	 */
	public void commit() {
		String methodName = "commit";
		LOG.logFinerEntering(methodName, this);
		try {
			// _beforeCommit runs before the database commit, so anything it writes joins this
			// commit. A row inserted and then updated is listed twice and gets both calls.
			for (FlexDBRow<?, ?> row : mWrittenRows) {
				row._beforeCommit();
			}
			mConnection.commit();
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		// Reached only when the commit succeeded.
		for (FlexDBRow<?, ?> row : mWrittenRows) {
			row._afterCommit();
		}
		mWrittenRows.clear();
		// Copied and cleared first, so a tracker that adds a tracker does not change the list
		// being looped over. The new one runs at the next commit.
		List<FlexCommitTracker> trackers = new ArrayList<>(mCommitTrackers);
		mCommitTrackers.clear();
		for (FlexCommitTracker tracker : trackers) {
			try {
				tracker.afterCommit();
			} catch (RuntimeException e) {
				LOG.logSevere(methodName, e, "Commit tracker {0} failed in {1}", tracker, this);
			}
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Rolls back the work since the last commit; the pending rows and commit trackers are dropped.
	 */
	public void rollback() {
		String methodName = "rollback";
		LOG.logFinerEntering(methodName, this);
		// Cleared before the database rollback, so they are dropped even if the rollback throws.
		mWrittenRows.clear();
		mCommitTrackers.clear();
		try {
			mConnection.rollback();
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Rolls back what was not committed and closes the connection.
	 */
	@Override
	public void close() {
		String methodName = "close";
		LOG.logFinerEntering(methodName, this);
		// Removed first, so the thread stops seeing it as current even if the rollback fails.
		// remove finds this instance anywhere in the deque, so closing out of order works.
		sOpenTransactions.get().remove(this);
		// try-with-resources closes the connection after the rollback, whether or not the rollback
		// throws.
		try (Connection connection = mConnection) {
			connection.rollback();
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		LOG.logFinerExiting(methodName);
	}

	public void addCommitTracker(FlexCommitTracker pCommitTracker) {
		mCommitTrackers.add(pCommitTracker);
	}

	/**
	 * Intentionally a no-op hook.
	 */
	public void rowSelected(FlexDBRow<?, ?> pRow) {
	}

	/**
	 * Called after a row is inserted: its _beforeCommit runs at commit.
	 */
	public void rowInserted(FlexDBRow<?, ?> pRow) {
		mWrittenRows.add(pRow);
	}

	/**
	 * Called after a row is updated: its _beforeCommit runs at commit.
	 */
	public void rowUpdated(FlexDBRow<?, ?> pRow) {
		mWrittenRows.add(pRow);
	}

	public void rowDeleted(FlexDBRow<?, ?> pRow) {
		// List.remove drops only the first entry equal to the row.
		mWrittenRows.remove(pRow);
	}

	@Override
	public String toString() {
		return "FlexTransaction[" + mClassName + "." + mMethodName + ", caller " + mCallerIdentity + "]";
	}
}
