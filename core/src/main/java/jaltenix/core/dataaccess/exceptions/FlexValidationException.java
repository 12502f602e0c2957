package jaltenix.core.dataaccess.exceptions;

/**
 * A row or input that breaks a rule: the message is the code, then the arguments.
 */
public class FlexValidationException extends FlexAPIException {

	private static final long serialVersionUID = 1L;

	public FlexValidationException(String pCode, Object... pArgs) {
		// The code and arguments pass through unchanged; getCode returns pCode.
		super(pCode, pArgs);
	}
}
