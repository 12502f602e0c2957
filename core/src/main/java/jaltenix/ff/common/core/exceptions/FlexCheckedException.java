/*
 * Checked framework exception built from a message and a cause; FlexJsonUtils uses it for parse
 * failures.
 */
package jaltenix.ff.common.core.exceptions;

/**
 * Checked exception of the framework.
 */
public class FlexCheckedException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlexCheckedException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
