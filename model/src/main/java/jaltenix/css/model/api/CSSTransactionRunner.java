package jaltenix.css.model.api;

import java.sql.SQLException;

/**
 * The code that {@link AbstractCSSCrudAPI#useTransaction(String, CSSTransactionRunner)} runs in its transaction.
 */
@FunctionalInterface
public interface CSSTransactionRunner<R> {

	/**
	 * Runs inside the given transaction. Implementations that change data commit it themselves, as
	 * the callers here do.
	 */
	R run(CSSAPITransaction pTransaction) throws SQLException;
}
