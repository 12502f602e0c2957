package jaltenix.core.dataaccess.api.internal;

import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.util.concurrent.TimeUnit;

/**
 * A task that runs periodicTaskInvoke0 every interval, or sooner after wakeup(), until stop().
 */
public abstract class PeriodicTaskRunner implements Runnable {

	private static final String CLZ_NAM = PeriodicTaskRunner.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private final long mIntervalMillis;
	private final Object mLock = new Object();
	/**
	 * Guarded by mLock.
	 */
	private boolean mWakeupRequested;
	/**
	 * volatile because the loop condition in run() reads it outside the lock.
	 */
	private volatile boolean mStopped;

	protected PeriodicTaskRunner(long pIntervalMillis) {
		mIntervalMillis = pIntervalMillis;
	}

	/**
	 * The user name that the task's thread runs under.
	 */
	protected abstract String getDefaultUserName();

	/**
	 * Runs once before the first run; nothing by default.
	 */
	protected void startupDelay() {
	}

	/**
	 * One run of the task.
	 */
	protected abstract void periodicTaskInvoke0();

	/**
	 * Runs the task under the default user until stop() or an interrupt; a failed run is logged.
	 */
	@Override
	public void run() {
		String methodName = "run";
		LOG.logInfoEntering(methodName, getClass().getName());
		FlexUserProfile profile = new FlexUserProfile();
		profile.setUserName(getDefaultUserName());
		// Set once before the loop and not restored. startupDelay and every run see this profile.
		FlexContext.singleton().setUserProfile(profile);
		startupDelay();
		while (!mStopped && !Thread.currentThread().isInterrupted()) {
			try {
				periodicTaskInvoke0();
			} catch (Throwable t) {
				// Throwable is caught so one failed run, even an Error, does not end the loop.
				LOG.logSevere(methodName, t, "Periodic task {0} failed.", getClass().getName());
			}
			waitForNextRun();
		}
		LOG.logInfoExiting(methodName, getClass().getName());
	}

	/**
	 * Makes the next run start now, or right after the current one.
	 */
	public void wakeup() {
		synchronized (mLock) {
			mWakeupRequested = true;
			mLock.notifyAll();
		}
	}

	/**
	 * Ends the loop after the current run; a wait for the next run ends at once.
	 */
	public void stop() {
		synchronized (mLock) {
			mStopped = true;
			mLock.notifyAll();
		}
	}

	/**
	 * Waits for the interval, a wakeup or stop. An interrupt ends the wait and keeps the flag set.
	 */
	private void waitForNextRun() {
		synchronized (mLock) {
			// The deadline is fixed before waiting, so a spurious wakeup or an unrelated notify
			// does not restart the full interval.
			long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(mIntervalMillis);
			try {
				while (!mStopped && !mWakeupRequested) {
					// Rounds down to whole milliseconds. Less than 1 ms left counts as due,
					// because wait(0) would wait with no timeout.
					long remainingMillis = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
					if (remainingMillis <= 0) {
						break;
					}
					mLock.wait(remainingMillis);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Cleared after every wait. A wakeup during a run skips only the next wait, and
			// several wakeups count as one.
			mWakeupRequested = false;
		}
	}
}
