package jaltenix.css.model.api;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the APIs: each instance has an identity that its transactions carry, and one way of turning failures into
 * what the caller sees.
 */
public abstract class AbstractCSSAPI {

	private static final String CLZ_NAM = AbstractCSSAPI.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final AtomicLong sIdentities = new AtomicLong();

	/** The identity of this API instance, carried by the transactions it opens. */
	protected final long mIdentity = sIdentities.incrementAndGet();

	/**
	 * Opens the transaction of one call of this API.
	 *
	 * @param pMethodName the API method, for logging
	 * @return the open transaction, the thread's current one until closed
	 */
	protected CSSAPITransaction initiateTransaction(String pMethodName) {
		return new CSSAPITransaction(getClass().getSimpleName(), pMethodName, mIdentity);
	}

	/**
	 * Returns the failure as the RuntimeException the caller gets: an unchecked failure as it is (wrappers of
	 * executors and reflection removed), a checked one wrapped in a FlexFrameworkException. It does not throw; write
	 * {@code throw handleException(e)}.
	 *
	 * @param pException the failure
	 * @return what to throw
	 */
	protected RuntimeException handleException(Exception pException) {
		String methodName = "handleException";
		Throwable cause = pException;
		while ((cause instanceof ExecutionException || cause instanceof InvocationTargetException || cause instanceof CompletionException)
				&& cause.getCause() != null) {
			cause = cause.getCause();
		}
		if (cause instanceof FlexAPIException) {
			// A refusal or validation error is the caller's business, not the server's.
			LOG.logFine(methodName, "{0} refused: {1}", getClass().getSimpleName(), cause.getMessage());
		} else {
			LOG.logSevere(methodName, cause, "{0} failed: {1}", getClass().getSimpleName(), String.valueOf(cause.getMessage()));
		}
		if (cause instanceof RuntimeException runtimeException) {
			return runtimeException;
		}
		if (cause instanceof Error error) {
			throw error;
		}
		return new FlexFrameworkException(cause);
	}
}
