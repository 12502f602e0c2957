package jaltenix.core.dataaccess.jdbc.framework;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE conditions of a select on one table, with their values kept as bind parameters.
 * Columns are qualified SCHEMA.TABLE.COLUMN, so EXISTS sub-selects need no aliases. No AND or
 * OR is written at the start or right after "(".
 */
public class FlexDBQueryCriteria {

	private final FlexDBTable<?> mTable;
	private final List<Part> mParts = new ArrayList<>();
	/**
	 * True after a condition or ")", false at the start and after "(". This is what keeps AND and
	 * OR out of those two places.
	 */
	private boolean mNeedConnector;

	FlexDBQueryCriteria(FlexDBTable<?> pTable) {
		mTable = pTable;
	}

	/** True when no condition was added. */
	public boolean isEmpty() {
		return mParts.isEmpty();
	}

	/** AND column = value (IS NULL for a null value). */
	public FlexDBQueryCriteria andEqual(int pAttributeIndex, Object pValue) {
		// A null value becomes IS NULL without a bind, since "= NULL" never matches in SQL.
		return addCondition(" AND ", equalCondition(pAttributeIndex, pValue));
	}

	/** OR column = value (IS NULL for a null value). */
	public FlexDBQueryCriteria orEqual(int pAttributeIndex, Object pValue) {
		// No parentheses are added. Because AND binds tighter, "a AND b OR c" means "(a AND b) OR
		// c". Use andStartParentheses to group.
		return addCondition(" OR ", equalCondition(pAttributeIndex, pValue));
	}

	/** AND column &lt; value. */
	public FlexDBQueryCriteria andBefore(int pAttributeIndex, Object pValue) {
		// A null value is bound as SQL NULL, and the comparison then matches no row.
		return addCondition(" AND ", compareCondition(pAttributeIndex, " < ", pValue));
	}

	/** AND column &lt;= value. */
	public FlexDBQueryCriteria andOnOrBefore(int pAttributeIndex, Object pValue) {
		return addCondition(" AND ", compareCondition(pAttributeIndex, " <= ", pValue));
	}

	/** AND (column IS NULL OR column = ''). */
	public FlexDBQueryCriteria andIsBlank(int pAttributeIndex) {
		String name = mTable.getQualifiedColumnName(mTable.getColumn(pAttributeIndex));
		// The '' is literal text, so this condition adds no bind.
		return addCondition(" AND ", new Condition("(" + name + " IS NULL OR " + name + " = '')", null));
	}

	/** Opens a group, joined to what comes before with AND. */
	public FlexDBQueryCriteria andStartParentheses() {
		// A group is always joined with AND. Its first condition gets no connector, because
		// mNeedConnector is reset below.
		if (mNeedConnector) {
			mParts.add(new Text(" AND "));
		}
		mParts.add(new Text("("));
		mNeedConnector = false;
		return this;
	}

	public FlexDBQueryCriteria endParentheses() {
		// The condition after ")" gets its AND or OR.
		mParts.add(new Text(")"));
		mNeedConnector = true;
		return this;
	}

	/**
	 * AND EXISTS (SELECT 1 FROM child WHERE child.pChildColumnName = this.pParentColumnName AND
	 * (pChildCriteria)); pChildCriteria (on pChildTable) may hold EXISTS itself.
	 */
	public FlexDBQueryCriteria andExists(FlexDBTable<?> pChildTable, String pParentColumnName, String pChildColumnName,
										 FlexDBQueryCriteria pChildCriteria) {
		// The child column is looked up on pChildTable and the parent column on this table, both
		// by name.
		return addCondition(" AND ", new Exists(pChildTable, pChildTable.getColumnByName(pChildColumnName),
				mTable.getColumnByName(pParentColumnName), pChildCriteria));
	}

	@Override
	public String toString() {
		StringBuilder sql = new StringBuilder();
		List<Bind> binds = new ArrayList<>();
		render(sql, binds);
		// For logging: the SQL text, then the bound values in parameter order.
		return sql + " " + binds;
	}

	/**
	 * Appends the conditions (without WHERE) to pSql and their values to pBinds.
	 */
	void render(StringBuilder pSql, List<Bind> pBinds) {
		// Binds are collected in the same order as their ? appear in the text, including those
		// inside an EXISTS. That keeps bindAll's indexes aligned with the SQL.
		for (Part part : mParts) {
			part.render(pSql, pBinds);
		}
	}

