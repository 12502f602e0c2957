/*
 * Runs API calls and long-lived background tasks on four thread pools owned by one process-wide
 * instance. invoke and consume submit to the general pool and block on the future, while the
 * Background variants submit and return at once. Workflow executions and environment status checks
 * each get a pool of their own. startup hands each bot and worker to a fixed pool of ten threads,
 * and shutdown asks each of them to stop, then shuts down the general, execution and status pools.
 * Failures other than interruption go to the inherited handleException; on interruption the
 * interrupt flag is restored and the method returns null, or the results gathered so far.
 */
package jaltenix.css.model.api.internal;

import jaltenix.core.dataaccess.api.internal.AbstractAPIExecutor;
import jaltenix.core.dataaccess.api.internal.AbstractAsyncAPICall;
import jaltenix.core.dataaccess.api.internal.GenericCall;
import jaltenix.core.dataaccess.api.internal.ScalingThreadPoolExecutor;
import jaltenix.css.model.execution.ExecutionWorker;
import jaltenix.css.model.execution.ScheduleWorker;
import jaltenix.css.model.execution.SubmitWorker;
import jaltenix.css.model.execution.plugin.FlexLogBuffer;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Used to execute all API Calls
 * 1. Manage thread Pool
 * 2. Robot tasks like purge
 */
public class CSSAPIExecutor extends AbstractAPIExecutor {

	// ------------------ Statics -------------------------

	private static final String CLZ_NAM = CSSAPIExecutor.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	/**
	 * Built eagerly when the class loads, and the constructor is private, so every caller of
	 * singleton() shares these same pools.
	 */
	private static final CSSAPIExecutor sSingleton = new CSSAPIExecutor();

	// ------------------ Members -------------------------

	private final ExecutorService mService;
	/**
	 * Holds the seven tasks submitted in startup; with ten fixed threads each of them gets a
	 * thread of its own.
	 */
	private final ExecutorService mLongRunningActionService;
	/**
	 * Kept apart from mService so that many running workflows cannot use up the threads that serve
	 * ordinary API calls.
	 */
	private final ExecutorService mExecutionService;
	/**
	 * Used only by invokeAllParallelStatus, sized from one to five threads.
	 */
	private final ExecutorService mEnvironmentStatusService;

	// ------------------ Constructor -------------------------

	private CSSAPIExecutor() {
		mService = ScalingThreadPoolExecutor.newScalingThreadPool(25, 100, 15, TimeUnit.MINUTES, new FlexThreadFactory("CSSAPIExecutor", true));
		// Core and maximum are both 10 and the LinkedBlockingQueue is unbounded, so the pool never
		// grows past ten threads and any further tasks wait in the queue.
		mLongRunningActionService = new ThreadPoolExecutor(10, 10, 15, TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new FlexThreadFactory("LongRunningActions", true));

		// Workflow executions run in their own pool
		mExecutionService = ScalingThreadPoolExecutor.newScalingThreadPool(10, 250, 15, TimeUnit.MINUTES, new FlexThreadFactory("Execution", true));

		mEnvironmentStatusService = ScalingThreadPoolExecutor.newScalingThreadPool(1, 5, 15, TimeUnit.MINUTES, new FlexThreadFactory("EnvironmentStatus", true));
	}

	/**
	 * Return singleton
	 */
	public static CSSAPIExecutor singleton() {
		return sSingleton;
	}

	/**
	 * Start up any resources
	 */
	@Override
	public void startup() {
		String methodName = "startup";
		LOG.logInfoEntering(methodName);
		// The futures are dropped; each task is reached later only through its singleton, for
		// example to call stop() in shutdown.
		mLongRunningActionService.submit(AutoUploadPluginsBot.singleton());
		mLongRunningActionService.submit(SecurityPermissionsCacheLoadCall.singleton());
		mLongRunningActionService.submit(PurgeBot.singleton());
		mLongRunningActionService.submit(ExecutionLogPurgeBot.singleton());
		mLongRunningActionService.submit(SubmitWorker.singleton());
		mLongRunningActionService.submit(ScheduleWorker.singleton());
		mLongRunningActionService.submit(FlexLogBuffer.getInstance());
		LOG.logInfoExiting(methodName);
	}

