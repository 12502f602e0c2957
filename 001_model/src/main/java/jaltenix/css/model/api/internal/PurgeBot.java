package jaltenix.css.model.api.internal;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.execution.CSSHome;
import jaltenix.css.model.execution.FolderUtils;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Duration;

/**
 * Removes the work folders (css.home/work/<executionId>) of executions that ended more than 30 days ago.
 */
public class PurgeBot extends PeriodicTaskRunner {

	private static final String CLZ_NAM = PurgeBot.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final PurgeBot sSingleton = new PurgeBot();

	/** A work folder is kept this long after its execution ended. */
	private static final Duration RETENTION = Duration.ofDays(30);

	private PurgeBot() {
		super(Duration.ofHours(6).toMillis());
	}

	/**
	 * Return the singleton
	 */
	public static PurgeBot singleton() {
		return sSingleton;
	}

	@Override
	protected String getDefaultUserName() {
		return "cm_purge_bot";
	}

	@Override
	protected void periodicTaskInvoke0() {
		String methodName = "periodicTaskInvoke0";
		LOG.logFinerEntering(methodName);
		File[] folders = CSSHome.getWorkDirectory().listFiles(File::isDirectory);
		int removed = 0;
		if (folders != null && folders.length > 0) {
			Timestamp cutoff = new Timestamp(System.currentTimeMillis() - RETENTION.toMillis());
			try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
				for (File folder : folders) {
					Long executionId = toExecutionId(folder.getName());
					// Folders that name no execution are not the bot's.
					if (executionId != null && hasEndedBefore(transaction, executionId, cutoff) && deleteFolder(folder)) {
						removed++;
					}
				}
			} catch (SQLException e) {
				LOG.logSevere(methodName, e, "Reading executions for the work folder purge failed.");
			}
		}
		LOG.logFinerExiting(methodName, removed);
	}

	private boolean hasEndedBefore(FlexTransaction pTransaction, Long pExecutionId, Timestamp pCutoff) throws SQLException {
		ExecutionDBRow execution = ExecutionDBRow.getTableDef().selectByPrimaryKey(pTransaction, pExecutionId);
		return execution != null && execution.getEndTime() != null && execution.getEndTime().before(pCutoff);
	}

	private static Long toExecutionId(String pFolderName) {
		try {
			return Long.valueOf(pFolderName);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Deletes the folder and everything in it; a failure is logged and the rest goes on.
	 */
	private static boolean deleteFolder(File pFolder) {
		String methodName = "deleteFolder";
		try {
			FolderUtils.deleteRecursively(pFolder);
			LOG.logInfo(methodName, "Removed work folder {0}", pFolder);
			return true;
		} catch (IOException e) {
			LOG.logWarning(methodName, "Could not remove work folder {0}: {1}", pFolder, e.getMessage());
			return false;
		}
	}
}
