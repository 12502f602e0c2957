/*
 * Moves work from READY requests to running workers on a 30-second period. Each pass queues
 * executions for READY requests and commits, then reads the QUEUED ids in a second transaction. It
 * then claims each id in its own transaction before handing it to the execution pool.
 * Internal-execution mode covers the whole pass and is ended in finally.
 */
package jaltenix.css.model.execution;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.css.model.api.internal.CSSAPIExecutor;
import jaltenix.css.model.enums.CSSExecutionStatusEnum;
import jaltenix.css.model.jdbc.ExecutionDBAccess;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.List;

/**
 * Queues an execution for each READY request, then sets each QUEUED execution RUNNING and hands it to an
 * ExecutionWorker on the execution pool. Runs every half minute, and at once when woken (a request became READY).
 */
public class SubmitWorker extends PeriodicTaskRunner {

	private static final String CLZ_NAM = SubmitWorker.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final SubmitWorker sSingleton = new SubmitWorker();

	private SubmitWorker() {
		// 30,000 milliseconds, that is 30 seconds.
		super(30000);
	}

	public static SubmitWorker singleton() {
		return sSingleton;
	}

	@Override
	protected String getDefaultUserName() {
		return "submitworker";
	}

	@Override
	protected void periodicTaskInvoke0() {
		String methodName = "periodicTaskInvoke0";
		LOG.logFinerEntering(methodName);
		FlexCoreContext.singleton().initiateInternalExecution();
		try {
			try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
				new ExecutionDBAccess(transaction).queueExecutionsForReadyRequests();
				// The commit comes before the ids are read, so executions queued in this pass also
				// start in this pass.
				transaction.commit();
			}
			List<Long> queuedIds;
			try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
				queuedIds = new ExecutionDBAccess(transaction).getQueuedExecutionIds();
			}
			// An exception from one start ends the loop, and the remaining QUEUED ids are picked
			// up on the next pass.
			for (Long executionId : queuedIds) {
				startExecution(executionId);
			}
		} catch (SQLException | RuntimeException e) {
			LOG.logSevere(methodName, e, "Submitting executions failed: {0}", e.getMessage());
		} finally {
			FlexCoreContext.singleton().endInternalExecution();
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Sets a still QUEUED execution RUNNING and submits its worker.
	 */
	private void startExecution(Long pExecutionId) throws SQLException {
		String methodName = "startExecution";
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			// Locking the row makes the status check and the update one step, so two passes cannot
			// both start the same execution. A missing row throws a NullPointerException, which
			// ends the pass.
			ExecutionDBRow row = ExecutionDBRow.getTableDef().selectByPrimaryKeyForUpdate(transaction, pExecutionId);
			if (!CSSExecutionStatusEnum.QUEUED.name().equals(row.getExecutionStatus())) {
				// Returning here closes the transaction without a commit, and no worker is
				// submitted.
				return;
			}
			new ExecutionDBAccess(transaction).updateExecutionStatus(pExecutionId, CSSExecutionStatusEnum.RUNNING, null);
			transaction.commit();
		}
		LOG.logInfo(methodName, "Execution {0} starts.", pExecutionId);
		// The worker is submitted only after RUNNING is committed, so it never finds its row still
		// QUEUED.
		CSSAPIExecutor.singleton().submitWorkflowExecution(new ExecutionWorker(pExecutionId));
	}
}
