package jaltenix.css.model.jdbc.entities.tracker;

import jaltenix.core.dataaccess.jdbc.FlexCommitTracker;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.execution.CSSHome;
import jaltenix.css.model.execution.FolderUtils;
import jaltenix.css.model.jdbc.ExecutionDBAccess;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Once a finished plan run is committed, copies its execution folder into the plan's data folder
 * (css.home/plans/<planId>/data), replacing the data of the plan's previous run.
 */
public class CopyPlanDataTracker implements FlexCommitTracker {

	private static final String CLZ_NAM = CopyPlanDataTracker.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private final Long mRequestId;
	private final Long mPlanId;

	/**
	 * @param pRequestRow the plan run's request, whose plan and id are taken now
	 */
	public CopyPlanDataTracker(RequestDBRow pRequestRow) {
		mRequestId = pRequestRow.getRequestId();
		mPlanId = pRequestRow.getPlanId();
	}

	@Override
	public void afterCommit() {
		String methodName = "afterCommit";
		LOG.logFinerEntering(methodName, mRequestId, mPlanId);
		Long executionId;
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			executionId = new ExecutionDBAccess(transaction).getExecutionIdForRequestId(mRequestId);
		} catch (SQLException e) {
			LOG.logSevere(methodName, e, "The execution of plan run {0} could not be read; plan {1} keeps its data.", mRequestId, mPlanId);
			return;
		}
		File source = CSSHome.getExecutionDirectory(executionId);
		File target = CSSHome.getPlanDataDirectory(mPlanId);
		if (!source.isDirectory()) {
			LOG.logWarning(methodName, "Plan run {0} left no folder {1}; plan {2} keeps its data.", mRequestId, source, mPlanId);
			return;
		}
		try {
			FolderUtils.deleteRecursively(target);
			FolderUtils.copyRecursively(source, target);
			LOG.logInfo(methodName, "Copied {0} to {1} for plan {2}", source, target, mPlanId);
		} catch (IOException e) {
			LOG.logSevere(methodName, e, "Copying {0} to {1} for plan {2} failed.", source, target, mPlanId);
		}
		LOG.logFinerExiting(methodName);
	}

	@Override
	public String toString() {
		return "CopyPlanDataTracker[request=" + mRequestId + ", plan=" + mPlanId + "]";
	}
}
