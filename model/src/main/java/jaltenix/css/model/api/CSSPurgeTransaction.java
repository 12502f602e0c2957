package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;

import java.sql.Connection;

/**
 * Override class on FlexTransaction for use by the purge API.
 */
public class CSSPurgeTransaction extends FlexTransaction
{
   /**
    * c'tor
    *
    * @param pClassName    the class name.
    * @param pMethodName   the method name.
    * @param pCallerIdentity the caller identity.
    */
   CSSPurgeTransaction(String pClassName, String pMethodName, long pCallerIdentity)
   {
      // Package-private: only this package, such as PurgeAPI, creates purge transactions.
      super(pClassName, pMethodName, pCallerIdentity);
   }

   /** {@inheritDoc} */
   @Override
   public void commit()
   {
      super.commit();
   }

   /** {@inheritDoc} */
   @Override
   public void rollback()
   {
      super.rollback();
   }

   /**
    * Get the JDBC connection.
    * @return the JDBC connection
    */
   public Connection getJdbcConnection()
   {
      // The connection belongs to this transaction; do not use it after the transaction closes.
      return mConnection;
   }

   /**
    * Row callbacks do nothing for purge transactions.
    */
   public void rowSelected(FlexDBRow pRow)
   {
      // no-op, do nothing.
   }

   public void rowInserted(FlexDBRow pRow)
   {
      // no-op, do nothing.
   }

   public void rowUpdated(FlexDBRow pRow)
   {
      // no-op, do nothing.
   }

   public void rowDeleted(FlexDBRow pRow)
   {
      // no-op, do nothing.
   }

}
