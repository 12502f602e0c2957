package jaltenix.ff.common.core.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a pool after a prefix and a running number.
 */
public class FlexThreadFactory implements ThreadFactory {

	private final String mPrefix;
	private final boolean mDaemon;
	private final AtomicInteger mCount = new AtomicInteger();

	public FlexThreadFactory(String pPrefix, boolean pDaemon) {
		mPrefix = pPrefix;
		mDaemon = pDaemon;
	}

	@Override
	public Thread newThread(Runnable pRunnable) {
		// Numbers start at 1 and never repeat across concurrent calls, so the prefix worker gives
		// worker-1, worker-2.
		Thread thread = new Thread(pRunnable, mPrefix + "-" + mCount.incrementAndGet());
		// Daemon threads do not keep the JVM alive.
		thread.setDaemon(mDaemon);
		return thread;
	}
}
