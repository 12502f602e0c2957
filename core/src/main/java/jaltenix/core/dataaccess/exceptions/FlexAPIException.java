package jaltenix.core.dataaccess.exceptions;

import java.util.Arrays;

/**
 * An error reported to the API caller: the message is the code, then the arguments.
 */
public class FlexAPIException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String mCode;

	public FlexAPIException(String pCode, Object... pArgs) {
		super(format(pCode, pArgs));
		mCode = pCode;
	}

	public FlexAPIException(Throwable pCause, String pCode, Object... pArgs) {
		super(format(pCode, pArgs), pCause);
		mCode = pCode;
	}

	public String getCode() {
		return mCode;
	}

	static String format(String pCode, Object... pArgs) {
		// With no arguments the message is the code alone. For example, code FLEX-00002 with
		// arguments Order and 42 gives "FLEX-00002 [Order, 42]".
		return (pArgs == null || pArgs.length == 0) ? pCode : pCode + " " + Arrays.deepToString(pArgs);
	}
}
