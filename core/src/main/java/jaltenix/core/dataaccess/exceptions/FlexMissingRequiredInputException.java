/*
 * Signals a missing required input with code FLEX-00001; for "requestId" the message is
 * "FLEX-00001 [requestId]".
 */
package jaltenix.core.dataaccess.exceptions;

/**
 * A required input is missing.
 */
public class FlexMissingRequiredInputException extends FlexAPIException {

	private static final long serialVersionUID = 1L;

	public FlexMissingRequiredInputException(String pInputName) {
		super("FLEX-00001", pInputName);
	}
}
