package jaltenix.css.model.jdbc.entities.tracker;

import jaltenix.core.dataaccess.jdbc.FlexCommitTracker;
import jaltenix.css.model.execution.SubmitWorker;

/**
 * Wakes the SubmitWorker once a READY request is committed, so it is queued without waiting for the next run.
 */
public class SubmitWorkerTracker implements FlexCommitTracker {

	@Override
	public void afterCommit() {
		// This runs only after commit, so the woken worker can see the committed request.
		SubmitWorker.singleton().wakeup();
	}
}
