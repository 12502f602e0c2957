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
		// The queue reads pool sizes from the executor. It is linked here because the queue must
		// exist before the executor is constructed.
		pQueue.mExecutor = this;
	}

	/**
	 * A pool of pCorePoolSize to pMaxPoolSize threads that queues work only while all of them are busy.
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

		/**
		 * Set after the queue is built and read by submitting threads, hence volatile. It is not
		 * part of the queue's serialized state.
		 */
		private transient volatile ThreadPoolExecutor mExecutor;

		@Override
		public boolean offer(Runnable pTask) {
			// tryTransfer succeeds only when a pool thread is already waiting for work. Otherwise
			// this returns false until the pool reaches its maximum, so ThreadPoolExecutor starts
			// a new thread instead of queuing.
			return tryTransfer(pTask) || (mExecutor.getPoolSize() >= mExecutor.getMaximumPoolSize() && super.offer(pTask));
		}

		/**
		 * Queues without the pool-size check. Only the rejection handler calls it.
		 */
		void forceOffer(Runnable pTask) {
			super.offer(pTask);
		}
	}

	/**
	 * Queues a task that the queue refused while the pool reached its maximum meanwhile; after shutdown it is rejected.
	 */
	private static final class QueueWhenFullPolicy implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable pTask, ThreadPoolExecutor pExecutor) {
			// ThreadPoolExecutor also calls this handler for tasks submitted after shutdown. Only
			// tasks refused while the pool is running are queued.
			if (pExecutor.isShutdown()) {
				throw new RejectedExecutionException("The pool is shut down; task rejected: " + pTask);
			}
			((ScalingQueue) pExecutor.getQueue()).forceOffer(pTask);
		}
	}
}
