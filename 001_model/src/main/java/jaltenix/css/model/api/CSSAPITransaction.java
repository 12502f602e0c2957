package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;

/**
 * The transaction of one API call.
 */
public class CSSAPITransaction extends FlexTransaction {

	/**
	 * c'tor
	 *
	 * @param pClassName      the class name.
	 * @param pMethodName     the method name.
	 * @param pCallerIdentity the caller identity.
	 */
	public CSSAPITransaction(String pClassName, String pMethodName, long pCallerIdentity) {
		super(pClassName, pMethodName, pCallerIdentity);
	}
}
