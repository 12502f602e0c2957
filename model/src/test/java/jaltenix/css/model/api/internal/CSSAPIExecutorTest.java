/*
 * Tests each CSSAPIExecutor call on the shared singleton. A handler added to the
 * AbstractAPIExecutor logger records the throwable of every log record in HANDLED, so failures the
 * executor swallows can still be checked. Each test starts signed in as admin with HANDLED empty.
 * Test order is set so that the shutdown test runs last, since nothing can run on the executor
 * after it.
 */
package jaltenix.css.model.api.internal;

import static jaltenix.css.model.BackgroundJobSupport.*;
import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.core.dataaccess.api.internal.AbstractAPIExecutor;
import jaltenix.core.dataaccess.api.internal.AbstractAsyncAPICall;
import jaltenix.core.dataaccess.exceptions.FlexRowNotFoundException;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.execution.ExecutionWorker;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.ff.common.core.context.FlexContext;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Each CSSAPIExecutor call does what its comment says (submitWorkflowExecution runs the plugin executions, see
 * PluginExecutionTest). Shutdown ends the executor, so its test runs last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CSSAPIExecutorTest {

	private static final CSSAPIExecutor EXECUTOR = CSSAPIExecutor.singleton();
	/** The failures that handleException logged (it logs each one it is handed, unwrapped). */
	private static final List<Throwable> HANDLED = new CopyOnWriteArrayList<>();
	/**
	 * The logger named for AbstractAPIExecutor, where handleException is expected to log.
	 */
	private static final Logger EXECUTOR_LOG = Logger.getLogger(AbstractAPIExecutor.class.getName());
	private static long sEnvironmentId;

	@BeforeAll
	static void setUp() throws Exception {
		init();
		signIn("admin");
		sEnvironmentId = seedEnvironment("Executor env");
		// publish stores each record's throwable, which is null for records without one.
		EXECUTOR_LOG.addHandler(new StreamHandler() {
			@Override
			public void publish(LogRecord pRecord) {
				HANDLED.add(pRecord.getThrown());
			}
		});
	}

	@BeforeEach
	void signInAsAdministrator() throws Exception {
		signIn("admin");
		// Tests sign in as other users and leave failures in HANDLED, so both are reset before
		// each test.
		HANDLED.clear();
	}

	private static long seed(CSSRequestStatusEnum pStatus) throws Exception {
		return seedRequest(pStatus, CSSRunTypeEnum.BASELINE, null, sEnvironmentId, Map.of(RequestInputEnum.RUN_OPTIONS, "{}"));
	}

	@Test
	void invokeReturnsTheResultOfACallMadeAsTheCaller() throws Exception {
		long request = seed(CSSRequestStatusEnum.COMPLETED);
		assertEquals(request, EXECUTOR.invoke(RequestAPI.class, api -> api.getById(request)).getRequestId());
		String caller = EXECUTOR.invoke(new AbstractAsyncAPICall<String>() {
			@Override
			protected String invoke0() {
				// Reports the user and thread seen inside the call; the assertion expects a
				// CSSAPIExecutor- pool thread that still carries the caller's identity.
				return FlexContext.singleton().getUserProfile().getUserName() + " on " + Thread.currentThread().getName();
			}
		});
		assertTrue(caller.startsWith("admin on CSSAPIExecutor-"), caller);

		// A user without access to the request's environment is refused on the pool thread: handleException, null.
		String user = "executor-" + System.nanoTime();
		addUser(user, false);
		signIn(user);
		// A refused call is not rethrown: invoke returns null and the refusal shows up in HANDLED.
		assertNull(EXECUTOR.invoke(RequestAPI.class, api -> api.getById(request)));
		assertTrue(HANDLED.get(0).getMessage().startsWith("CSSML-98600"), String.valueOf(HANDLED));
	}

	@Test
	void consumeWaitsAndTheBackgroundCallsReturnAtOnce() throws Exception {
		long first = seed(CSSRequestStatusEnum.SCHEDULED);
		long second = seed(CSSRequestStatusEnum.SCHEDULED);
		// consume waits for the call, so the status is already CANCELLED on the next line without
		// polling.
		EXECUTOR.consume(RequestAPI.class, api -> api.updateRequestStatus(first, CSSRequestStatusEnum.CANCELLED));
		assertEquals("CANCELLED", requestStatus(first));
		// Id -1 has no row; the FlexRowNotFoundException is logged, not thrown.
		EXECUTOR.consume(RequestAPI.class, api -> api.getById(-1L));
		assertInstanceOf(FlexRowNotFoundException.class, HANDLED.get(0));

		// invokeBackground returns at once, so the status change has to be polled for.
		EXECUTOR.invokeBackground(RequestAPI.class, api -> api.updateRequestStatus(second, CSSRequestStatusEnum.CANCELLED));
		await(() -> "CANCELLED".equals(requestStatus(second)));
		CountDownLatch ran = new CountDownLatch(1);
		// The latch shows the body ran before the HANDLED check.
		EXECUTOR.consumeBackground(RequestAPI.class, api -> {
			ran.countDown();
			throw new IllegalStateException("lost with the dropped future");
		});
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		// Still only the not-found failure from above: the exception thrown in the background body
		// does not reach handleException.
		assertEquals(1, HANDLED.size());
	}

	@Test
	void invokeAllParallelStatusKeepsOrderRunsFiveAtATimeAndStopsAtTheFirstFailure() {
		AtomicInteger running = new AtomicInteger();
		AtomicInteger peak = new AtomicInteger();
		// Eight checks, each sleeping 300 ms while tracking the peak number running at once; check
		// 6 throws.
		List<Callable<Integer>> checks = IntStream.range(0, 8).<Callable<Integer>>mapToObj(n -> () -> {
			peak.accumulateAndGet(running.incrementAndGet(), Math::max);
			Thread.sleep(300);
			running.decrementAndGet();
			if (n == 6) {
				throw new IllegalStateException("check 6 failed");
			}
			return n;
		}).toList();
		// Results keep submission order and stop at the first failure: 0 to 5 come back, 6 failed
		// and 7 is dropped; the peak of 5 shows at most five ran at once.
		assertEquals(List.of(0, 1, 2, 3, 4, 5), EXECUTOR.invokeAllParallelStatus(checks));
		assertEquals(5, peak.get());
		assertEquals("check 6 failed", HANDLED.get(0).getMessage());
		// An empty list gives an empty result.
		assertEquals(List.of(), EXECUTOR.invokeAllParallelStatus(List.of()));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void startupStartsTheBotsAndShutdownStopsThem() throws Exception {
		// The bot pool is private, so it is read by reflection to count its active threads.
		Field field = CSSAPIExecutor.class.getDeclaredField("mLongRunningActionService");
		field.setAccessible(true);
		ThreadPoolExecutor bots = (ThreadPoolExecutor) field.get(EXECUTOR);

		EXECUTOR.startup();
		// Startup is expected to leave seven bot threads running.
		await(() -> bots.getActiveCount() == 7);
		EXECUTOR.shutdown();
		await(() -> bots.getActiveCount() == 0);

		// After shutdown a workflow submit fails to the caller; a background call's rejection goes to handleException.
		assertThrows(RejectedExecutionException.class, () -> EXECUTOR.submitWorkflowExecution(new ExecutionWorker(0L)));
		EXECUTOR.consumeBackground(RequestAPI.class, api -> { });
		// A background call's rejection is not thrown but logged through handleException.
		assertInstanceOf(RejectedExecutionException.class, HANDLED.get(0));
	}
}
