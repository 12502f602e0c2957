package jaltenix.css.model.jdbc.entities.tracker;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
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

	public CopyPlanDataTracker(RequestDBRow pRequestRow) {
		// The ids are copied now, so later changes to the row do not change which plan's folder
		// gets replaced.
		mRequestId = pRequestRow.getRequestId();
		mPlanId = pRequestRow.getPlanId();
	}

	@Override
	public void afterCommit() {
		String methodName = "afterCommit";
		LOG.logFinerEntering(methodName, mRequestId, mPlanId);
		// The committed transaction is already over by now, so the execution id is looked up in a
		// transaction of its own.
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			File source = CSSHome.getExecutionDirectory(new ExecutionDBAccess(transaction).getExecutionIdForRequestId(mRequestId));
			// A plan run that failed before it made its folder leaves the plan's data as it is.
			if (source.isDirectory()) {
				File target = CSSHome.getPlanDataDirectory(mPlanId);
				// Deleting first drops files the new run lacks. If the copy then fails, the plan's
				// data folder is left partial and the IOException surfaces as
				// FlexFrameworkException.
				FolderUtils.deleteRecursively(target);
				FolderUtils.copyRecursively(source, target);
			}
		} catch (SQLException | IOException e) {
			throw new FlexFrameworkException(e);
		}
		LOG.logFinerExiting(methodName);
	}
}
