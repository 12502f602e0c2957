package jaltenix.css.model.api;

import java.sql.SQLException;

/**
 * Interface used to run a lambda for {@link PurgeAPI#useTransaction(String, PurgeTransactionRunner)}.
 * @param <R> the return type of the code run by the transaction
 */
@FunctionalInterface
public interface PurgeTransactionRunner<R>
{
   /**
    * Run the runner.
    *
    * @param pTransaction the transaction
    * @return the return value of the runner
    * @throws SQLException throws SQLException
    */
   R run(CSSPurgeTransaction pTransaction) throws SQLException;
}
