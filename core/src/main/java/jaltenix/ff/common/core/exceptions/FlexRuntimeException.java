/*
 * Unchecked framework exception made from a message alone or by wrapping a cause, as FlexFileUtils
 * does for I/O failures.
 */
package jaltenix.ff.common.core.exceptions;

/**
 * Unchecked exception of the framework.
 */
public class FlexRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FlexRuntimeException(String pMessage) {
		super(pMessage);
	}

	public FlexRuntimeException(Throwable pCause) {
		super(pCause);
	}
}
