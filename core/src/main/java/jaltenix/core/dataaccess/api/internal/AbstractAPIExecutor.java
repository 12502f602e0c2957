package jaltenix.core.dataaccess.api.internal;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.util.concurrent.ExecutionException;

/**
 * Base of the executors that run API calls and long-running tasks on thread pools.
 */
public abstract class AbstractAPIExecutor {

	private static final String CLZ_NAM = AbstractAPIExecutor.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	/**
	 * Starts the pools' long-running tasks.
	 */
	public abstract void startup();

	/**
	 * Stops the long-running tasks and shuts the pools down.
	 */
	public abstract void shutdown();

	/**
	 * Runs the call on a pool and waits for its result.
	 */
	public abstract <T> T invoke(AbstractAsyncAPICall<T> pCall);

	/**
	 * Unwraps, logs and returns the failure of a pooled call; callers write {@code throw handleException(e)}.
	 */
	protected RuntimeException handleException(Exception pException) {
		String methodName = "handleException";
		// Only an ExecutionException is unwrapped, so a failure from a pool's future reports the
		// exception the call itself threw, not the wrapper.
		Throwable cause = pException instanceof ExecutionException ? pException.getCause() : pException;
		LOG.logSevere(methodName, cause, "API call failed: {0}", String.valueOf(cause.getMessage()));
		// A RuntimeException such as a FlexAPIException goes back unchanged, keeping its code.
		// Checked exceptions are wrapped in FlexFrameworkException.
		if (cause instanceof RuntimeException runtimeException) {
			return runtimeException;
		}
		return new FlexFrameworkException(cause);
	}
}
