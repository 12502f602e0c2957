package jaltenix.css.model.execution.plugin;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Queues the log lines of executions and writes them to CSS.EXECUTION_LOGS in batches, on its own thread.
 */
public final class FlexLogBuffer implements Runnable {

	private static final String CLZ_NAM = FlexLogBuffer.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final FlexLogBuffer sInstance = new FlexLogBuffer();

	/** At most this many lines go into one insert batch. */
	private static final int BATCH_SIZE = 500;

	/** The writer waits this long for a line before it checks whether it was stopped. */
	private static final long POLL_MILLIS = 1000;

	private static final String INSERT_SQL = "INSERT INTO CSS.EXECUTION_LOGS"
			+ " (EXECUTION_ID, LOG_TIME, LOG_LEVEL, CONTEXT_NAME, MESSAGE) VALUES (?, ?, ?, ?, ?)";

	/**
	 * Unbounded, so add never blocks.
	 */
	private final LinkedBlockingQueue<LogLine> mQueue = new LinkedBlockingQueue<>();

	/** One permit a queued line: the writer waits on it, so lines leave the queue only under the write lock. */
	private final Semaphore mQueued = new Semaphore(0);

	/**
	 * Lines are taken from the queue and written under this lock, one batch at a time, so the lines of an execution
	 * reach the table in the order they were logged, and a flush returns only once all lines queued before it are written.
	 */
	private final Object mWriteLock = new Object();

	private volatile boolean mStopped;

	private FlexLogBuffer() {
	}

	public static FlexLogBuffer getInstance() {
		return sInstance;
	}

	/**
	 * Queues one log line of an execution, stamped with the current time; pContextName may be null.
	 */
	public void add(Long pExecutionId, Level pLevel, String pContextName, String pMessage) {
		// The time is taken when the line is added, not when it is written.
		mQueue.add(new LogLine(pExecutionId, new Timestamp(System.currentTimeMillis()), pLevel, pContextName, pMessage));
		// Released after the add, so a permit never comes before its line.
		mQueued.release();
	}

	/**
	 * Writes the queued lines every time some arrive, until stopped; what is queued at the stop is written before it returns.
	 */
	@Override
	public void run() {
		String methodName = "run";
		LOG.logInfoEntering(methodName);
		while (!mStopped) {
			try {
				if (mQueued.tryAcquire(POLL_MILLIS, TimeUnit.MILLISECONDS)) {
					// flush writes every queued line, so leftover permits would only cause empty
					// flushes.
					mQueued.drainPermits();
					flush();
				}
			} catch (InterruptedException e) {
				// The flag is set again and the loop left; the final flush below still runs.
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Writes what was queued when the stop came.
		flush();
		LOG.logInfoExiting(methodName);
	}

	/**
	 * Writes every line queued so far, on the caller's thread.
	 */
	public void flush() {
		synchronized (mWriteLock) {
			List<LogLine> batch = new ArrayList<>(BATCH_SIZE);
			// Example: 1200 queued lines go out in batches of 500, 500 and 200. Lines added during
			// the flush are written by the same flush.
			while (mQueue.drainTo(batch, BATCH_SIZE) > 0) {
				write(batch);
				batch = new ArrayList<>(BATCH_SIZE);
			}
		}
	}

	/**
	 * Asks the writer to write what is queued and return.
	 */
	public void stop() {
		// The field is volatile; the writer sees the change after its current wait, at most 1 s.
		mStopped = true;
	}

	/**
	 * Inserts one batch in its own transaction, under the write lock that flush holds; a batch that cannot be written is
	 * logged and dropped.
	 */
	private void write(List<LogLine> pBatch) {
		String methodName = "write";
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L);
			 PreparedStatement ps = transaction.getConnection().prepareStatement(INSERT_SQL)) {
			for (LogLine line : pBatch) {
				// Unboxing makes a null execution id throw here, and the whole batch, up to 500
				// lines, is dropped.
				ps.setLong(1, line.executionId());
				ps.setTimestamp(2, line.logTime());
				// Stored by level name, for example SEVERE.
				ps.setString(3, line.level().getName());
				ps.setString(4, line.contextName());
				ps.setString(5, line.message());
				ps.addBatch();
			}
			ps.executeBatch();
			transaction.commit();
		} catch (SQLException | RuntimeException e) {
			LOG.logSevere(methodName, e, "{0} execution log line(s) could not be written.", pBatch.size());
		}
	}

	private record LogLine(Long executionId, Timestamp logTime, Level level, String contextName, String message) {
	}
}
