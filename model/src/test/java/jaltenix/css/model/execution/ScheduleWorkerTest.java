package jaltenix.css.model.execution;

import static jaltenix.css.model.BackgroundJobSupport.*;
import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * ScheduleWorker promotes due scheduled requests.
 */
class ScheduleWorkerTest {

	/** A SCHEDULED request that runs at pRunTime, with a SCHEDULE input starting then and pOther. */
	private static long seedScheduled(long pRunTime, String pSchedule, Map<RequestInputEnum, String> pOther) throws Exception {
		// pOther goes in first and SCHEDULE last, so a SCHEDULE entry in pOther is replaced by the
		// one built from pRunTime.
		Map<RequestInputEnum, String> inputs = new EnumMap<>(RequestInputEnum.class);
		inputs.putAll(pOther);
		// pSchedule is spliced in as raw JSON members, so it must be comma-separated "key":value
		// pairs without braces.
		inputs.put(RequestInputEnum.SCHEDULE, "{\"startDateTime\":" + pRunTime + "," + pSchedule + "}");
		return seedRequest(CSSRequestStatusEnum.SCHEDULED, CSSRunTypeEnum.BASELINE, new Timestamp(pRunTime), seedEnvironment("Schedule env"),
				inputs);
	}

	@Test
	void promotesDueRequestsAndWakesSubmitWorker() throws Exception {
		init();
		signIn("admin");
		long now = System.currentTimeMillis();
		long dueOnce = seedScheduled(now - 60_000, "\"scheduleType\":\"ONCE\"", Map.of());
		long notDue = seedScheduled(now + 3_600_000, "\"scheduleType\":\"ONCE\"", Map.of());
		// Ends ten days (864_000_000 ms) later and fires every day, so a follow-on fire exists for
		// the worker to store.
		long dueRecurring = seedScheduled(now - 60_000, "\"scheduleType\":\"RECURRING\",\"endDateTime\":" + (now + 864_000_000)
						+ ",\"recurringDayType\":\"DAYS_OF_WEEK\",\"daysOfWeek\":[1,2,3,4,5,6,7],\"runOptionDateMode\":\"RELATIVE_DATE\"",
				Map.of(RequestInputEnum.RUN_STEPS, "[{\"moduleCode\":\"GL\",\"moduleStepCode\":\"JOURNALS\"}]",
						RequestInputEnum.RUN_OPTIONS, "{\"CREATED_UPDATED_AFTER_SPECIFIC_DATE\":\"2024-01-01\"}"));

		runOnce(ScheduleWorker.singleton());

		assertEquals("READY", requestStatus(dueOnce));
		// Read by reflection, so renaming this private field of PeriodicTaskRunner breaks the test
		// at run time, not at compile time.
		Field wakeup = PeriodicTaskRunner.class.getDeclaredField("mWakeupRequested");
		wakeup.setAccessible(true);
		assertTrue((boolean) wakeup.get(SubmitWorker.singleton()));
		assertEquals("SCHEDULED", requestStatus(notDue));
		// A request that has left SCHEDULED, here one that has run meanwhile, is not promoted again.
		update("UPDATE CSS.REQUEST SET REQUEST_STATUS = 'COMPLETED' WHERE REQUEST_ID = ?", dueOnce);
		assertFalse(new RequestAPI().promoteDueScheduledRequest(dueOnce));
		assertEquals("COMPLETED", requestStatus(dueOnce));
		// The recurring request's follow-on reached the licence check, which refused it: its promotion rolled back.
		assertEquals("SCHEDULED", requestStatus(dueRecurring));
		assertEquals(0L, queryLong("SELECT COUNT(*) FROM CSS.REQUEST WHERE ORIGIN_REQUEST_ID = ?", dueRecurring));
		// Promoting it directly shows the refusal the worker met, with the code at the start of
		// the message.
		FlexAPIException refused = assertThrows(FlexAPIException.class, () -> new RequestAPI().promoteDueScheduledRequest(dueRecurring));
		assertTrue(refused.getMessage().startsWith("CSSML-10000"), refused.getMessage());
		assertEquals("SCHEDULED", requestStatus(dueRecurring));
		// Out of the way of the other test classes' workers, which share the database.
		update("UPDATE CSS.REQUEST SET REQUEST_STATUS = 'CANCELLED' WHERE REQUEST_ID IN (?, ?, ?)", dueOnce, notDue, dueRecurring);
	}
}
