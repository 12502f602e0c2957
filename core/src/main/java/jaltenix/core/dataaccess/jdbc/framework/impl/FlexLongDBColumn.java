/*
 * Maps a numeric column to Long values: read gives a Long or null, and bind writes a Number back
 * as a long parameter.
 */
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
		// Asking for Long.class makes SQL NULL read as null rather than 0, which
		// selectLongColumnByPrimaryKey turns into an empty Optional.
		return pResultSet.getObject(pColumnIndex, Long.class);
	}

	@Override
	public void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException {
		if (pValue == null) {
			pStatement.setNull(pParameterIndex, getSqlType());
		} else {
			// Any Number is converted by longValue, so an Integer widens unchanged and a Double
			// 2.9 binds as 2.
			pStatement.setLong(pParameterIndex, ((Number) pValue).longValue());
		}
	}
}
