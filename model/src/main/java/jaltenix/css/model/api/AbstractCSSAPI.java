package jaltenix.css.model.api;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the APIs: each instance has an identity that its transactions carry, and one way of turning failures into
 * what the caller sees.
 */
public abstract class AbstractCSSAPI {

	private static final String CLZ_NAM = AbstractCSSAPI.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	/**
	 * Shared by all subclasses, so identities are unique within the JVM and start at 1.
	 */
	private static final AtomicLong sIdentities = new AtomicLong();

	/** The identity of this API instance, carried by the transactions it opens. */
	protected final long mIdentity = sIdentities.incrementAndGet();

	protected CSSAPITransaction initiateTransaction(String pMethodName) {
		return new CSSAPITransaction(getClass().getSimpleName(), pMethodName, mIdentity);
	}

	/**
	 * Logs the failure and returns it unchecked (a checked one wrapped); callers write {@code throw handleException(e)}.
	 */
	protected RuntimeException handleException(Exception pException) {
		String methodName = "handleException";
		// Logged at fine level without a stack trace.
		if (pException instanceof FlexAPIException) {
			// A refusal or validation error is the caller's business, not the server's.
			LOG.logFine(methodName, "{0} refused: {1}", getClass().getSimpleName(), pException.getMessage());
		} else {
			LOG.logSevere(methodName, pException, "{0} failed: {1}", getClass().getSimpleName(), String.valueOf(pException.getMessage()));
		}
		// Unchecked exceptions are returned as they are, so callers can still catch their own
		// type; only checked ones get wrapped.
		if (pException instanceof RuntimeException runtimeException) {
			return runtimeException;
		}
		return new FlexFrameworkException(pException);
	}
}
