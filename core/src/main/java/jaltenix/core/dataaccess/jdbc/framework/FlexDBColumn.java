package jaltenix.core.dataaccess.jdbc.framework;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of a table: its position, name, JDBC type, key flag, size and the name of the row
 * attribute it maps to (pNotNull is the schema's and not checked here). Subclasses read and bind their Java type.
 */
public abstract class FlexDBColumn {

	/**
	 * 1-based position of the column in the table.
	 */
	private final int mPosition;
	private final String mName;
	private final int mSqlType;
	private final boolean mPrimaryKey;
	private final int mSize;
	private final String mAttributeName;

	protected FlexDBColumn(int pPosition, String pName, int pSqlType, boolean pPrimaryKey, boolean pNotNull, int pSize,
						   String pAttributeName) {
		mPosition = pPosition;
		mName = pName;
		mSqlType = pSqlType;
		mPrimaryKey = pPrimaryKey;
		mSize = pSize;
		mAttributeName = pAttributeName;
	}

	/** The 0-based index of the row attribute, position minus 1. */
	public int getAttributeIndex() {
		// Position 1 gives index 0, and position 3 gives index 2.
		return mPosition - 1;
	}

	public String getName() {
		return mName;
	}

	/** The java.sql.Types constant of the column. */
	public int getSqlType() {
		return mSqlType;
	}

	public boolean isPrimaryKey() {
		return mPrimaryKey;
	}

	/** Maximum length (characters for strings, digits for numbers). */
	public int getSize() {
		return mSize;
	}

	public String getAttributeName() {
		return mAttributeName;
	}

	/** The Java class of the attribute values. */
	public abstract Class<?> getJavaType();

	/**
	 * Reads this column's value at pColumnIndex of the current result set row; SQL NULL is null.
	 */
	public abstract Object read(ResultSet pResultSet, int pColumnIndex) throws SQLException;

	/**
	 * Binds pValue (null binds SQL NULL) as parameter pParameterIndex.
	 */
	public abstract void bind(PreparedStatement pStatement, int pParameterIndex, Object pValue) throws SQLException;

	@Override
	public String toString() {
		// The bare name, not the qualified one the criteria put into SQL.
		return mName;
	}
}
