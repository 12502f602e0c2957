package jaltenix.css.model;

import static jaltenix.css.model.CSSTestSupport.*;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Helpers of the background job tests: one cycle of a bot, waiting for the pools, and executions seeded by SQL.
 */
public final class BackgroundJobSupport {

	private BackgroundJobSupport() {
	}

	/**
	 * Runs one cycle of the task on the calling thread, as its loop would.
	 */
	public static void runOnce(PeriodicTaskRunner pTask) throws Exception {
		Method cycle = pTask.getClass().getDeclaredMethod("periodicTaskInvoke0");
		cycle.setAccessible(true);
		cycle.invoke(pTask);
	}

	/**
	 * Waits up to 30 seconds for the condition.
	 */
	public static void await(Callable<Boolean> pCondition) throws Exception {
		for (long end = System.currentTimeMillis() + 30_000; !pCondition.call(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Condition not met within 30 s");
			}
		}
	}

	public static String requestStatus(long pRequestId) throws Exception {
		return queryStrings("SELECT REQUEST_STATUS FROM CSS.REQUEST WHERE REQUEST_ID = ?", pRequestId).get(0);
	}

	/**
	 * Inserts an execution of the request, created pCreatedDaysAgo days ago and ended pEndedDaysAgo days ago (null:
	 * not ended), and returns its id.
	 */
	public static long seedExecution(long pRequestId, String pStatus, int pCreatedDaysAgo, Integer pEndedDaysAgo) throws Exception {
		long id = queryLong("SELECT nextval('CSS.CSS_EXECUTION_SEQ')");
		update("INSERT INTO CSS.EXECUTION (EXECUTION_ID, EXECUTION_STATUS, PLUGIN_VERSION_ID, REQUEST_ID, CREATED_ON, CREATED_BY,"
				+ " UPDATED_ON, UPDATED_BY, END_TIME) VALUES (?, ?, 0, ?, LOCALTIMESTAMP - make_interval(days => ?), 'seed',"
				+ " LOCALTIMESTAMP, 'seed', LOCALTIMESTAMP - make_interval(days => ?::int))",
				id, pStatus, pRequestId, pCreatedDaysAgo, pEndedDaysAgo);
		return id;
	}
}
