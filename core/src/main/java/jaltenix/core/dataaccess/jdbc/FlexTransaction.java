package jaltenix.core.dataaccess.jdbc;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * One database connection with autocommit off. While open it is the current transaction of the
 * thread that opened it (transactions nest: the innermost open one is current). Rows written in
 * it get their _beforeCommit at commit; commit trackers run after the commit.
 */
public class FlexTransaction implements AutoCloseable {

	private static final FlexLogger LOG = FlexLogger.getLogger(FlexTransaction.class.getName());

	/** Open transactions of each thread, innermost first. */
	private static final ThreadLocal<Deque<FlexTransaction>> sOpenTransactions = ThreadLocal.withInitial(ArrayDeque::new);

	/** The connection of this transaction. */
	protected Connection mConnection;

	private final String mClassName;
	private final String mMethodName;
	private final long mCallerIdentity;
	private final Deque<FlexTransaction> mOwnerStack;

	/** Rows inserted or updated since the last commit or rollback, each once, in order. */
	private final List<FlexDBRow<?, ?>> mWrittenRows = new ArrayList<>();
	private final Set<FlexDBRow<?, ?>> mWrittenRowSet = Collections.newSetFromMap(new IdentityHashMap<>());
	private final List<FlexCommitTracker> mCommitTrackers = new ArrayList<>();
	private int mSelectedRowCount;
	private boolean mClosed;

	/**
	 * Opens a connection from FlexCoreContext's DataSource and makes this the thread's current
	 * transaction.
	 */
	public FlexTransaction(String pClassName, String pMethodName, long pCallerIdentity) {
		String methodName = "FlexTransaction";
		LOG.logFinerEntering(methodName, pClassName, pMethodName, pCallerIdentity);
		mClassName = pClassName;
		mMethodName = pMethodName;
		mCallerIdentity = pCallerIdentity;
		DataSource dataSource = FlexCoreContext.singleton().getDataSource();
		if (dataSource == null) {
			throw new FlexFrameworkException(new IllegalStateException("No DataSource is set in FlexCoreContext"));
		}
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			closeQuietly(connection);
			throw new FlexFrameworkException(e);
		}
		mConnection = connection;
		mOwnerStack = sOpenTransactions.get();
		mOwnerStack.push(this);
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
		checkOpen();
		// Indexed loop: a _beforeCommit may write further rows, which then get theirs too.
		for (int i = 0; i < mWrittenRows.size(); i++) {
			try {
				mWrittenRows.get(i)._beforeCommit();
			} catch (SQLException e) {
				throw new FlexFrameworkException(e);
			}
		}
		try {
			mConnection.commit();
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		List<FlexDBRow<?, ?>> committedRows = new ArrayList<>(mWrittenRows);
		clearWrittenRows();
		for (FlexDBRow<?, ?> row : committedRows) {
			row._afterCommit();
		}
		List<FlexCommitTracker> trackers = new ArrayList<>(mCommitTrackers);
		mCommitTrackers.clear();
		for (FlexCommitTracker tracker : trackers) {
			try {
				tracker.afterCommit();
			} catch (RuntimeException e) {
				LOG.logSevere(methodName, e, "Commit tracker {0} failed in {1}", tracker, this);
			}
		}
		LOG.logFinerExiting(methodName, committedRows.size());
	}

	/**
	 * Rolls back the work since the last commit; the pending rows and commit trackers are dropped.
	 */
	public void rollback() {
		String methodName = "rollback";
		LOG.logFinerEntering(methodName, this);
		checkOpen();
		try {
			mConnection.rollback();
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		} finally {
			clearWrittenRows();
			mCommitTrackers.clear();
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Rolls back what was not committed, closes the connection and ends this transaction's turn
	 * as the thread's current one. Closing twice does nothing.
	 */
	@Override
	public void close() {
		String methodName = "close";
		if (mClosed) {
			return;
		}
		LOG.logFinerEntering(methodName, this, mSelectedRowCount);
		mClosed = true;
		mOwnerStack.remove(this);
		SQLException failure = null;
		try {
			mConnection.rollback();
		} catch (SQLException e) {
			failure = e;
		}
		clearWrittenRows();
		mCommitTrackers.clear();
		try {
			mConnection.close();
		} catch (SQLException e) {
			if (failure == null) {
				failure = e;
			} else {
				failure.addSuppressed(e);
			}
		}
		if (failure != null) {
			throw new FlexFrameworkException(failure);
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Adds work to run after the next commit of this transaction.
	 */
	public void addCommitTracker(FlexCommitTracker pCommitTracker) {
		if (pCommitTracker != null) {
			mCommitTrackers.add(pCommitTracker);
		}
	}

	/**
	 * Called for each row read in this transaction.
	 */
	public void rowSelected(FlexDBRow<?, ?> pRow) {
		mSelectedRowCount++;
	}

	/**
	 * Called after a row is inserted: its _beforeCommit runs at commit.
	 */
	public void rowInserted(FlexDBRow<?, ?> pRow) {
		trackWrittenRow(pRow);
	}

	/**
	 * Called after a row is updated: its _beforeCommit runs at commit.
	 */
	public void rowUpdated(FlexDBRow<?, ?> pRow) {
		trackWrittenRow(pRow);
	}

	/**
	 * Called after a row is deleted: it no longer takes part in the commit.
	 */
	public void rowDeleted(FlexDBRow<?, ?> pRow) {
		if (mWrittenRowSet.remove(pRow)) {
			mWrittenRows.removeIf(row -> row == pRow);
		}
	}

	@Override
	public String toString() {
		return "FlexTransaction[" + mClassName + "." + mMethodName + ", caller " + mCallerIdentity + "]";
	}

	private void trackWrittenRow(FlexDBRow<?, ?> pRow) {
		if (pRow != null && mWrittenRowSet.add(pRow)) {
			mWrittenRows.add(pRow);
		}
	}

	private void clearWrittenRows() {
		mWrittenRows.clear();
		mWrittenRowSet.clear();
	}

	private void checkOpen() {
		if (mClosed) {
			throw new IllegalStateException(this + " is closed");
		}
	}

	private static void closeQuietly(Connection pConnection) {
		if (pConnection != null) {
			try {
				pConnection.close();
			} catch (SQLException e) {
				LOG.logWarning("closeQuietly", "Closing a connection failed: {0}", e);
			}
		}
	}
}
