package jaltenix.css.model.jdbc.purge;

import jaltenix.core.dataaccess.jdbc.FlexDBAccess;
import jaltenix.css.model.api.CSSPurgeTransaction;

import java.sql.Connection;

/*******************************************************************************
 * Base class for purge jobs, giving access to the JDBC connection of the
 * purge transaction.
 ******************************************************************************/

public abstract class AbstractPurgeDBAccess extends FlexDBAccess {

    public AbstractPurgeDBAccess(CSSPurgeTransaction pTxn) {
        super(pTxn);
    }

    /**
     * The cast assumes that the transaction passed to the constructor is the CSSPurgeTransaction,
     * which the constructor signature guarantees.
     */
    protected Connection getJDBCConnection() {
        return ((CSSPurgeTransaction) getTransaction()).getJdbcConnection();
    }
}
