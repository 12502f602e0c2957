/*
 * Exercises RequestGraph over real HTTP on the port startHttp returns, posting each query as a
 * JSON body with the acting user in the X-CSS-User header. gql expects status 200 even when the
 * answer carries GraphQL errors, and code pulls the first error's code. Each test seeds its own
 * environment with a nanoTime-based name so filters and subqueries match only its own rows. The
 * mutations that end in the CSSML-10000 refusal are checked two ways. storedRequestRows must be
 * unchanged afterwards, and the same call is repeated inside an open FlexTransaction so column can
 * read the rows it wrote before being refused.
 */
package jaltenix.css.model.graphql;

import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.RequestDBAccess;
import jaltenix.css.model.pojo.AdhocRequestPojo;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.pojo.ResubmitRequestInput;
import jaltenix.css.model.security.SecurityPermissionsCache;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The GraphQL queries and mutations of RequestGraph over HTTP, as the server serves them.
 */
class RequestGraphTest {

	/**
	 * Shared by gql for request and response bodies and by tests that turn JSON text into maps or
	 * pojos.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	/**
	 * One step GL.S1; requestSteps.inputData and the resubmitted copy's RUN_STEPS input are
	 * compared against this exact text.
	 */
	private static final String STEPS = "[{\"moduleCode\":\"GL\",\"moduleStepCode\":\"S1\"}]";
	private static int sPort;

	@BeforeAll
	static void start() throws Exception {
		sPort = startHttp();
		signIn("admin");
	}

	@Test
	void requestsSelectByColumnAndJoinFiltersInOrderAndPages() throws Exception {
		// The nanoTime suffix keeps the environment name unique across runs sharing the database,
		// so onX matches only x.
		String env = "env-" + System.nanoTime();
		long x = seedEnvironment(env), y = seedEnvironment(env + "-y");
		long a = seed(CSSRequestStatusEnum.READY, CSSRunTypeEnum.BASELINE, x, RequestInputEnum.RUN_STEPS);
		long b = seed(CSSRequestStatusEnum.READY, CSSRunTypeEnum.BASELINE, x, RequestInputEnum.RUN_OPTIONS);
		long c = seed(CSSRequestStatusEnum.COMPLETED, CSSRunTypeEnum.PLAN, x, RequestInputEnum.RUN_STEPS);
		long d = seed(CSSRequestStatusEnum.READY, CSSRunTypeEnum.BASELINE, y, RequestInputEnum.RUN_STEPS);
		// Filters through the request's data sources to the environment's name; y's name has an
		// extra -y, so d never matches it.
		String onX = "requestSources: {environment: {name: \"" + env + "\"}}";
		String desc = "orderBy: [{field: \"requestId\", direction: DESC}]";
		// a, b and c were seeded in that order and their ids are expected to rise the same way, so
		// DESC gives c, b, a; limit 1 with offset 1 skips c and leaves b.
		assertEquals(List.of(c, b, a), ids("filter: {" + onX + "}, " + desc));
		assertEquals(List.of(b), ids("filter: {" + onX + "}, " + desc + ", page: {limit: 1, offset: 1}"));
		// b has only a RUN_OPTIONS input and c is COMPLETED, so with requestSteps present in the
		// filter only a is expected.
		assertEquals(List.of(a), ids("filter: {requestStatus: \"READY\", requestSteps: {}, " + onX + "}"));
		assertEquals(List.of(d), ids("filter: {requestSources: {sourceId: " + y + "}}"));
	}