	/**
	 * Shutdown resources
	 */
	@Override
	public void shutdown() {
		String methodName = "shutdown";
		LOG.logInfoEntering(methodName);
		// Each task is stopped through its own stop() before the pools are shut down;
		// ExecutorService.shutdown() accepts no new tasks but lets queued and running ones finish.
		AutoUploadPluginsBot.singleton().stop();
		SecurityPermissionsCacheLoadCall.singleton().stop();
		PurgeBot.singleton().stop();
		ExecutionLogPurgeBot.singleton().stop();
		SubmitWorker.singleton().stop();
		ScheduleWorker.singleton().stop();
		FlexLogBuffer.getInstance().stop();
		mService.shutdown();
		mExecutionService.shutdown();
		mEnvironmentStatusService.shutdown();
		LOG.logInfoExiting(methodName);
	}

	/**
	 * Invoke the given call and wait for its result.
	 */
	@Override
	public <T> T invoke(AbstractAsyncAPICall<T> pCall) {
		String methodName = "invoke";
		LOG.logFinestEntering(methodName, pCall);
		T result = null;
		try {
			// The caller's thread blocks in get() until a pool thread has run the call; if the
			// call fails, result stays null.
			Future<T> future = mService.submit(pCall);
			result = future.get();
		} catch (InterruptedException pE) {
			// Restores the flag that get() cleared, so callers further up can still see the
			// interrupt; null is returned.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			// Covers ExecutionException thrown by the call and rejection by a shut-down pool; if
			// handleException returns, the method returns null.
			handleException(e);
		}
		LOG.logFinestExiting(methodName, result);
		return result;
	}

	public <T, C> T invoke(Class<C> pAPIClazz, Function<C, T> pGetter) {
		String methodName = "invoke";
		LOG.logFinestEntering(methodName, pAPIClazz, pGetter);
		T result = null;
		// Wraps the API class and getter in a call object, then takes the same blocking path as
		// the invoke above.
		GenericCall<T, C> call = new GenericCall<>(pAPIClazz, pGetter);
		try {
			Future<T> future = mService.submit(call);
			result = future.get();
		} catch (InterruptedException pE) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			handleException(e);
		}
		LOG.logFinestExiting(methodName, result);
		return result;
	}

	public <C> void consume(Class<C> pAPIClazz, Consumer<C> pGetter) {
		String methodName = "consume";
		LOG.logFinestEntering(methodName, pAPIClazz, pGetter);
		// The call yields Void, so get() below only waits for completion and rethrows any failure.
		GenericCall<Void, ?> call = new GenericCall<>(pAPIClazz, pGetter);
		try {
			Future<Void> future = mService.submit(call);
			future.get();
		} catch (InterruptedException pE) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			handleException(e);
		}
		LOG.logFinestExiting(methodName);
	}

	public <C> void consumeBackground(Class<C> pAPIClazz, Consumer<C> pGetter) {
		String methodName = "consumeBackground";
		LOG.logFinestEntering(methodName, pAPIClazz, pGetter);
		GenericCall<Void, C> call = new GenericCall<>(pAPIClazz, pGetter);
		try {
			// The future is discarded, so an error thrown inside the call stays in that future;
			// only errors raised by submit itself, such as rejection, reach handleException.
			mService.submit(call);
		} catch (Exception e) {
			handleException(e);
		}
		LOG.logFinestExiting(methodName);
	}

	public <T, C> void invokeBackground(Class<C> pAPIClazz, Function<C, T> pGetter) {
		String methodName = "invokeBackground";
		LOG.logFinestEntering(methodName, pAPIClazz);
		GenericCall<T, C> call = new GenericCall<>(pAPIClazz, pGetter);
		try {
			// Same as consumeBackground, but for a getter whose return value is thrown away.
			mService.submit(call);
		} catch (Exception e) {
			handleException(e);
		}
		LOG.logFinestExiting(methodName);
	}

	public void submitWorkflowExecution(ExecutionWorker pWorker) {
		// No catch here, so a rejection after shutdown propagates to the caller.
		mExecutionService.submit(pWorker);
	}

	public <T> List<T> invokeAllParallelStatus(List<Callable<T>> pCallables) {
		String methodName = "invokeAllParallelStatus";
		LOG.logFinestEntering(methodName, pCallables);
		List<T> results = new ArrayList<>();
		try {
			// invokeAll returns only when every callable has finished, and the futures come back
			// in the same order as pCallables.
			List<Future<T>> futures = mEnvironmentStatusService.invokeAll(pCallables);
			for (Future<T> future : futures) {
				// Each get() returns at once because its task is already done; the first failed
				// callable throws and ends the loop, so with three callables where the second
				// fails, results holds only the first value.
				results.add(future.get());
			}
		} catch (InterruptedException pE) {
			Thread.currentThread().interrupt();
		} catch (Exception pE) {
			handleException(pE);
		}
		LOG.logFinestExiting(methodName, results);
		return results;
	}
}
