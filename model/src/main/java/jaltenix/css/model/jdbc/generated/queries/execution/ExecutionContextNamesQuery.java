package jaltenix.css.model.jdbc.generated.queries.execution;

import jaltenix.core.dataaccess.jdbc.FlexQuery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The distinct context names of the log lines of one execution, in name order; lines without a
 * context give one NULL name.
 */
public class ExecutionContextNamesQuery extends FlexQuery<ExecutionContextNamesQueryResultRow> {

	/**
	 * DISTINCT folds every NULL context name into one row; where that row sorts depends on the
	 * database.
	 */
	private static final String SQL =
			"SELECT DISTINCT CONTEXT_NAME FROM CSS.EXECUTION_LOGS WHERE EXECUTION_ID = ? ORDER BY CONTEXT_NAME";

	private Long mBindExecutionId;

	public void setBindExecutionId(Long pBindExecutionId) {
		mBindExecutionId = pBindExecutionId;
	}

	@Override
	protected String getSql() {
		return SQL;
	}

	@Override
	protected void bindValues(PreparedStatement pStatement) throws SQLException {
		// The id must be set first: setLong unboxes it, and a null id throws NullPointerException.
		pStatement.setLong(1, mBindExecutionId);
	}

	@Override
	protected ExecutionContextNamesQueryResultRow readRow(ResultSet pResultSet) throws SQLException {
		return new ExecutionContextNamesQueryResultRow(pResultSet.getString(1));
	}
}
