package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A numeric column read and written as Integer.
 */
public class FlexIntegerDBColumn extends FlexDBColumn {

	public FlexIntegerDBColumn(int pPosition, String pName, int pSqlType, boolean pPrimaryKey, boolean pNotNull, int pSize,
							   String pAttributeName) {
		super(pPosition, pName, pSqlType, pPrimaryKey, pNotNull, pSize, pAttributeName);
	}

	@Override
	public Class<?> getJavaType() {
		return Integer.class;
	}

	@Override
	public Object read(ResultSet pResultSet, int pColumnIndex) throws SQLException {
		Object value = pResultSet.getObject(pColumnIndex);
		return value == null ? null : toInteger(value);
	}

	@Override
	public void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException {
		if (pValue == null) {
			pStatement.setNull(pParameterIndex, getSqlType());
		} else {
			pStatement.setInt(pParameterIndex, toInteger(pValue));
		}
	}

	private Integer toInteger(Object pValue) throws SQLException {
		if (pValue instanceof Integer) {
			return (Integer) pValue;
		}
		if (pValue instanceof Number) {
			return ((Number) pValue).intValue();
		}
		if (pValue instanceof String) {
			try {
				return Integer.valueOf(((String) pValue).trim());
			} catch (NumberFormatException e) {
				throw new SQLException("Column " + getName() + " takes a number, not '" + pValue + "'", e);
			}
		}
		throw new SQLException("Column " + getName() + " takes a number, not a " + pValue.getClass().getName());
	}
}
