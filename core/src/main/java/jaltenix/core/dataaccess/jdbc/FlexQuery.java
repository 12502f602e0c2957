package jaltenix.core.dataaccess.jdbc;

import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A select with fixed SQL: a subclass gives the SQL (values as ? parameters), binds the values
 * and maps one result row to a T.
 */
public abstract class FlexQuery<T> {

	private static final FlexLogger LOG = FlexLogger.getLogger(FlexQuery.class.getName());

	/** The SQL, with a ? for each value. */
	protected abstract String getSql();

	/** Binds the values of the ? parameters of getSql, from 1 on. */
	protected abstract void bindValues(PreparedStatement pStatement) throws SQLException;

	/** Maps the current row of pResultSet. */
	protected abstract T readRow(ResultSet pResultSet) throws SQLException;

	/**
	 * Runs the select in the transaction and returns at most pLimit rows (-1: all).
	 */
	public List<T> selectAll(FlexTransaction pTxn, int pLimit) throws SQLException {
		String methodName = "selectAll";
		String sql = getSql();
		LOG.logFine(methodName, "{0} (limit {1})", sql, pLimit);
		List<T> rows = new ArrayList<>();
		// Only the statement and result set are closed here. The connection belongs to the
		// transaction and stays open.
		try (PreparedStatement statement = pTxn.getConnection().prepareStatement(sql)) {
			// 0 and every negative value mean no limit. With setMaxRows the driver drops rows past
			// the limit.
			if (pLimit > 0) {
				statement.setMaxRows(pLimit);
			}
			// Runs before executeQuery, and its indexes must match the ? count of getSql.
			bindValues(statement);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					rows.add(readRow(resultSet));
				}
			}
		}
		return rows;
	}
}
