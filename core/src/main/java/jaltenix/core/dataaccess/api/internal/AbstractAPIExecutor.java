package jaltenix.core.dataaccess.api.internal;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletionException;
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
	 * Unwraps the failure of a pooled call (ExecutionException, InvocationTargetException,
	 * CompletionException), logs it and returns it as a RuntimeException: the cause itself when it
	 * is one, else wrapped in a FlexFrameworkException. It does not throw, so a caller that wants
	 * the failure to propagate writes {@code throw handleException(e)}.
	 */
	protected RuntimeException handleException(Exception pException) {
		String methodName = "handleException";
		Throwable cause = unwrap(pException);
		LOG.logSevere(methodName, cause, "API call failed: {0}", String.valueOf(cause.getMessage()));
		if (cause instanceof RuntimeException runtimeException) {
			return runtimeException;
		}
		return new FlexFrameworkException(cause);
	}

	/**
	 * Strips the wrappers that executors, reflection and futures put around a failure.
	 */
	static Throwable unwrap(Throwable pThrowable) {
		Throwable cause = pThrowable;
		while ((cause instanceof ExecutionException
				|| cause instanceof InvocationTargetException
				|| cause instanceof CompletionException)
				&& cause.getCause() != null) {
			cause = cause.getCause();
		}
		return cause;
	}
}
