package jaltenix.css.model.api;

import jaltenix.css.model.jdbc.purge.ExecutionLogPurgeDBAccess;
import jaltenix.ff.common.core.logging.FlexLogger;

/**
 * API to purge execution log data in batches.
 */
public class PurgeAPI extends AbstractCSSAPI
{
    private static final String CLZ_NAM = PurgeAPI.class.getName();
    private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);
    /**
     * Use a transaction to run code that returns a value.
     * @param pMethodName method name for logging
     * @param pRunner the code to run
     * @param <T> the return type of the code
     * @return the value returned by executing the code
     */
    protected <T> T useTransaction(String pMethodName, PurgeTransactionRunner<T> pRunner)
    {
        // Try-with-resources closes the transaction whether the runner returns or throws.
        try (CSSPurgeTransaction transaction = new CSSPurgeTransaction(PurgeAPI.class.getSimpleName(), pMethodName, mIdentity))
        {
            return pRunner.run(transaction);
        }
        catch (Exception e)
        {
            // Any failure, the runner's SQLException included, is rethrown as whatever
            // handleException returns.
            throw handleException(e);
        }
    }

    private ExecutionLogPurgeDBAccess getDBAccess(CSSPurgeTransaction pTransaction)
    {
        // Each access object is bound to the transaction it is given.
        return new ExecutionLogPurgeDBAccess(pTransaction);
    }

    /**
     * Purge one batch of fine execution logs.
     * @return true means more logs remain eligible for purging, false means no more logs are eligible for purging
     */
    public boolean purgeNextBatchOfFineExecutionLogs()
    {
        String methodName = "purgeNextBatchOfFineExecutionLogs";
        LOG.logInfoEntering(methodName);

        // Each call purges one batch in its own transaction; callers repeat until it returns
        // false.
        boolean result = useTransaction(methodName, t -> {
            // Perform the purge and return whether more records are eligible for purging.
            boolean txnResult = getDBAccess(t).purgeOneBatchOfFineExecutionLogs();

            // Commit before returning so it happens before the transaction closes; a failed purge
            // skips it.
            t.commit();

            return txnResult;
        });

        LOG.logInfoExiting(methodName, result);
        return result;
    }

    /**
     * Purge one batch of full execution logs.
     * @return true means more logs remain eligible for purging, false means no more logs are eligible for purging
     */
    public boolean purgeNextBatchOfFullExecutionLogs()
    {
        String methodName = "purgeNextBatchOfFullExecutionLogs";
        LOG.logInfoEntering(methodName);

        boolean result = useTransaction(methodName, t -> {
            // Perform the purge and return whether more records are eligible for purging.
            boolean txnResult = getDBAccess(t).purgeOneBatchOfFullExecutionLogs();

            // Commit before the transaction closes, as in the fine-log purge.
            t.commit();

            return txnResult;
        });

        LOG.logInfoExiting(methodName, result);
        return result;
    }

}