	@Test
	void requestByIdReadsRelatedDataForReadersOnly() throws Exception {
		long env = seedEnvironment("env-" + System.nanoTime());
		long id = seedRequest(CSSRequestStatusEnum.COMPLETED, CSSRunTypeEnum.PLAN, null, env,
				Map.of(RequestInputEnum.RUN_STEPS, STEPS, RequestInputEnum.SCHEDULE, "{\"scheduleType\":\"ONCE\"}"));
		// The plan id comes from the same sequence the other CSS rows use, so it cannot collide
		// with them.
		long plan = queryLong("SELECT nextval('CSS.CSS_ID_SEQ')");
		update("INSERT INTO CSS.PLAN (PLAN_ID, NAME, OWNER_ID, APPLICATION_TYPE) VALUES (?, 'plan', 1, 'ORACLE_EBS')", plan);
		// submitworker names no user row, which is why updatedByUser is expected to be null below.
		update("UPDATE CSS.REQUEST SET PLAN_ID = ?, UPDATED_BY = 'submitworker' WHERE REQUEST_ID = ?", plan, id);
		long execution = seedExecution(id, "SUCCESS", 0, null);
		update("INSERT INTO CSS.REQUEST_OUTPUT (REQUEST_OUTPUT_ID, REQUEST_ID, NAME) VALUES (nextval('CSS.CSS_ID_SEQ'), ?, 'steps.txt')", id);
		String query = "{requestById(requestId: " + id + ") {requestId planId requestSchedule {code} requestSteps {inputData}"
				+ " requestSources {sourceType sourceId} requestExecutions {executionId executionStatus createdByUser {userName}}"
				+ " requestOutputs {name} createdByUser {userName} updatedByUser {userName}}}";
		JsonNode request = gql("admin", query, null).at("/data/requestById");
		assertEquals(plan, request.get("planId").asLong());
		assertEquals("SCHEDULE", request.at("/requestSchedule/code").asText());
		assertEquals(STEPS, request.at("/requestSteps/inputData").asText());
		// The sourceId node is concatenated through its toString, which prints a number without
		// quotes.
		assertEquals("ENVIRONMENT " + env, request.at("/requestSources/0/sourceType").asText() + " " + request.at("/requestSources/0/sourceId"));
		assertEquals(execution + " SUCCESS", request.at("/requestExecutions/0/executionId") + " " + request.at("/requestExecutions/0/executionStatus").asText());
		assertEquals("steps.txt", request.at("/requestOutputs/0/name").asText());
		assertEquals("admin", request.at("/createdByUser/userName").asText());
		// Workers write under names that are no users: those fields are null, the rest is read.
		assertTrue(request.get("updatedByUser").isNull() && request.at("/requestExecutions/0/createdByUser").isNull());

		String user = "reader-" + System.nanoTime();
		// The new user starts with no permissions, so the first read is refused with CSSML-98601.
		long userId = addUser(user, false);
		assertEquals("CSSML-98601", code(gql(user, query, null)));
		grantRead(userId, "PLAN", plan);
		// Read on the plan alone moves the refusal to CSSML-98600; only with the environment
		// granted as well does the request come back.
		assertEquals("CSSML-98600", code(gql(user, query, null)));
		grantRead(userId, "ENVIRONMENT", env);
		assertEquals(id, gql(user, query, null).at("/data/requestById/requestId").asLong());
		// A request id that does not exist gives FLEX-00002, not one of the permission codes.
		assertEquals("FLEX-00002", code(gql(user, "{requestById(requestId: -1) {requestId}}", null)));

		// The read check locks nothing: an edit in progress on the plan or the process definition does not hold a reader up.
		long definition = queryLong("SELECT nextval('CSS.CSS_ID_SEQ')");
		// Owned by the reader, and linked to the request so the read check has a process
		// definition row to look at as well.
		update("INSERT INTO CSS.PROCESS_DEFINITION (PROCESS_DEFINITION_ID, NAME, OWNER_ID) VALUES (?, 'definition', ?)", definition, userId);
		update("UPDATE CSS.REQUEST SET PROCESS_DEFINITION_ID = ? WHERE REQUEST_ID = ?", definition, id);
		try (Connection editor = FlexCoreContext.singleton().getDataSource().getConnection();
			 PreparedStatement lock = editor.prepareStatement("SELECT 1 FROM CSS.PLAN, CSS.PROCESS_DEFINITION WHERE PLAN_ID = ? AND PROCESS_DEFINITION_ID = ? FOR UPDATE")) {
			// With autocommit off, the FOR UPDATE row locks on the plan and the definition stay
			// held until the try block closes the connection.
			editor.setAutoCommit(false);
			lock.setLong(1, plan);
			lock.setLong(2, definition);
			lock.executeQuery().close();
			// The query runs in another thread and is abandoned after 10 seconds, so a read that
			// waited on those locks fails the test instead of hanging it.
			assertEquals(id, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> gql(user, query, null)).at("/data/requestById/requestId").asLong());
		}
	}

	@Test
	void createRequestIsBuiltThenRefusedByTheLicenceAndNothingIsStored() throws Exception {
		String env = "env-" + System.nanoTime();
		long envId = seedEnvironment(env);
		// A fixed start in epoch milliseconds; the ONCE input ends 86400000 ms (one day) later.
		long start = 1924992000000L;
		String input = """
				{"runType": "PLAN", "applicationType": "ORACLE_EBS", "runOptions": {"CONFIG_USER_TIMEZONE_ID": "Europe/Paris"},
				 "steps": %s, "dataSources": [{"sourceType": "ENVIRONMENT", "sourceId": %d, "sortNumber": 1}],
				 "processSchedule": {"scheduleType": "%s", "startDateTime": %d, "endDateTime": %d}}""";
		// The placeholders take, in order, the steps JSON, the environment id, the schedule type,
		// the start and the end.
		String once = input.formatted(STEPS, envId, "ONCE", start, start + 86400000L);
		String mutation = "mutation ($in: AdhocRequestPojo!) {createRequest(input: $in) {requestId}}";
		long before = storedRequestRows();
		// The map is sent as the variable in, which gql nests under variables to match $in.
		JsonNode refused = gql("admin", mutation, JSON.readValue(once, Map.class));
		assertEquals("CSSML-10000", code(refused));
		assertTrue(refused.at("/data/createRequest").isNull());
		// A RECURRING schedule ending 1 ms before its start is refused with CSSML-00211 before the
		// CSSML-10000 refusal is reached.
		String endsBeforeStart = input.formatted(STEPS, envId, "RECURRING", start, start - 1);
		assertEquals("CSSML-00211", code(gql("admin", mutation, JSON.readValue(endsBeforeStart, Map.class))));
		// Neither refused mutation left any request, input, data source or security row behind.
		assertEquals(before, storedRequestRows());

		// Finds the request created in this test through its data source, since envId belongs to
		// this test alone.
		String created = "SELECT REQUEST_ID FROM CSS.REQUEST_DATA_SOURCE WHERE SOURCE_ID = ?";
		try (FlexTransaction txn = new FlexTransaction("RequestGraphTest", "createRequest", 0L)) {
			assertLicenceRefuses(() -> new RequestDBAccess(txn).createRequest(JSON.readValue(once, AdhocRequestPojo.class)));
			// Read through txn's own connection, so the uncommitted request is visible; its name
			// is built from the run type and the environment name.
			assertEquals(List.of("SCHEDULED SCHEDULE Plan - " + env), column(txn,
					"SELECT REQUEST_STATUS || ' ' || TRIGGER_TYPE || ' ' || NAME FROM CSS.REQUEST WHERE REQUEST_ID IN (" + created + ")", envId));
			assertEquals(List.of(new Timestamp(start)), column(txn,
					"SELECT SCHEDULE_RUN_TIME FROM CSS.REQUEST WHERE REQUEST_ID IN (" + created + ")", envId));
			// One input each from runOptions, steps and processSchedule, listed in code order.
			assertEquals(List.of("RUN_OPTIONS", "RUN_STEPS", "SCHEDULE"), column(txn,
					"SELECT CODE FROM CSS.REQUEST_INPUT WHERE REQUEST_ID IN (" + created + ") ORDER BY CODE", envId));
			// envId is bound twice, once for OBJECT_ID and once for the subquery's SOURCE_ID.
			assertEquals(List.of("ENVIRONMENT"), column(txn,
					"SELECT OBJECT_TYPE FROM CSS.REQUEST_SECURITY WHERE OBJECT_ID = ? AND REQUEST_ID IN (" + created + ")", envId, envId));
		}
		assertLicenceRefuses(() -> new RequestAPI().create(JSON.convertValue(Map.of("applicationType", "ORACLE_EBS", "runType", "PLAN",
				"requestStatus", "READY", "requestedByUserId", 1, "requestedOn", start), RequestDataObject.class)));
		// Checked after the transaction closed, so the rows seen inside it were not kept.
		assertEquals(before, storedRequestRows());
	}

	@Test
	void resubmitRequestBuildsAReadyCopyThenTheLicenceRefuses() throws Exception {
		long env = seedEnvironment("env-" + System.nanoTime());
		long original = seedRequest(CSSRequestStatusEnum.FAILED, CSSRunTypeEnum.BASELINE, new Timestamp(System.currentTimeMillis()), env,
				Map.of(RequestInputEnum.RUN_STEPS, STEPS, RequestInputEnum.SCHEDULE, "{\"scheduleType\":\"ONCE\"}"));
		long before = storedRequestRows();
		// The resubmit mutation is refused with CSSML-10000 and stores nothing.
		assertEquals("CSSML-10000", code(gql("admin", "mutation {resubmitRequest(input: {requestId: " + original + "}) {requestId}}", null)));
		assertEquals(before, storedRequestRows());

		String copy = "SELECT REQUEST_ID FROM CSS.REQUEST WHERE ORIGIN_REQUEST_ID = ?";
		try (FlexTransaction txn = new FlexTransaction("RequestGraphTest", "resubmitRequest", 0L)) {
			ResubmitRequestInput input = new ResubmitRequestInput();
			input.setRequestId(original);
			assertLicenceRefuses(() -> new RequestDBAccess(txn).resubmitRequest(input));
			// The copy is READY and MANUAL whatever the FAILED original's status and schedule
			// were.
			assertEquals(List.of("READY MANUAL Seeded BASELINE"), column(txn,
					"SELECT REQUEST_STATUS || ' ' || TRIGGER_TYPE || ' ' || NAME FROM CSS.REQUEST WHERE ORIGIN_REQUEST_ID = ?", original));
			// Only RUN_STEPS is carried over; the original's SCHEDULE input is not.
			assertEquals(List.of("RUN_STEPS " + STEPS), column(txn,
					"SELECT CODE || ' ' || INPUT_DATA FROM CSS.REQUEST_INPUT WHERE REQUEST_ID IN (" + copy + ")", original));
			assertEquals(List.of("ENVIRONMENT " + env), column(txn,
					"SELECT SOURCE_TYPE || ' ' || SOURCE_ID FROM CSS.REQUEST_DATA_SOURCE WHERE REQUEST_ID IN (" + copy + ")", original));
		}
		assertEquals(before, storedRequestRows());
	}

	@Test
	void updateRequestStatusCancelsOnlyScheduledRequestsAndStampsTheEndOfTerminalOnes() throws Exception {
		long env = seedEnvironment("env-" + System.nanoTime());
		long scheduled = seed(CSSRequestStatusEnum.SCHEDULED, CSSRunTypeEnum.BASELINE, env, RequestInputEnum.RUN_STEPS);
		long ready = seed(CSSRequestStatusEnum.READY, CSSRunTypeEnum.BASELINE, env, RequestInputEnum.RUN_STEPS);
		long running = seed(CSSRequestStatusEnum.RUNNING, CSSRunTypeEnum.BASELINE, env, RequestInputEnum.RUN_STEPS);
		String mutation = "mutation {updateRequestStatus(requestId: %d, requestStatusEnum: %s) {requestStatus endTime}}";
		// A SCHEDULED request can be cancelled, and cancelling leaves endTime null.
		JsonNode cancelled = gql("admin", mutation.formatted(scheduled, "CANCELLED"), null).at("/data/updateRequestStatus");
		assertEquals("CANCELLED", cancelled.get("requestStatus").asText());
		assertTrue(cancelled.get("endTime").isNull());
		// A READY request cannot be cancelled; the mutation is refused with CSSML-00210.
		assertEquals("CSSML-00210", code(gql("admin", mutation.formatted(ready, "CANCELLED"), null)));
		// Moving a RUNNING request to FAILED stamps endTime.
		JsonNode failed = gql("admin", mutation.formatted(running, "FAILED"), null).at("/data/updateRequestStatus");
		assertEquals("FAILED", failed.get("requestStatus").asText());
		assertFalse(failed.get("endTime").isNull());
		// ORDER BY REQUEST_ID follows the seeding order; the boolean is rendered by the database
		// as true or false inside the text.
		assertEquals(List.of("CANCELLED false", "READY false", "FAILED true"), queryStrings("SELECT REQUEST_STATUS || ' ' || (END_TIME IS NOT NULL)"
				+ " FROM CSS.REQUEST WHERE REQUEST_ID IN (?, ?, ?) ORDER BY REQUEST_ID", scheduled, ready, running));
	}

	private static long seed(CSSRequestStatusEnum pStatus, CSSRunTypeEnum pRunType, long pEnvironmentId, RequestInputEnum pInput) throws Exception {
		// RUN_STEPS gets STEPS and any other input gets an empty JSON object.
		return seedRequest(pStatus, pRunType, null, pEnvironmentId, Map.of(pInput, pInput == RequestInputEnum.RUN_STEPS ? STEPS : "{}"));
	}

	/**
	 * Returns the ids in the order the server listed them, so order and paging can be asserted.
	 */
	private static List<Long> ids(String pArguments) throws Exception {
		List<Long> ids = new ArrayList<>();
		gql("admin", "{requests(" + pArguments + ") {items {requestId requestSteps {code}}}}", null).at("/data/requests/items").forEach(i -> ids.add(i.get("requestId").asLong()));
		return ids;
	}

	private static JsonNode gql(String pUser, String pQuery, Map<?, ?> pVariables) throws Exception {
		String body = JSON.writeValueAsString(pVariables == null ? Map.of("query", pQuery) : Map.of("query", pQuery, "variables", Map.of("in", pVariables)));
		HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + sPort + "/graphql"))
				.header("X-CSS-User", pUser).POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		// Errors arrive inside a 200 response, so any other status fails here with the body as
		// message.
		assertEquals(200, response.statusCode(), response.body());
		return JSON.readTree(response.body());
	}

	private static String code(JsonNode pResult) {
		// The first error's extensions.code, or the whole response text when there is none, so a
		// wrong code assertion shows what came back.
		return pResult.at("/errors/0/extensions/code").asText(pResult.toString());
	}

	private static void grantRead(long pUserId, String pObjectType, long pObjectId) throws Exception {
		update("INSERT INTO CSS.SECURITY_PERMISSION (USER_ID, OBJECT_TYPE, OBJECT_ID, ACCESS_LEVEL) VALUES (?, ?, ?, 'READ')", pUserId, pObjectType, pObjectId);
		// Reloaded so the next HTTP query sees the permission just inserted.
		SecurityPermissionsCache.singleton().reload();
	}

	private static long storedRequestRows() throws Exception {
		// One total across the four tables that creating or resubmitting a request writes to, so
		// any stored row changes it.
		return queryLong("SELECT (SELECT count(*) FROM CSS.REQUEST) + (SELECT count(*) FROM CSS.REQUEST_INPUT)"
				+ " + (SELECT count(*) FROM CSS.REQUEST_DATA_SOURCE) + (SELECT count(*) FROM CSS.REQUEST_SECURITY)");
	}

	private static void assertLicenceRefuses(Executable pCall) {
		assertEquals("CSSML-10000", assertThrows(FlexAPIException.class, pCall).getCode());
	}

	/**
	 * The first column of the rows, read inside the transaction (so its uncommitted rows are seen).
	 */
	private static List<Object> column(FlexTransaction pTxn, String pSql, Object... pValues) throws Exception {
		List<Object> values = new ArrayList<>();
		try (PreparedStatement ps = pTxn.getConnection().prepareStatement(pSql)) {
			for (int i = 0; i < pValues.length; i++) {
				// JDBC parameters count from 1, so pValues[i] binds to placeholder i + 1.
				ps.setObject(i + 1, pValues[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					values.add(rs.getObject(1));
				}
			}
		}
		return values;
	}
}
