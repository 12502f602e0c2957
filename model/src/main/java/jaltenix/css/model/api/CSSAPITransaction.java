/*
 * Opens the transaction of one API call, passing the class name, method name and caller identity
 * straight to FlexTransaction.
 */
package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;

/**
 * The transaction of one API call.
 */
public class CSSAPITransaction extends FlexTransaction {

	public CSSAPITransaction(String pClassName, String pMethodName, long pCallerIdentity) {
		super(pClassName, pMethodName, pCallerIdentity);
	}
}
