package jaltenix.css.model;

import static jaltenix.css.model.CSSTestSupport.*;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Helpers of the background job tests: one cycle of a bot, and waiting for the pools.
 */
public final class BackgroundJobSupport {

	private BackgroundJobSupport() {
	}

	/**
	 * Runs one cycle of the task on the calling thread, as its loop would.
	 */
	public static void runOnce(PeriodicTaskRunner pTask) throws Exception {
		// getDeclaredMethod looks only at the runtime class itself, so the cycle method must be
		// declared there and not inherited.
		Method cycle = pTask.getClass().getDeclaredMethod("periodicTaskInvoke0");
		cycle.setAccessible(true);
		// An exception thrown by the cycle arrives wrapped in InvocationTargetException.
		cycle.invoke(pTask);
	}

	/**
	 * Waits up to 30 seconds for the condition.
	 */
	public static void await(Callable<Boolean> pCondition) throws Exception {
		// The condition is checked before the deadline and then every 100 ms.
		for (long end = System.currentTimeMillis() + 30_000; !pCondition.call(); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Condition not met within 30 s");
			}
		}
	}

	public static String requestStatus(long pRequestId) throws Exception {
		// Throws when the request has no row.
		return queryStrings("SELECT REQUEST_STATUS FROM CSS.REQUEST WHERE REQUEST_ID = ?", pRequestId).get(0);
	}
}
