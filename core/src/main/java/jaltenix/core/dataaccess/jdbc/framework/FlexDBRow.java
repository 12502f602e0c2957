package jaltenix.core.dataaccess.jdbc.framework;

import jaltenix.core.dataaccess.exceptions.FlexRowNotFoundException;
import jaltenix.core.dataaccess.exceptions.FlexValidationException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowAttributeSetBehavior;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One row of a table: a value per attribute plus the value last read from or written to the
 * database. Writes run the hooks, then the validators, then the SQL; update writes only the
 * changed columns.
 */
public abstract class FlexDBRow<D extends FlexDataObject, R extends FlexDBRow<D, R>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final FlexLogger LOG = FlexLogger.getLogger(FlexDBRow.class.getName());

	public static final int DML_INSERT = 1;
	public static final int DML_UPDATE = 2;
	public static final int DML_DELETE = 3;

	/**
	 * Not serialized; after deserialization setDef must attach the definition again before any
	 * other call.
	 */
	private transient FlexDBTable<R> mDef;
	/**
	 * Current values, indexed by attribute index; both arrays have one slot per column.
	 */
	private Object[] mValues;
	private Object[] mDbValues;
	private boolean mNew;
	/**
	 * Built lazily from the hooks; null means "rebuild on next use".
	 */
	private transient List<FlexRowValidator<R>> mValidators;
	private transient List<FlexRowAttributeSetBehavior<R>> mSetBehaviors;

	protected FlexDBRow(FlexDBTable<R> pDef) {
		setDef(pDef);
	}

	public FlexDBTable<R> getDef() {
		return mDef;
	}

	/**
	 * Attaches the table definition (after deserialization).
	 */
	public void setDef(FlexDBTable<R> pDef) {
		mDef = pDef;
		int size = pDef.getColumns().size();
		// Arrays are allocated only when absent, so calling setDef on a deserialized row keeps its
		// values.
		if (mValues == null) {
			mValues = new Object[size];
			mDbValues = new Object[size];
		}
		// Cleared so the next validate or set rebuilds them; _lovValidator and
		// _truncateSetAttributeBehavior read column data from mDef when created.
		mValidators = null;
		mSetBehaviors = null;
	}

	public Object getAttributeValue(int pAttributeIndex) {
		return mValues[pAttributeIndex];
	}

	/**
	 * Stores the value after the row's set behaviours have run on it.
	 */
	@SuppressWarnings("unchecked")
	public void setAttributeValue(int pAttributeIndex, Object pValue) {
		Object value = pValue;
		for (FlexRowAttributeSetBehavior<R> behavior : getSetBehaviors()) {
			// Behaviours run in the order added, each one receiving the previous one's result.
			value = behavior.onSet((R) this, pAttributeIndex, value);
		}
		mValues[pAttributeIndex] = value;
	}

	/** The value as last read from or written to the database. */
	public Object getDbAttributeValue(int pAttributeIndex) {
		return mDbValues[pAttributeIndex];
	}

	/** True from createNewRow until the transaction that wrote it commits. */
	public boolean isNew() {
		return mNew;
	}

	/** True when the value differs from the database value. */
	public boolean isAttributeUpdated(int pAttributeIndex) {
		// Uses equals, so two nulls count as unchanged, while Long 1 and Integer 1 count as
		// changed.
		return !Objects.equals(mValues[pAttributeIndex], mDbValues[pAttributeIndex]);
	}

	/**
	 * Inserts every column: _beforeDML, the validators, the INSERT, then pTxn.rowInserted.
	 */
	public void insert(FlexTransaction pTxn) throws SQLException {
		String methodName = "insert";
		LOG.logFinerEntering(methodName, this);
		// The hook runs before the validators, so values it sets are validated too.
		_beforeDML(DML_INSERT, pTxn);
		validate();
		List<FlexDBColumn> columns = mDef.getColumns();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (FlexDBColumn column : columns) {
			if (names.length() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(column.getName());
			marks.append('?');
		}
		// With columns ID, NAME this is "INSERT INTO S.T (ID, NAME) VALUES (?, ?)"; the bind loop
		// walks the same list, so marks and values line up.
		String sql = "INSERT INTO " + mDef.getQualifiedTableName() + " (" + names + ") VALUES (" + marks + ")";
		mDef.getLogger().logFine(methodName, "{0}", sql);
		try (PreparedStatement statement = pTxn.getConnection().prepareStatement(sql)) {
			int index = 1;
			for (FlexDBColumn column : columns) {
				column.bind(statement, index++, mValues[column.getAttributeIndex()]);
			}
			statement.executeUpdate();
		}
		// Reached only when the INSERT did not throw; otherwise the database values stay as they
		// were and the row still shows as changed.
		System.arraycopy(mValues, 0, mDbValues, 0, mValues.length);
		pTxn.rowInserted(this);
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Updates the changed columns: _beforeDML, _beforeUpdate, the validators, the UPDATE (none when
	 * nothing changed), then pTxn.rowUpdated.
	 */
	public void update(FlexTransaction pTxn) throws SQLException {
		String methodName = "update";
		LOG.logFinerEntering(methodName, this);
		_beforeDML(DML_UPDATE, pTxn);
		_beforeUpdate(pTxn);
		validate();
		List<FlexDBColumn> changed = new ArrayList<>();
		for (FlexDBColumn column : mDef.getColumns()) {
			if (isAttributeUpdated(column.getAttributeIndex())) {
				changed.add(column);
			}
		}
		// With nothing changed no statement runs, but rowUpdated is still called.
		if (!changed.isEmpty()) {
			FlexDBColumn key = mDef.getPrimaryKeyColumn();
			// The key comes from the database value, so a row whose key was changed in memory
			// still targets its stored row; the new key goes into SET.
			Object keyValue = mDbValues[key.getAttributeIndex()];
			StringBuilder sql = new StringBuilder("UPDATE ").append(mDef.getQualifiedTableName()).append(" SET ");
			for (int i = 0; i < changed.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(changed.get(i).getName()).append(" = ?");
			}
			sql.append(" WHERE ").append(mDef.getQualifiedColumnName(key)).append(" = ?");
			mDef.getLogger().logFine(methodName, "{0}", sql);
			try (PreparedStatement statement = pTxn.getConnection().prepareStatement(sql.toString())) {
				int index = 1;
				for (FlexDBColumn column : changed) {
					column.bind(statement, index++, mValues[column.getAttributeIndex()]);
				}
				// The key follows the changed columns: with two changed columns it is parameter 3.
				key.bind(statement, index, keyValue);
				// Zero rows updated throws, and the database values are then left unchanged.
				if (statement.executeUpdate() == 0) {
					throw new FlexRowNotFoundException(keyValue, mDef.getTableName());
				}
			}
			// Only the written columns become the new database values.
			for (FlexDBColumn column : changed) {
				mDbValues[column.getAttributeIndex()] = mValues[column.getAttributeIndex()];
			}
		}
		pTxn.rowUpdated(this);
		LOG.logFinerExiting(methodName, changed);
	}

	/**
	 * Deletes the row by its primary key: _beforeDML, the DELETE, then pTxn.rowDeleted.
	 */
	public void delete(FlexTransaction pTxn) throws SQLException {
		String methodName = "delete";
		LOG.logFinerEntering(methodName, this);
		_beforeDML(DML_DELETE, pTxn);
		FlexDBColumn key = mDef.getPrimaryKeyColumn();
		// Deletes by the database key value, not the current one; the row's values are not changed
		// afterwards.
		Object keyValue = mDbValues[key.getAttributeIndex()];
		String sql = "DELETE FROM " + mDef.getQualifiedTableName() + " WHERE " + mDef.getQualifiedColumnName(key) + " = ?";
		mDef.getLogger().logFine(methodName, "{0}", sql);
		try (PreparedStatement statement = pTxn.getConnection().prepareStatement(sql)) {
			key.bind(statement, 1, keyValue);
			if (statement.executeUpdate() == 0) {
				throw new FlexRowNotFoundException(keyValue, mDef.getTableName());
			}
		}
		pTxn.rowDeleted(this);
		LOG.logFinerExiting(methodName);
	}

	/**
	 * The next value of the sequence SCHEMA.pSequenceName, read in the thread's current
	 * transaction.
	 */
	protected Long _nextSequenceNumber(String pSequenceName) throws SQLException {
		// Uses the thread's current transaction, not one passed in.
		try (PreparedStatement statement = FlexTransaction.getCurrent().getConnection().prepareStatement("SELECT nextval(?)")) {
			// The sequence name is bound as a text parameter, qualified with the schema, not put
			// into the SQL.
			statement.setString(1, mDef.getSchemaName() + "." + pSequenceName);
			try (ResultSet resultSet = statement.executeQuery()) {
				resultSet.next();
				return resultSet.getLong(1);
			}
		}
	}

	/** "Y" is true, anything else false. */
	protected boolean toBoolean(String pValue) {
		// Case-sensitive; null and "y" give false.
		return "Y".equals(pValue);
	}

	/**
	 * A validator that fails (FLEX-00010, attribute name and value) when the attribute holds a
	 * value that is no constant name of pEnumClass; null passes.
	 */
	protected FlexRowValidator<R> _lovValidator(int pAttributeIndex, Class<? extends Enum<?>> pEnumClass) {
		// Read once, when the validator is created.
		String attributeName = mDef.getColumn(pAttributeIndex).getAttributeName();
		return row -> {
			Object value = row.getAttributeValue(pAttributeIndex);
			if (value != null) {
				for (Enum<?> constant : pEnumClass.getEnumConstants()) {
					// Compares by toString, so both an enum constant and its exact name as a
					// String pass.
					if (constant.name().equals(value.toString())) {
						return;
					}
				}
				throw new FlexValidationException("FLEX-00010", attributeName, value);
			}
		};
	}

	/** A set behaviour that cuts a String set on that attribute to the column size (in characters). */
	protected FlexRowAttributeSetBehavior<R> _truncateSetAttributeBehavior(int pAttributeIndex) {
		// Read once, when the behaviour is created.
		int size = mDef.getColumn(pAttributeIndex).getSize();
		return (row, index, value) -> {
			// Other attributes, null and non-String values pass unchanged.
			if (index == pAttributeIndex && value instanceof String) {
				String text = (String) value;
				// Counts code points so a surrogate pair is never split: size 3 and "ab😀c" (5
				// chars, 4 code points) give "ab😀".
				if (text.codePointCount(0, text.length()) > size) {
					return text.substring(0, text.offsetByCodePoints(0, size));
				}
			}
			return value;
		};
	}

	/** Hook: called by createNewRow once the row is marked new. */
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
	}

	/** Hook: adds the row's validators (called once per row). */
	protected void _defineAdditionalValidators(List<FlexRowValidator<R>> pAllValidators) {
	}

	/** Hook: adds the behaviours run on each setAttributeValue (called once per row). */
	protected void _defineRowAttributeSetBehaviors(List<FlexRowAttributeSetBehavior<R>> pBehaviors) {
	}

	/** Hook: called by the transaction's commit, before the database commit, for each row written in it. */
	public void _beforeCommit() throws SQLException {
	}

	/**
	 * Called by the transaction after the commit: the row is no longer new.
	 */
	public void _afterCommit() {
		mNew = false;
	}

	/** Hook: called first by insert, update and delete with DML_INSERT, DML_UPDATE or DML_DELETE. */
	public void _beforeDML(int pDMLType, FlexTransaction pTxn) throws SQLException {
	}

	/** Hook: called by update after _beforeDML, before the validators. */
	public void _beforeUpdate(FlexTransaction pTxn) throws SQLException {
	}

	/** The data object of this row, for the row types that have one. */
	public D toDataObject() {
		throw new UnsupportedOperationException(getClass().getName() + " does not map to a data object");
	}

	/** Copies the data object's values into this row, for the row types that are written from one. */
	public void fromDataObject(D pDataObject) {
		throw new UnsupportedOperationException(getClass().getName() + " is not filled from a data object");
	}

	/** Copies the data object's values for a patch; by default as fromDataObject. */
	public void fromDataObjectPatch(D pDataObject) throws SQLException {
		fromDataObject(pDataObject);
	}

	@Override
	public String toString() {
		FlexDBColumn key = mDef.getPrimaryKeyColumn();
		// Shows the current key value, which may differ from the database one.
		return mDef.getQualifiedTableName() + "[" + key.getName() + "=" + mValues[key.getAttributeIndex()] + (mNew ? ", new]" : "]");
	}

	/** Marks a row made by createNewRow. */
	void markNew() {
		mNew = true;
	}

	/** Sets a value read from the database, as current and database value, without behaviours. */
	void setSelectedValue(int pAttributeIndex, Object pValue) {
		// Bypasses the set behaviours and leaves the attribute unchanged, so a value read back is
		// neither cut nor changed.
		mValues[pAttributeIndex] = pValue;
		mDbValues[pAttributeIndex] = pValue;
	}

	@SuppressWarnings("unchecked")
	private void validate() throws SQLException {
		// Built once per row, until setDef clears the list.
		if (mValidators == null) {
			mValidators = new ArrayList<>();
			_defineAdditionalValidators(mValidators);
		}
		for (FlexRowValidator<R> validator : mValidators) {
			// The first failing validator throws, and the rest do not run.
			validator.validate((R) this);
		}
	}

	private List<FlexRowAttributeSetBehavior<R>> getSetBehaviors() {
		if (mSetBehaviors == null) {
			mSetBehaviors = new ArrayList<>();
			_defineRowAttributeSetBehaviors(mSetBehaviors);
		}
		return mSetBehaviors;
	}
}
