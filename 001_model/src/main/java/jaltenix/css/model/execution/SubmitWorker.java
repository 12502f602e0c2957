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
		super(30000);
	}

	/**
	 * Return the singleton
	 */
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
			// Executions queued earlier still start when queueing the READY requests fails.
			try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
				new ExecutionDBAccess(transaction).queueExecutionsForReadyRequests();
				transaction.commit();
			} catch (SQLException | RuntimeException e) {
				LOG.logSevere(methodName, e, "Queueing executions for READY requests failed: {0}", e.getMessage());
			}
			List<Long> queuedIds;
			try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
				queuedIds = new ExecutionDBAccess(transaction).getQueuedExecutionIds();
			}
			for (Long executionId : queuedIds) {
				// One execution that cannot start does not keep the others waiting.
				try {
					startExecution(executionId);
				} catch (SQLException | RuntimeException e) {
					LOG.logSevere(methodName, e, "Execution {0} could not be started.", executionId);
				}
			}
		} catch (SQLException e) {
			LOG.logSevere(methodName, e, "Reading the queued executions failed.");
		} finally {
			FlexCoreContext.singleton().endInternalExecution();
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Sets a still QUEUED execution RUNNING and submits its worker; one that cannot be submitted fails.
	 */
	private void startExecution(Long pExecutionId) throws SQLException {
		String methodName = "startExecution";
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			ExecutionDBRow row = ExecutionDBRow.getTableDef().selectByPrimaryKeyForUpdate(transaction, pExecutionId);
			if (row == null || !CSSExecutionStatusEnum.QUEUED.name().equals(row.getExecutionStatus())) {
				return;
			}
			new ExecutionDBAccess(transaction).updateExecutionStatus(pExecutionId, CSSExecutionStatusEnum.RUNNING, null);
			transaction.commit();
		}
		LOG.logInfo(methodName, "Execution {0} starts.", pExecutionId);
		try {
			CSSAPIExecutor.singleton().submitWorkflowExecution(new ExecutionWorker(pExecutionId));
		} catch (RuntimeException e) {
			LOG.logSevere(methodName, e, "Execution {0} could not be submitted.", pExecutionId);
			setStatus(pExecutionId, CSSExecutionStatusEnum.FAILURE, e.getMessage() != null ? e.getMessage() : e.getClass().getName());
		}
	}

	private void setStatus(Long pExecutionId, CSSExecutionStatusEnum pStatus, String pMessage) throws SQLException {
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, "setStatus", 0L)) {
			new ExecutionDBAccess(transaction).updateExecutionStatus(pExecutionId, pStatus, pMessage);
			transaction.commit();
		}
	}
}
