package jaltenix.core.dataaccess.api.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that starts new threads up to its maximum before it queues work. A plain
 * ThreadPoolExecutor with an unbounded queue never grows past its core size.
 */
public class ScalingThreadPoolExecutor extends ThreadPoolExecutor {

	private ScalingThreadPoolExecutor(int pCorePoolSize, int pMaxPoolSize, long pKeepAlive, TimeUnit pUnit,
									  ScalingQueue pQueue, ThreadFactory pThreadFactory) {
		super(pCorePoolSize, pMaxPoolSize, pKeepAlive, pUnit, pQueue, pThreadFactory, new QueueWhenFullPolicy());
		pQueue.mExecutor = this;
	}

	/**
	 * A pool of pCorePoolSize to pMaxPoolSize threads; threads above the core end after being idle
	 * for pKeepAlive. Work is queued (without bound) only while all pMaxPoolSize threads are busy.
	 */
	public static ExecutorService newScalingThreadPool(int pCorePoolSize, int pMaxPoolSize, long pKeepAlive,
													   TimeUnit pUnit, ThreadFactory pThreadFactory) {
		return new ScalingThreadPoolExecutor(pCorePoolSize, pMaxPoolSize, pKeepAlive, pUnit, new ScalingQueue(),
				pThreadFactory);
	}

	/**
	 * Hands a task to an idle thread if there is one, and refuses it while the pool may still grow,
	 * so that the executor starts a new thread instead.
	 */
	private static final class ScalingQueue extends LinkedTransferQueue<Runnable> {

		private static final long serialVersionUID = 1L;

		private transient volatile ThreadPoolExecutor mExecutor;

		@Override
		public boolean offer(Runnable pTask) {
			if (tryTransfer(pTask)) {
				return true;
			}
			ThreadPoolExecutor executor = mExecutor;
			if (executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()) {
				return false;
			}
			return super.offer(pTask);
		}

		/**
		 * Queues the task whatever the pool size.
		 */
		void forceOffer(Runnable pTask) {
			super.offer(pTask);
		}
	}

	/**
	 * The executor rejects a task when the queue refused it and no thread could be added (the pool
	 * reached its maximum meanwhile): the task is queued then. After shutdown it is rejected.
	 */
	private static final class QueueWhenFullPolicy implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable pTask, ThreadPoolExecutor pExecutor) {
			if (pExecutor.isShutdown()) {
				throw new RejectedExecutionException("The pool is shut down; task rejected: " + pTask);
			}
			((ScalingQueue) pExecutor.getQueue()).forceOffer(pTask);
		}
	}
}
