package jaltenix.core.services.security;

/**
 * A kind of object that permissions are granted on, named by its code.
 */
public class FlexSecurityObjectType {

	private final String mCode;

	public FlexSecurityObjectType(String pCode) {
		mCode = pCode;
	}

	public String getCode() {
		return mCode;
	}

	/**
	 * Prints as its bare code, for example in log messages and string concatenation.
	 */
	@Override
	public String toString() {
		return mCode;
	}
}
