/*
 * Tests the log purge on executions whose creation date is set back by a number of days. Each
 * seeded execution gets one log line per level, and purgeState sums up its two purge flags and the
 * levels left. The bot runs one cycle on the test thread through runOnce; the batch test calls
 * PurgeAPI directly on 101 old executions.
 */
package jaltenix.css.model.api.internal;

import static jaltenix.css.model.BackgroundJobSupport.*;
import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.css.model.api.PurgeAPI;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ExecutionLogPurgeBot purges old execution logs through PurgeAPI, in batches.
 */
class ExecutionLogPurgeBotTest {

	@BeforeAll
	static void setUp() throws Exception {
		init();
	}

	/**
	 * An execution created pDaysAgo days ago with a log line at each level.
	 */
	private static long seedLoggedExecution(int pDaysAgo) throws Exception {
		// Request id 0 does not tie the execution to a seeded request.
		long execution = seedExecution(0L, "SUCCESS", pDaysAgo, null);
		// unnest yields one row per level, so each execution gets five lines.
		update("INSERT INTO CSS.EXECUTION_LOGS (EXECUTION_ID, LOG_TIME, LOG_LEVEL, MESSAGE)"
				+ " SELECT ?, LOCALTIMESTAMP, LEVEL, 'line' FROM unnest(ARRAY['SEVERE', 'INFO', 'FINE', 'FINER', 'FINEST']) LEVEL", execution);
		return execution;
	}

	/**
	 * FINE_PURGED and LOG_PURGED ('-' when not set), then the levels of the lines left.
	 */
	private static String purgeState(long pExecutionId) throws Exception {
		// For example "Y-:SEVERE,INFO" means FINE_PURGED is Y, LOG_PURGED is unset, and SEVERE and
		// INFO lines are left; no lines left gives an empty tail.
		return queryStrings("SELECT COALESCE(FINE_PURGED, '-') || COALESCE(LOG_PURGED, '-') || ':' || COALESCE((SELECT"
				+ " string_agg(LOG_LEVEL, ',' ORDER BY EXECUTION_LOG_ID) FROM CSS.EXECUTION_LOGS L WHERE L.EXECUTION_ID = E.EXECUTION_ID), '')"
				+ " FROM CSS.EXECUTION E WHERE EXECUTION_ID = ?", pExecutionId).get(0);
	}

	@Test
	void purgesFineLinesAfterTenDaysAndAllLinesAfterThirty() throws Exception {
		// Ages 9, 11 and 31 days fall on either side of the 10-day and 30-day limits.
		long recent = seedLoggedExecution(9);
		long older = seedLoggedExecution(11);
		long old = seedLoggedExecution(31);

		runOnce(ExecutionLogPurgeBot.singleton());

		assertEquals("--:SEVERE,INFO,FINE,FINER,FINEST", purgeState(recent));
		// After 10 days FINE, FINER and FINEST go, while SEVERE and INFO remain.
		assertEquals("Y-:SEVERE,INFO", purgeState(older));
		// After 30 days every line goes and both flags are set.
		assertEquals("YY:", purgeState(old));
	}

	@Test
	void purgeApiTakesAHundredExecutionsPerBatch() throws Exception {
		// A fresh sequence value is used as REQUEST_ID only to tag these rows so they can be
		// counted apart from other tests' executions.
		long marker = queryLong("SELECT nextval('CSS.CSS_EXECUTION_SEQ')");
		// 101 executions aged 40 days, one more than a batch of a hundred.
		update("INSERT INTO CSS.EXECUTION (EXECUTION_ID, EXECUTION_STATUS, PLUGIN_VERSION_ID, REQUEST_ID, CREATED_ON, CREATED_BY, UPDATED_ON,"
				+ " UPDATED_BY) SELECT nextval('CSS.CSS_EXECUTION_SEQ'), 'SUCCESS', 0, ?, LOCALTIMESTAMP - INTERVAL '40 days', 'seed',"
				+ " LOCALTIMESTAMP, 'seed' FROM generate_series(1, 101)", marker);
		String notPurged = "SELECT COUNT(*) FROM CSS.EXECUTION WHERE REQUEST_ID = ? AND LOG_PURGED IS NULL";
		PurgeAPI purgeAPI = new PurgeAPI();

		assertTrue(purgeAPI.purgeNextBatchOfFullExecutionLogs());
		// Other tests' old executions may share the batch, so only "at least one left" proves a
		// batch took fewer than 101.
		assertTrue(queryLong(notPurged, marker) >= 1, "one batch took all 101");
		// The call returns false once a batch finds nothing to purge.
		while (purgeAPI.purgeNextBatchOfFullExecutionLogs()) {
			// until no execution is left
		}
		assertEquals(0L, queryLong(notPurged, marker));
	}
}
