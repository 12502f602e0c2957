package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Date;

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
		return pResultSet.getTimestamp(pColumnIndex);
	}

	@Override
	public void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException {
		if (pValue == null) {
			pStatement.setNull(pParameterIndex, getSqlType());
		} else if (pValue instanceof Timestamp) {
			pStatement.setTimestamp(pParameterIndex, (Timestamp) pValue);
		} else if (pValue instanceof Date) {
			pStatement.setTimestamp(pParameterIndex, new Timestamp(((Date) pValue).getTime()));
		} else if (pValue instanceof Instant) {
			pStatement.setTimestamp(pParameterIndex, Timestamp.from((Instant) pValue));
		} else {
			throw new SQLException("Column " + getName() + " takes a timestamp, not a " + pValue.getClass().getName());
		}
	}
}
