package jaltenix.core.dataaccess.jdbc;

import java.sql.Timestamp;

/**
 * Base of the data-access classes: every call works in the transaction given at construction.
 */
public class FlexDBAccess {

	private final FlexTransaction mTransaction;

	public FlexDBAccess(FlexTransaction pTransaction) {
		mTransaction = pTransaction;
	}

	public FlexTransaction getTransaction() {
		return mTransaction;
	}

	/**
	 * The current time, as stamped on rows written by this access.
	 */
	public Timestamp getCurrentTimestamp() {
		// Reads the JVM clock on each call, so two calls in one transaction can differ. The
		// database clock is never read.
		return new Timestamp(System.currentTimeMillis());
	}
}
