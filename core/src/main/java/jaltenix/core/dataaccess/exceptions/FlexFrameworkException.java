package jaltenix.core.dataaccess.exceptions;

/**
 * Wraps a failure of the framework itself (SQL, I/O, reflection).
 */
public class FlexFrameworkException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FlexFrameworkException(Throwable pCause) {
		// The message is the cause's toString, as RuntimeException(Throwable) sets it.
		super(pCause);
	}
}
