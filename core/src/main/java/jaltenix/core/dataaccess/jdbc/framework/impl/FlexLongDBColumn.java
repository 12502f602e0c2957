package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A numeric column read and written as Long.
 */
public class FlexLongDBColumn extends FlexDBColumn {

	public FlexLongDBColumn(int pPosition, String pName, int pSqlType, boolean pPrimaryKey, boolean pNotNull, int pSize,
							String pAttributeName) {
		super(pPosition, pName, pSqlType, pPrimaryKey, pNotNull, pSize, pAttributeName);
	}

	@Override
	public Class<?> getJavaType() {
		return Long.class;
	}

	@Override
	public Object read(ResultSet pResultSet, int pColumnIndex) throws SQLException {
		Object value = pResultSet.getObject(pColumnIndex);
		return value == null ? null : toLong(value);
	}

	@Override
	public void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException {
		if (pValue == null) {
			pStatement.setNull(pParameterIndex, getSqlType());
		} else {
			pStatement.setLong(pParameterIndex, toLong(pValue));
		}
	}

	private Long toLong(Object pValue) throws SQLException {
		if (pValue instanceof Long) {
			return (Long) pValue;
		}
		if (pValue instanceof Number) {
			return ((Number) pValue).longValue();
		}
		if (pValue instanceof String) {
			try {
				return Long.valueOf(((String) pValue).trim());
			} catch (NumberFormatException e) {
				throw new SQLException("Column " + getName() + " takes a number, not '" + pValue + "'", e);
			}
		}
		throw new SQLException("Column " + getName() + " takes a number, not a " + pValue.getClass().getName());
	}
}
