/*
 * Deletes the per-execution folders under work/ whose execution ended more than 30 days before the
 * pass. Each pass lists work/'s subfolders and opens one transaction that is only read, never
 * committed. It looks up the execution row of each numerically named folder. A folder is deleted
 * only when its row has an end time before the cutoff. A missing row or a null end time keeps the
 * folder.
 */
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
		// Six hours, in milliseconds, is handed to the periodic runner.
		super(Duration.ofHours(6).toMillis());
	}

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
		// A null listing (work/ missing or unreadable) or an empty one skips the pass without
		// opening a transaction.
		if (folders != null && folders.length > 0) {
			Timestamp cutoff = new Timestamp(System.currentTimeMillis() - RETENTION.toMillis());
			try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
				for (File folder : folders) {
					// Folders that name no execution are not the bot's.
					if (folder.getName().matches("\\d{1,18}") && hasEndedBefore(transaction, Long.valueOf(folder.getName()), cutoff)) {
						FolderUtils.deleteRecursively(folder);
						LOG.logInfo(methodName, "Removed work folder {0}", folder);
					}
				}
			} catch (SQLException | IOException e) {
				// The catch sits outside the loop, so a failed lookup or delete ends the whole
				// pass, and the folders not yet visited wait for the next run.
				LOG.logSevere(methodName, e, "The work folder purge failed.");
			}
		}
		LOG.logFinerExiting(methodName);
	}

	private boolean hasEndedBefore(FlexTransaction pTransaction, Long pExecutionId, Timestamp pCutoff) throws SQLException {
		ExecutionDBRow execution = ExecutionDBRow.getTableDef().selectByPrimaryKey(pTransaction, pExecutionId);
		// before is strict, so an end time exactly at the cutoff keeps the folder for another
		// pass.
		return execution != null && execution.getEndTime() != null && execution.getEndTime().before(pCutoff);
	}
}
