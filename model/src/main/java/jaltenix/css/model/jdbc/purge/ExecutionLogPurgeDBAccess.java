package jaltenix.css.model.jdbc.purge;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexSelectPartialStatement;
import jaltenix.css.model.api.CSSPurgeTransaction;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*******************************************************************************
 * Deletes rows from the {@code CSS.EXECUTION_LOGS} table in batches.
 * <p>
 * Two strategies exist:
 * <ul>
 *   <li><b>Fine-grained purge</b> - removes only FINE / FINER /
 *       FINEST rows for executions created more than 10 days ago.
 *       Processed executions have the {@code FINE_PURGED} flag set to {@code Y}.</li>
 *   <li><b>Full log purge</b> - removes all rows for executions created more
 *       than 30 days ago.  Processed executions have the
 *       {@code LOG_PURGED} flag set to {@code Y}.</li>
 * </ul>
 *
 * Each public method processes at most {@link #EXECUTION_LOG_PURGED_BATCH_SIZE}
 * executions per call.</p>
 ******************************************************************************/

public class ExecutionLogPurgeDBAccess extends AbstractPurgeDBAccess {

    private static final String     CLZ_NAM       = ExecutionLogPurgeDBAccess.class.getName();
    private static final FlexLogger LOG           = FlexLogger.getLogger(CLZ_NAM);

    /**
     * This caps both the SELECT and the size of the IN lists, so every DELETE and UPDATE binds at
     * most 100 ids, or 101 parameters for the flag UPDATE.
     */
    private static final int EXECUTION_LOG_PURGED_BATCH_SIZE = 100;

    public ExecutionLogPurgeDBAccess(CSSPurgeTransaction pTxn) {
        super(pTxn);
    }

    //-------------------------------------------------------------------------
    // Public entry points
    //-------------------------------------------------------------------------

    /**
     * Deletes FINE-level log rows for one batch of executions whose
     * creation date is more than 10 days ago.<p>
     *
     * Purged executions have their {@code FINE_PURGED} flag set
     * to {@code Y}.</p>
     *
     * @return {@code true} if at least one execution was processed in this
     *         batch; {@code false} if there is nothing left to purge.
     */
    public boolean purgeOneBatchOfFineExecutionLogs() throws SQLException {
        final String methodName = "purgeOneBatchOfFineExecutionLogs";
        LOG.logFinerEntering(methodName);

        // The cutoff is measured from the JVM clock at call time, so an execution created exactly
        // 10 days ago does not qualify until later.
        final Timestamp cutoff =
            new Timestamp(System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(10L));

        // Only executions whose FINE_PURGED flag is still blank are selected, so the rows marked
        // below drop out of the next batch.
        List<Long> ids = loadOldestExecutionIdsForClause(ExecutionDBRow.FINEPURGED_INDEX, cutoff);
        if (ids.isEmpty()) {
            LOG.logFinerExiting(methodName, 0);
            return false;
        }

        // The logs are deleted before the flag is set. If the mark step fails after the delete,
        // the flag stays blank, and a rerun selects the same ids again and deletes nothing more.
        deleteExecutionLogsForExecutionIds(ids, true);
        markFinePurgeCompleteOnExecutions(ids);

        LOG.logInfo(methodName,
                    "Fine-grained log purge batch completed for {0} execution(s)",
                    new Object[]{ids.size()});
        LOG.logFinerExiting(methodName, ids.size());
        return true;
    }

    /**
     * Deletes all log rows for one batch of executions whose creation
     * date is more than 30 days ago.<p>
     *
     * Purged executions have their {@code LOG_PURGED} flag set to
     * {@code Y}.</p>
     *
     * @return {@code true} if at least one execution was processed in this
     *         batch; {@code false} if there is nothing left to purge.
     */
    public boolean purgeOneBatchOfFullExecutionLogs() throws SQLException {
        final String methodName = "purgeOneBatchOfFullExecutionLogs";
        LOG.logFinerEntering(methodName);

        // The cutoff is 30 days, computed as currentTimeMillis minus 2,592,000,000 ms.
        final Timestamp cutoff =
            new Timestamp(System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(30L));

        // LOG_PURGED is tracked separately from FINE_PURGED, so an execution already fine-purged
        // is still picked up here.
        List<Long> ids = loadOldestExecutionIdsForClause(ExecutionDBRow.LOGPURGED_INDEX, cutoff);
        if (ids.isEmpty()) {
            LOG.logFinerExiting(methodName, 0);
            return false;
        }

        deleteExecutionLogsForExecutionIds(ids, false);
        markLogPurgeCompleteOnExecutions(ids);

        LOG.logInfo(methodName,
                    "Full execution log purge batch completed for {0} execution(s)",
                    new Object[]{ids.size()});
        LOG.logFinerExiting(methodName, ids.size());
        return true;
    }

    //-------------------------------------------------------------------------
    // Internal helpers
    //-------------------------------------------------------------------------

    /**
     * Returns up to {@link #EXECUTION_LOG_PURGED_BATCH_SIZE} execution IDs
     * whose flag column ({@code pFlagColumnId}) is blank
     * (unprocessed) and whose creation date is before {@code pCutoff}.
     */
    private List<Long> loadOldestExecutionIdsForClause(int pFlagColumnId, Timestamp pCutoff) throws SQLException {

        // The criteria are combined with AND: the flag must be blank and CREATED_ON must be
        // strictly before the cutoff.
        FlexDBQueryCriteria where =
            ExecutionDBRow.getTableDef().createQueryCriteria();
        
        where.andIsBlank(pFlagColumnId);

        where.andBefore(ExecutionDBRow.CREATEDON_INDEX, pCutoff);

        FlexDBOrderByCriteria orderBy =
            ExecutionDBRow.getTableDef().createOrderByCriteria();
        

        // Ascending id order makes each batch take the lowest unprocessed ids first.
        orderBy.ascending(ExecutionDBRow.EXECUTIONID_INDEX);

        FlexSelectPartialStatement<ExecutionDBRow> stmt =
            new FlexSelectPartialStatement<>(getTransaction(),
                                             ExecutionDBRow.getTableDef(),
                                             EXECUTION_LOG_PURGED_BATCH_SIZE);

        // Only the id column is fetched, so the rows in getRows carry only the execution id.
        stmt.select(ExecutionDBRow.EXECUTIONID_NAME);

        stmt.setQueryCriteria(where);
        stmt.setOrderByCriteria(orderBy);

        stmt.execute();

        List<Long> ids = new ArrayList<>();
        for (ExecutionDBRow row : stmt.getRows()) {
            ids.add(row.getExecutionId());
        }
        return ids;
    }

    /**
     * Issues a bulk {@code DELETE} against {@code CSS.EXECUTION_LOGS}.
     *
     * @param pIds            execution IDs whose log rows should be removed.
     * @param pFineLevelsOnly when {@code true}, only rows whose
     *        {@code EXECUTION_LOGS.LOG_LEVEL} is one of FINE/FINER/FINEST are deleted;
     *        when {@code false}, all rows for the given execution IDs are deleted.
     */
    private void deleteExecutionLogsForExecutionIds(List<Long> pIds,
                                                    boolean pFineLevelsOnly)
        throws SQLException {

        StringBuilder sql = new StringBuilder();

        // The caller returns early on an empty list, which prevents an empty "IN ()" from being
        // produced here.
        sql.append("DELETE FROM CSS.EXECUTION_LOGS WHERE EXECUTION_ID IN (");
        // One placeholder is written per id, so three ids produce "IN (?,?,?)".
        for (int i = 0; i < pIds.size(); i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append('?');
        }
        sql.append(')');

        // The level filter is a literal, not a bound parameter, so only the id values are bound
        // below.
        if (pFineLevelsOnly) {
            sql.append(" AND LOG_LEVEL IN ('FINE','FINER','FINEST')");
        }

        try (PreparedStatement ps =
                 getJDBCConnection().prepareStatement(sql.toString())) {
            // JDBC parameters are 1-based, and the ids fill positions 1 through n in list order.
            int p = 1;
            for (Long id : pIds) {
                ps.setLong(p++, id);
            }
            // The row count is ignored, so an execution with no log rows is still marked purged.
            ps.executeUpdate();
        }
    }

    /**
     * Sets the {@code FINE_PURGED} flag to {@code Y} on all executions
     * identified by {@code pIds}.
     */
    private void markFinePurgeCompleteOnExecutions(List<Long> pIds) throws SQLException {
        markPurgeFlagOnExecutions(pIds, "UPDATE CSS.EXECUTION SET FINE_PURGED = ? WHERE EXECUTION_ID IN (");
    }

    /**
     * Sets the {@code LOG_PURGED} flag to {@code Y} on all executions
     * identified by {@code pIds}.
     */
    private void markLogPurgeCompleteOnExecutions(List<Long> pIds) throws SQLException {
        markPurgeFlagOnExecutions(pIds, "UPDATE CSS.EXECUTION SET LOG_PURGED = ? WHERE EXECUTION_ID IN (");
    }

    /**
     * Builds and executes a parameterized UPDATE that sets the first parameter
     * to {@code Y} and the remaining parameters to the supplied execution IDs.
     *
     * @param pIds               execution IDs to update.
     * @param pSqlPrefixThroughInKeyword SQL up to and including
     *        {@code "WHERE EXECUTION_ID IN ("}.
     */
    private void markPurgeFlagOnExecutions(List<Long> pIds,
                                           String    pSqlPrefixThroughInKeyword)
        throws SQLException {

        // The prefix already ends in "IN (", so only placeholders and the closing parenthesis are
        // appended.
        StringBuilder sql = new StringBuilder();
        sql.append(pSqlPrefixThroughInKeyword);
        for (int i = 0; i < pIds.size(); i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append('?');
        }
        sql.append(')');

        try (PreparedStatement ps =
                 getJDBCConnection().prepareStatement(sql.toString())) {
            // Parameter 1 is the SET value, so the ids start at position 2. For 3 ids that means
            // positions 2 to 4.
            ps.setString(1, "Y");
            int p = 2;
            for (Long id : pIds) {
                ps.setLong(p++, id);
            }
            ps.executeUpdate();
        }
    }
}
