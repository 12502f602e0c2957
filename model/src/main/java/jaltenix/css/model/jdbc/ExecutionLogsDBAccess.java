/*
 * Streams the log lines of one execution from CSS.EXECUTION_LOGS into a caller-owned zip stream,
 * one entry per context name. The context names come from ExecutionDBAccess on the same
 * transaction. For each name, one prepared query selects that context's lines in time order, and
 * each line is written as UTF-8 text before the entry is closed.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.jdbc.FlexDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reads the log lines of executions from CSS.EXECUTION_LOGS.
 */
public class ExecutionLogsDBAccess extends FlexDBAccess {

	private static final FlexLogger LOG = FlexLogger.getLogger(ExecutionLogsDBAccess.class.getName());

	/**
	 * COALESCE turns a NULL context into '', which is what the empty context name is compared
	 * with. Ties on LOG_TIME are broken by EXECUTION_LOG_ID, so the line order is stable.
	 */
	private static final String SELECT_LINES =
			"SELECT LOG_TIME, LOG_LEVEL, MESSAGE FROM CSS.EXECUTION_LOGS"
			+ " WHERE EXECUTION_ID = ? AND COALESCE(CONTEXT_NAME, '') = ?"
			+ " ORDER BY LOG_TIME, EXECUTION_LOG_ID";

	public ExecutionLogsDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	/**
	 * Writes the log lines of the execution into the zip, one entry per context name:
	 * Execution-&lt;id&gt;.log for the lines without a context, Execution-&lt;id&gt;-&lt;context&gt;.log
	 * for the others. Each line is "time level message".
	 */
	public void writeExecutionLogsToZip(ZipOutputStream pZipOutputStream, Long pExecutionId) throws IOException, SQLException {
		String methodName = "writeExecutionLogsToZip";
		LOG.logFinerEntering(methodName, pExecutionId);

		for (String contextName : new ExecutionDBAccess(getTransaction()).getDistinctContextNamesForExecutionId(pExecutionId)) {
			// Characters other than letters, digits, dot, underscore and hyphen become
			// underscores. For execution 42, context "db/main" gives Execution-42-db_main.log, and
			// the empty context gives Execution-42.log.
			String entryName = "Execution-" + pExecutionId
					+ (contextName.isEmpty() ? "" : "-" + contextName.replaceAll("[^A-Za-z0-9._-]", "_")) + ".log";
			pZipOutputStream.putNextEntry(new ZipEntry(entryName));
			// Each context gets its own statement, closed by try-with-resources before its entry
			// is closed. Only the statement is closed; the connection stays with the transaction.
			try (PreparedStatement ps = getTransaction().getConnection().prepareStatement(SELECT_LINES)) {
				ps.setLong(1, pExecutionId);
				ps.setString(2, contextName);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						// The timestamp prints through Timestamp.toString, and a NULL level or
						// message appears as the text null.
						String line = rs.getTimestamp(1) + " " + rs.getString(2) + " " + rs.getString(3) + "\n";
						pZipOutputStream.write(line.getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			pZipOutputStream.closeEntry();
		}

		LOG.logFinerExiting(methodName);
	}
}
