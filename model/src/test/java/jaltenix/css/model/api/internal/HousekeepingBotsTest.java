/*
 * Tests three housekeeping jobs: the work-folder purge, the permission cache reload and the copy
 * of a finished plan run's files to its plan. Executions and work folders under css.home are
 * seeded directly, and each bot runs one cycle on the test thread through runOnce. The plan copy
 * test ends an execution through ExecutionDBAccess and checks the plan data folder right after the
 * commit.
 */
package jaltenix.css.model.api.internal;

import static jaltenix.css.model.BackgroundJobSupport.*;
import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.css.model.enums.CSSExecutionStatusEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.execution.CSSHome;
import jaltenix.css.model.jdbc.ExecutionDBAccess;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PurgeBot, SecurityPermissionsCacheLoadCall and CopyPlanDataTracker.
 */
class HousekeepingBotsTest {

	private static long sEnvironmentId;

	@BeforeAll
	static void setUp() throws Exception {
		init();
		signIn("admin");
		sEnvironmentId = seedEnvironment("Housekeeping env");
	}

	/**
	 * A work folder with one file, css.home/work/pName/pFile.
	 */
	private static Path workFile(Object pName, String pFile) throws Exception {
		// The folder name is the value as text, e.g. an execution id, so a bot can match it to a
		// row.
		Path folder = Files.createDirectories(CSSHome.getWorkDirectory().toPath().resolve(String.valueOf(pName)));
		return Files.writeString(folder.resolve(pFile), "data of " + pName);
	}

	@Test
	void purgeBotRemovesWorkFoldersOfExecutionsEndedOverThirtyDaysAgo() throws Exception {
		// Both were created 40 days ago; only the end date, 31 or 29 days ago, tells them apart.
		Path ended31 = workFile(seedExecution(0L, "SUCCESS", 40, 31), "out.txt");
		Path ended29 = workFile(seedExecution(0L, "SUCCESS", 40, 29), "out.txt");
		Path running = workFile(seedExecution(0L, "RUNNING", 40, null), "out.txt");
		// A non-numeric folder name and a numeric name with no execution row; the test expects
		// both to be left in place.
		Path notAnExecution = workFile("notes", "out.txt");
		Path rowGone = workFile(987654321987L, "out.txt");

		runOnce(PurgeBot.singleton());

		// The whole folder is removed, not just its file.
		assertFalse(Files.exists(ended31.getParent()));
		assertTrue(Files.exists(ended29) && Files.exists(running) && Files.exists(notAnExecution) && Files.exists(rowGone));
	}

	@Test
	void permissionChangeIsSeenAfterReload() throws Exception {
		long request = seedRequest(CSSRequestStatusEnum.COMPLETED, CSSRunTypeEnum.BASELINE, null, sEnvironmentId,
				Map.of(RequestInputEnum.RUN_STEPS, "[]"));
		String user = "housekeeping-" + System.nanoTime();
		long userId = addUser(user, false);
		signIn(user);
		try {
			// Without a permission row the user is refused with CSSML-98600.
			assertEquals("CSSML-98600", assertThrows(FlexAPIException.class, () -> new RequestAPI().getById(request)).getCode());
			// The permission row is written by SQL, so the request stays out of reach until the
			// cache is reloaded.
			update("INSERT INTO CSS.SECURITY_PERMISSION (USER_ID, OBJECT_TYPE, OBJECT_ID, ACCESS_LEVEL) VALUES (?, 'ENVIRONMENT', ?, 'READ')",
					userId, sEnvironmentId);

			runOnce(SecurityPermissionsCacheLoadCall.singleton());

			assertEquals(request, new RequestAPI().getById(request).getRequestId());
		} finally {
			// Restores admin so that later tests seed as admin.
			signIn("admin");
		}
	}

	@Test
	void finishedPlanRunDataIsCopiedToItsPlan() throws Exception {
		long request = seedRequest(CSSRequestStatusEnum.RUNNING, CSSRunTypeEnum.PLAN, null, sEnvironmentId,
				Map.of(RequestInputEnum.RUN_OPTIONS, "{}"));
		long plan = queryLong("SELECT nextval('CSS.CSS_ID_SEQ')");
		// The plan id is only a sequence value set on the request; no plan row is needed for the
		// copy.
		update("UPDATE CSS.REQUEST SET PLAN_ID = ? WHERE REQUEST_ID = ?", plan, request);
		long execution = seedExecution(request, "RUNNING", 0, null);
		workFile(execution, "plan-report.txt");
		Path planData = CSSHome.getPlanDataDirectory(plan).toPath();
		Files.createDirectories(planData);
		// A file from an earlier run, which the copy is expected to replace.
		Files.writeString(planData.resolve("previous-run.txt"), "replaced");

		try (FlexTransaction transaction = new FlexTransaction(getClass().getSimpleName(), "finish", 0L)) {
			// Ending the execution as SUCCESS is what triggers the copy; the checks follow the
			// commit with no waiting.
			new ExecutionDBAccess(transaction).updateExecutionStatus(execution, CSSExecutionStatusEnum.SUCCESS, null);
			transaction.commit();
		}

		assertEquals("data of " + execution, Files.readString(planData.resolve("plan-report.txt")));
		// The plan folder holds only the new run's files afterwards.
		assertFalse(Files.exists(planData.resolve("previous-run.txt")));
	}
}
