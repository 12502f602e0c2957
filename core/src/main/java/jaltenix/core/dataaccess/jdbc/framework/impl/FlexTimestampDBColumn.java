/*
 * Maps a date-time column to java.sql.Timestamp values: read gives a Timestamp or null, and bind
 * writes one back, using setNull with the column's SQL type for null.
 */
package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A date-time column read and written as java.sql.Timestamp.
 */
public class FlexTimestampDBColumn extends FlexDBColumn {

	public FlexTimestampDBColumn(int pPosition, String pName, int pSqlType, boolean pPrimaryKey, boolean pNotNull, int pSize,
								 String pAttributeName) {
		super(pPosition, pName, pSqlType, pPrimaryKey, pNotNull, pSize, pAttributeName);
	}

	@Override
	public Class<?> getJavaType() {
		return Timestamp.class;
	}

	@Override
	public Object read(ResultSet pResultSet, int pColumnIndex) throws SQLException {
		// getTimestamp returns null for SQL NULL.
		return pResultSet.getTimestamp(pColumnIndex);
	}

	@Override
	public void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException {
		if (pValue == null) {
			pStatement.setNull(pParameterIndex, getSqlType());
		} else {
			// The value must be a java.sql.Timestamp; a plain java.util.Date or a java.time value
			// fails with ClassCastException.
			pStatement.setTimestamp(pParameterIndex, (Timestamp) pValue);
		}
	}
}