	/**
	 * Binds pBinds in order from parameter 1 on.
	 */
	static void bindAll(PreparedStatement pStatement, List<Bind> pBinds) throws SQLException {
		// JDBC parameter indexes start at 1.
		int index = 1;
		for (Bind bind : pBinds) {
			bind.bind(pStatement, index++);
		}
	}

	private FlexDBQueryCriteria addCondition(String pConnector, Part pCondition) {
		if (mNeedConnector) {
			mParts.add(new Text(pConnector));
		}
		mParts.add(pCondition);
		mNeedConnector = true;
		return this;
	}

	private Condition equalCondition(int pAttributeIndex, Object pValue) {
		FlexDBColumn column = mTable.getColumn(pAttributeIndex);
		String name = mTable.getQualifiedColumnName(column);
		if (pValue == null) {
			return new Condition(name + " IS NULL", null);
		}
		return new Condition(name + " = ?", new Bind(column, pValue));
	}

	private Condition compareCondition(int pAttributeIndex, String pOperator, Object pValue) {
		FlexDBColumn column = mTable.getColumn(pAttributeIndex);
		return new Condition(mTable.getQualifiedColumnName(column) + pOperator + "?", new Bind(column, pValue));
	}

	/**
	 * A value bound to one parameter: by its column's type, or as an int when there is no column
	 * (LIMIT, OFFSET).
	 */
	static final class Bind {
		private final FlexDBColumn mColumn;
		private final Object mValue;

		Bind(FlexDBColumn pColumn, Object pValue) {
			mColumn = pColumn;
			mValue = pValue;
		}

		void bind(PreparedStatement pStatement, int pIndex) throws SQLException {
			if (mColumn != null) {
				mColumn.bind(pStatement, pIndex, mValue);
			} else {
				// A value without a column must be a Number. intValue narrows a long or a decimal
				// to an int.
				pStatement.setInt(pIndex, ((Number) mValue).intValue());
			}
		}

		@Override
		public String toString() {
			return String.valueOf(mValue);
		}
	}

	/** A piece of the WHERE text. */
	private interface Part {
		void render(StringBuilder pSql, List<Bind> pBinds);
	}

	private static final class Text implements Part {
		private final String mText;

		Text(String pText) {
			mText = pText;
		}

		@Override
		public void render(StringBuilder pSql, List<Bind> pBinds) {
			pSql.append(mText);
		}
	}

	private static final class Condition implements Part {
		private final String mSql;
		private final Bind mBind;

		Condition(String pSql, Bind pBind) {
			mSql = pSql;
			mBind = pBind;
		}

		@Override
		public void render(StringBuilder pSql, List<Bind> pBinds) {
			pSql.append(mSql);
			if (mBind != null) {
				pBinds.add(mBind);
			}
		}
	}

	/** EXISTS on a child table, rendered when the select is built. */
	private final class Exists implements Part {
		private final FlexDBTable<?> mChildTable;
		private final FlexDBColumn mChildColumn;
		private final FlexDBColumn mParentColumn;
		private final FlexDBQueryCriteria mChildCriteria;

		Exists(FlexDBTable<?> pChildTable, FlexDBColumn pChildColumn, FlexDBColumn pParentColumn,
			   FlexDBQueryCriteria pChildCriteria) {
			mChildTable = pChildTable;
			mChildColumn = pChildColumn;
			mParentColumn = pParentColumn;
			mChildCriteria = pChildCriteria;
		}

		@Override
		public void render(StringBuilder pSql, List<Bind> pBinds) {
			// For example: EXISTS (SELECT 1 FROM S.CHILD WHERE S.CHILD.PID = S.PARENT.ID AND
			// (S.CHILD.X = ?)). The qualified names correlate the two tables without aliases.
			pSql.append("EXISTS (SELECT 1 FROM ").append(mChildTable.getQualifiedTableName())
				.append(" WHERE ").append(mChildTable.getQualifiedColumnName(mChildColumn))
				.append(" = ").append(mTable.getQualifiedColumnName(mParentColumn));
			// Empty child criteria give a plain existence test with no trailing AND.
			if (!mChildCriteria.isEmpty()) {
				pSql.append(" AND (");
				mChildCriteria.render(pSql, pBinds);
				pSql.append(')');
			}
			pSql.append(')');
		}
	}
}
