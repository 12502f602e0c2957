/*
 * Deletes execution logs in bounded batches as a periodic task with a six-hour interval, under a
 * fixed default user name. Before its first run it waits until the server reports that all
 * migrations are complete. Each run purges fine logs first and then full logs, capping each kind
 * separately.
 */
package jaltenix.css.model.api.internal;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.css.model.CSSServer;
import jaltenix.css.model.api.PurgeAPI;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.time.Duration;

/**
 * Purges old execution logs.
 */
public class ExecutionLogPurgeBot extends PeriodicTaskRunner {

	// ------------------ Statics -------------------------

	private static final String CLZ_NAM = ExecutionLogPurgeBot.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final ExecutionLogPurgeBot sSingleton = new ExecutionLogPurgeBot();

	/** Number of times per wake cycle that we try to perform a pruning operation */
	private static final int MAX_PURGE_BATCHES_PER_WAKE = 25;

	// ------------------ Constructor -------------------------

	/**
	 * Private constructor
	 */
	private ExecutionLogPurgeBot() {
		// Six hours, which is 21,600,000 milliseconds, given to the base class.
		super(Duration.ofHours(6).toMillis());
	}

	/**
	 * Return the singleton
	 */
	public static ExecutionLogPurgeBot singleton() {
		return sSingleton;
	}

	@Override
	protected String getDefaultUserName() {
		return "cm_purge_bot";
	}

	@Override
	protected void startupDelay() {
		String methodName = "startupDelay";
		LOG.logInfoEntering(methodName);
		while (!CSSServer.singleton().isAllMigrationsCompleted()) {
			LOG.logWarning(methodName, "**** Waiting for migrations to complete (execution log purge). ****");
			// Polls every 600,000 ms, ten minutes; there is no upper bound, so the bot waits for
			// as long as migrations stay incomplete.
			FlexCommonUtils.sleep(10 * 60 * 1000);
		}
	}

	@Override
	protected void periodicTaskInvoke0() {
		String methodName = "periodicTaskInvoke0";
		LOG.logFinerEntering(methodName);

		int n;
		PurgeAPI purgeAPI = new PurgeAPI();
		/* Only make 'n' attempts to prune */
		for (n = 0; n < MAX_PURGE_BATCHES_PER_WAKE; n++) {
			if(!purgeAPI.purgeNextBatchOfFineExecutionLogs()) {
				break;
			}
		}

		// n is reset, and full logs are purged only after the fine-log pass has ended.
		for (n = 0; n < MAX_PURGE_BATCHES_PER_WAKE; n++) {
			if(!purgeAPI.purgeNextBatchOfFullExecutionLogs()) {
				break;
			}
		}
		LOG.logFinerExiting(methodName);
	}

}
