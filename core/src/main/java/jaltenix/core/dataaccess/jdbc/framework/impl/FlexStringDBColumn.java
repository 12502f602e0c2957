/*
 * Maps a character column to String values, read with getString and bound with setString, with the
 * column's SQL type used for null.
 */
package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A character column read and written as String.
 */
public class FlexStringDBColumn extends FlexDBColumn {

	public FlexStringDBColumn(int pPosition, String pName, int pSqlType, boolean pPrimaryKey, boolean pNotNull, int pSize,
							  String pAttributeName) {
		super(pPosition, pName, pSqlType, pPrimaryKey, pNotNull, pSize, pAttributeName);
	}

	@Override
	public Class<?> getJavaType() {
		return String.class;
	}

	@Override
	public Object read(ResultSet pResultSet, int pColumnIndex) throws SQLException {
		return pResultSet.getString(pColumnIndex);
	}

	@Override
	public void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException {
		if (pValue == null) {
			pStatement.setNull(pParameterIndex, getSqlType());
		} else {
			// The value is bound as is, not cut to the column size; only a set behaviour such as
			// FlexDBRow's truncate one shortens it, and a non-String fails with
			// ClassCastException.
			pStatement.setString(pParameterIndex, (String) pValue);
		}
	}
}
