package jaltenix.css.model;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.jdbc.entities.RequestSecurityDBRow;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.css.stubs.signin.HeaderSignIn;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up of the model tests: the database of the settings (css.db.url, css.db.user,
 * css.db.password, as .ci/test passes them), a temporary css.home, sign-in and seeded rows.
 */
public final class CSSTestSupport {

	/**
	 * Only read and written inside the synchronized methods below.
	 */
	private static boolean sInitialized;
	private static boolean sHttpStarted;

	private CSSTestSupport() {
	}

	/**
	 * Points the framework at the test database and runs the schema script, once per test run.
	 */
	public static synchronized void init() throws Exception {
		if (!sInitialized) {
			System.setProperty("css.home", Files.createTempDirectory("css-home").toString());
			CSSServer.singleton().initDatabase();
			// Set only after initDatabase returns, so a failed start is tried again on the next
			// call.
			sInitialized = true;
		}
	}

	/**
	 * Starts the server's HTTP side (GraphQL and log downloads) once, on a free port, and returns
	 * the port. The API executor's workers are not started.
	 */
	public static synchronized int startHttp() throws Exception {
		// The database is prepared before the HTTP side starts.
		init();
		if (!sHttpStarted) {
			// Port 0 lets the system pick a free port; getPort reports the one actually bound.
			CSSServer.singleton().startHttp(0);
			sHttpStarted = true;
		}
		return CSSServer.singleton().getPort();
	}

	/**
	 * Signs the current thread in as the user, as the server does for an HTTP request.
	 */
	public static void signIn(String pUserName) throws Exception {
		// An unknown user name fails here instead of leaving the thread signed out.
		if (!HeaderSignIn.signIn(pUserName)) {
			throw new IllegalStateException("No user " + pUserName);
		}
	}

