package jaltenix.css.model.api;

import java.sql.SQLException;

/**
 * Interface used to run a lambda for {@link AbstractCSSCrudAPI#useTransaction(String, CSSTransactionRunner)}.
 * @param <R> the return type of the code run by the transaction
 */
@FunctionalInterface
public interface CSSTransactionRunner<R> {

	/**
	 * Run the runner.
	 *
	 * @param pTransaction the transaction
	 * @return the return value of the runner
	 * @throws SQLException throws SQLException
	 */
	R run(CSSAPITransaction pTransaction) throws SQLException;
}
