/*
 * Wakes up periodically to find scheduled requests that are due, promotes each one through
 * RequestAPI, and wakes SubmitWorker when at least one was promoted. One shared instance is
 * reached through singleton(), and its failure counter carries over from one pass to the next. A
 * failure on a single request is logged and skipped and does not count as a failed pass. Only a
 * failure outside that per-request loop, such as the due-request lookup throwing, counts toward
 * the limit of five passes in a row. Reaching that limit blocks the worker's thread for five
 * minutes.
 */
package jaltenix.css.model.execution;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.util.List;

/**
 * This worker thread periodically wakes up to check for and promote due scheduled requests.
 * When any request was promoted, the SubmitWorker is woken up to take over.
 */
public class ScheduleWorker extends PeriodicTaskRunner {
    private static final String CLZ_NAM = ScheduleWorker.class.getName();
    private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);
    /**
     * Built eagerly when the class loads, and the constructor is private, so singleton() always
     * returns this one instance.
     */
    private static final ScheduleWorker sSingleton = new ScheduleWorker();

    private static final int MAX_CONSECUTIVE_FAILURES = 5;
    private static final long PAUSE_DURATION = 300_000; // Pause 5 min.

    /**
     * Counts passes in a row that failed outside the per-request loop. It is reset on a successful
     * pass and again when a pause starts.
     */
    private int mConsecutiveFailures = 0;

    private ScheduleWorker() {
        // Passes 30000 to the base runner, matching the half-minute wake-up noted here.
        super(30000); // Default to wake up every half minute.
    }

    public static ScheduleWorker singleton() {
        return sSingleton;
    }

    @Override
    protected String getDefaultUserName() {
        return "scheduleworker";
    }

    @Override
    protected void periodicTaskInvoke0() {
        String methodName = "periodicTaskInvoke0";
        FlexUserProfile userProfile = FlexContext.singleton().getUserProfile();
        // Every pass sets the context user to "scheduleworker" before any data access, so
        // promotions run under that name.
        userProfile.setUserName(getDefaultUserName());
        try {
            FlexCoreContext.singleton().initiateInternalExecution();
            int promoted = 0;
            try {
                RequestAPI requestAPI = new RequestAPI();
                List<Long> dueRequestIds = requestAPI.getDueScheduledRequestIds();
                for (Long requestId : dueRequestIds) {
                    try {
                        boolean didPromote = requestAPI.promoteDueScheduledRequest(requestId);
                        if (didPromote) {
                            promoted++;
                        }
                    } catch (Throwable t) {
                        LOG.logSevere(methodName, t, "Schedule promotion failed for request {0}", requestId);
                    }
                }
            } finally {
                // Runs in finally so the internal execution is ended even when fetching the due
                // requests throws. That exception then reaches the outer catch.
                FlexCoreContext.singleton().endInternalExecution();
            }
            // The wake-up happens only after the internal execution has ended, and only when
            // something was promoted. A pass with nothing due leaves SubmitWorker alone.
            if (promoted > 0) {
                SubmitWorker.singleton().wakeup();
            }
            // Reached only when the whole block completed. Per-request errors are caught inside
            // the loop, so a pass where every promotion failed still resets the counter here.
            mConsecutiveFailures = 0;
        } catch (Throwable t) {
            mConsecutiveFailures++;
            LOG.logSevere(methodName, t, "Schedule promotion failed.");
            if (mConsecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
                // Resetting before the pause means five more failed passes are needed before the
                // next pause. For example, the fifth failure in a row makes the counter 5, it is
                // set back to 0, and the thread then sleeps 300,000 ms.
                mConsecutiveFailures = 0;
                pauseForConsecutiveFailures();
            }
        }
    }

    private void pauseForConsecutiveFailures() {
        try {
            Thread.sleep(PAUSE_DURATION);
        } catch (InterruptedException pE) {
            // Restores the interrupt flag that sleep cleared, so the runner can still see the
            // interrupt. The pause then ends early.
            Thread.currentThread().interrupt();
        }
    }
}