	/**
	 * Adds a user (a new name each call gets a new id) and returns its id.
	 */
	public static long addUser(String pUserName, boolean pAdministrator) throws Exception {
		// Uses the same sequence as seedEnvironment, so user ids and environment ids never repeat
		// each other.
		long id = queryLong("SELECT nextval('CSS.CSS_ID_SEQ')");
		// The administrator flag is stored as "Y" or "N".
		update("INSERT INTO CSS.FLX_USER (USER_ID, USER_NAME, ADMINISTRATOR) VALUES (?, ?, ?)", id, pUserName, pAdministrator ? "Y" : "N");
		return id;
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE with bound values and commits it.
	 */
	public static int update(String pSql, Object... pValues) throws Exception {
		// Each call takes its own connection and issues no commit of its own; the write lands
		// through the connection's auto-commit.
		try (Connection connection = FlexCoreContext.singleton().getDataSource().getConnection();
			 PreparedStatement ps = prepare(connection, pSql, pValues)) {
			return ps.executeUpdate();
		}
	}

	/**
	 * The first column of the first row, or null when there is none.
	 */
	public static Long queryLong(String pSql, Object... pValues) throws Exception {
		List<String> values = queryStrings(pSql, pValues);
		// No rows or a SQL null gives null; a first value that is not a whole number throws
		// NumberFormatException.
		return values.isEmpty() || values.get(0) == null ? null : Long.valueOf(values.get(0));
	}

	/**
	 * The first column of every row, as text.
	 */
	public static List<String> queryStrings(String pSql, Object... pValues) throws Exception {
		List<String> values = new ArrayList<>();
		try (Connection connection = FlexCoreContext.singleton().getDataSource().getConnection();
			 PreparedStatement ps = prepare(connection, pSql, pValues);
			 ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	private static PreparedStatement prepare(Connection pConnection, String pSql, Object... pValues) throws Exception {
		PreparedStatement ps = pConnection.prepareStatement(pSql);
		// Values bind by position from 1, and a null value is passed through to the driver as is.
		for (int i = 0; i < pValues.length; i++) {
			ps.setObject(i + 1, pValues[i]);
		}
		return ps;
	}

	/**
	 * Adds an environment and returns its id.
	 */
	public static long seedEnvironment(String pName) throws Exception {
		long id = queryLong("SELECT nextval('CSS.CSS_ID_SEQ')");
		update("INSERT INTO CSS.ENVIRONMENT (ENVIRONMENT_ID, NAME) VALUES (?, ?)", id, pName);
		return id;
	}

	/**
	 * Inserts an execution of the request, created pCreatedDaysAgo days ago and ended pEndedDaysAgo days ago (null:
	 * not ended), and returns its id.
	 */
	public static long seedExecution(long pRequestId, String pStatus, int pCreatedDaysAgo, Integer pEndedDaysAgo) throws Exception {
		// Executions draw from their own sequence, not CSS_ID_SEQ.
		long id = queryLong("SELECT nextval('CSS.CSS_EXECUTION_SEQ')");
		// The ?::int cast gives a null day count its type; with pEndedDaysAgo null, the
		// subtraction yields null and END_TIME stays null.
		update("INSERT INTO CSS.EXECUTION (EXECUTION_ID, EXECUTION_STATUS, PLUGIN_VERSION_ID, REQUEST_ID, CREATED_ON, CREATED_BY,"
				+ " UPDATED_ON, UPDATED_BY, END_TIME) VALUES (?, ?, 0, ?, LOCALTIMESTAMP - make_interval(days => ?), 'seed',"
				+ " LOCALTIMESTAMP, 'seed', LOCALTIMESTAMP - make_interval(days => ?::int))",
				id, pStatus, pRequestId, pCreatedDaysAgo, pEndedDaysAgo);
		return id;
	}

	/**
	 * Writes an ORACLE_EBS request on one environment straight into the tables, as createRequest
	 * writes it before the licence check: the request, its inputs, its data source and its
	 * security row, created by the signed-in user. Returns the request id.
	 */
	public static long seedRequest(CSSRequestStatusEnum pStatus, CSSRunTypeEnum pRunType, Timestamp pScheduleRunTime,
								   long pEnvironmentId, Map<RequestInputEnum, String> pInputs) throws Exception {
		try (FlexTransaction txn = new FlexTransaction(CSSTestSupport.class.getSimpleName(), "seedRequest", 0L)) {
			RequestDBRow request = RequestDBRow.getTableDef().createNewRow(txn);
			request.setApplicationType("ORACLE_EBS");
			request.setRunType(pRunType.name());
			request.setRequestStatus(pStatus.name());
			request.setName("Seeded " + pRunType.name());
			request.setRequestedByUserId(1L);
			request.setRequestedOn(new Timestamp(System.currentTimeMillis()));
			request.setScheduleRunTime(pScheduleRunTime);
			request.insert(txn);
			for (Map.Entry<RequestInputEnum, String> input : pInputs.entrySet()) {
				RequestInputDBRow inputRow = RequestInputDBRow.getTableDef().createNewRow(txn);
				inputRow.setAttributeValue(RequestInputDBRow.REQUESTID_INDEX, request.getRequestId());
				inputRow.setCode(input.getKey().name());
				inputRow.setInputData(input.getValue());
				inputRow.insert(txn);
				request.getRequestInputDBRows().add(inputRow);
			}
			RequestDataSourceDBRow source = RequestDataSourceDBRow.getTableDef().createNewRow(txn);
			source.setAttributeValue(RequestDataSourceDBRow.REQUESTID_INDEX, request.getRequestId());
			source.setSourceType("ENVIRONMENT");
			source.setSourceId(pEnvironmentId);
			// The only data source of the request, so it comes first.
			source.setSortNumber(1);
			source.insert(txn);
			request.getRequestDataSourceDBRows().add(source);
			RequestSecurityDBRow security = RequestSecurityDBRow.getTableDef().createNewRow(txn);
			security.setRequestId(request.getRequestId());
			// Uses the same text as the ENVIRONMENT security object type code.
			security.setObjectType("ENVIRONMENT");
			security.setObjectId(pEnvironmentId);
			security.insert(txn);
			// Nothing seeded here is committed before this point.
			txn.commit();
			return request.getRequestId();
		}
	}
}
