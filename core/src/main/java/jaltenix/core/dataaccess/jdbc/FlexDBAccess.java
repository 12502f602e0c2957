package jaltenix.core.dataaccess.jdbc;

import java.sql.Timestamp;
import java.util.Objects;

/**
 * Base of the data-access classes: every call works in the transaction given at construction.
 */
public class FlexDBAccess {

	private final FlexTransaction mTransaction;

	public FlexDBAccess(FlexTransaction pTransaction) {
		mTransaction = Objects.requireNonNull(pTransaction, "transaction");
	}

	public FlexTransaction getTransaction() {
		return mTransaction;
	}

	/**
	 * The current time, as stamped on rows written by this access.
	 */
	public Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}
}
