package jaltenix.core.dataaccess.jdbc.framework;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria.Bind;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The definition of one table: its columns (from initStructure, built once) and the selects
 * that read its rows. All values are bound parameters; columns are qualified SCHEMA.TABLE.COLUMN.
 */
public abstract class FlexDBTable<R extends FlexDBRow<?, R>> {

	/** Columns in attribute-index order, built on first use. */
	private volatile List<FlexDBColumn> mColumns;
	/**
	 * Built together with mColumns and read only after getColumns has run.
	 */
	private Map<String, Integer> mAttributeIndexes;
	private Map<String, FlexDBColumn> mColumnsByName;

	/** The columns of the table, one per attribute. */
	protected abstract List<FlexDBColumn> initStructure();

	public abstract String getSchemaName();

	public abstract String getTableName();

	protected abstract FlexLogger getLogger();

	/** An empty row of this table. */
	public abstract R createRowInstance();

	/** The columns, at the list index of their attribute index. */
	public List<FlexDBColumn> getColumns() {
		// Double-checked locking: the volatile read avoids the lock once the structure is built.
		List<FlexDBColumn> columns = mColumns;
		if (columns == null) {
			synchronized (this) {
				if (mColumns == null) {
					buildStructure();
				}
				columns = mColumns;
			}
		}
		return columns;
	}

	public FlexDBColumn getColumn(int pAttributeIndex) {
		return getColumns().get(pAttributeIndex);
	}

	/** The index of the attribute of that name, or -1. */
	public int getAttributeIndex(String pAttributeName) {
		// Ensures the maps are built before they are read.
		getColumns();
		Integer index = mAttributeIndexes.get(pAttributeName);
		// An unknown name gives -1; passing that to getColumn throws IndexOutOfBoundsException.
		return index == null ? -1 : index;
	}

	/** SCHEMA.TABLE, for example CSS.REQUEST. */
	public String getQualifiedTableName() {
		return getSchemaName() + "." + getTableName();
	}

	/**
	 * A new row: marked new, then initialized by its _initializeCalledFromCreate.
	 */
	public R createNewRow(FlexTransaction pTxn) throws SQLException {
		R row = createRowInstance();
		// Marked before the hook runs, so the hook sees isNew as true.
		row.markNew();
		row._initializeCalledFromCreate(pTxn);
		return row;
	}

	/** The row with that primary key, or null. */
	public R selectByPrimaryKey(FlexTransaction pTxn, Object pId) throws SQLException {
		return selectSingle(pTxn, primaryKeyCriteria(pId), false);
	}

	/** The row with that primary key, locked until the transaction ends, or null. */
	public R selectByPrimaryKeyForUpdate(FlexTransaction pTxn, Object pId) throws SQLException {
		return selectSingle(pTxn, primaryKeyCriteria(pId), true);
	}

	/** The first row that matches, or null. */
	public R selectOne(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria) throws SQLException {
		return selectSingle(pTxn, pCriteria, false);
	}

	/** The matching rows, at most pLimit of them (-1: all). */
	public List<R> selectAll(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria, int pLimit) throws SQLException {
		return _selectColumns(pTxn, getColumns(), pCriteria, null, pLimit, 0, false);
	}

	/** One page (null: all) of the matching rows in that order (null: none). */
	public List<R> selectAll(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria, FlexDBOrderByCriteria pOrderBy,
							 FlexPageInput pPage) throws SQLException {
		// No page means limit -1 (all) and offset 0.
		int limit = pPage == null ? -1 : pPage.getLimit();
		int offset = pPage == null ? 0 : pPage.getOffset();
		return _selectColumns(pTxn, getColumns(), pCriteria, pOrderBy, limit, offset, false);
	}

	/**
	 * The value of one numeric column of the row with that primary key; empty when there is no
	 * such row or the value is null.
	 */
	public Optional<Long> selectLongColumnByPrimaryKey(FlexTransaction pTxn, Object pId, String pAttributeName)
			throws SQLException {
		int index = getAttributeIndex(pAttributeName);
		// Reads only that column, with limit 1; the row's other attributes stay null.
		List<R> rows = _selectColumns(pTxn, List.of(getColumn(index)), primaryKeyCriteria(pId), null, 1, 0, false);
		// The cast requires a column read as Long; an Integer value would throw
		// ClassCastException.
		return rows.isEmpty() ? Optional.empty() : Optional.ofNullable((Long) rows.get(0).getAttributeValue(index));
	}

	public FlexDBQueryCriteria createQueryCriteria() {
		return new FlexDBQueryCriteria(this);
	}

	public FlexDBOrderByCriteria createOrderByCriteria() {
		return new FlexDBOrderByCriteria(this);
	}

	/**
	 * Framework use: selects pColumns of the matching rows (pLimit below 0: all); each row read goes to pTxn.rowSelected.
	 */
	public List<R> _selectColumns(FlexTransaction pTxn, List<FlexDBColumn> pColumns, FlexDBQueryCriteria pCriteria,
								  FlexDBOrderByCriteria pOrderBy, int pLimit, int pOffset, boolean pForUpdate)
			throws SQLException {
		String methodName = "_selectColumns";
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < pColumns.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(getQualifiedColumnName(pColumns.get(i)));
		}
		sql.append(" FROM ").append(getQualifiedTableName());
		List<Bind> binds = new ArrayList<>();
		// pCriteria must not be null; an empty one selects without WHERE.
		if (!pCriteria.isEmpty()) {
			sql.append(" WHERE ");
			pCriteria.render(sql, binds);
		}
		if (pOrderBy != null) {
			pOrderBy.render(sql);
		}
		// A limit of 0 still adds LIMIT 0, which returns no rows; only negatives mean all.
		if (pLimit >= 0) {
			sql.append(" LIMIT ?");
			// Binds follow SQL order: criteria values, then limit, then offset.
			binds.add(new Bind(null, pLimit));
		}
		// An offset of 0 or less adds no OFFSET.
		if (pOffset > 0) {
			sql.append(" OFFSET ?");
			binds.add(new Bind(null, pOffset));
		}
		if (pForUpdate) {
			// Comes after LIMIT and OFFSET, for example "SELECT ... FROM S.T WHERE ... LIMIT ? FOR
			// UPDATE".
			sql.append(" FOR UPDATE");
		}
		getLogger().logFine(methodName, "{0} {1}", sql, binds);
		List<R> rows = new ArrayList<>();
		try (PreparedStatement statement = pTxn.getConnection().prepareStatement(sql.toString())) {
			FlexDBQueryCriteria.bindAll(statement, binds);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					R row = createRowInstance();
					// Result column i + 1 belongs to pColumns[i]; attributes not selected stay
					// null in both value arrays.
					for (int i = 0; i < pColumns.size(); i++) {
						FlexDBColumn column = pColumns.get(i);
						row.setSelectedValue(column.getAttributeIndex(), column.read(resultSet, i + 1));
					}
					rows.add(row);
				}
			}
		}
		// Called only after the result set is closed and all rows have been read.
		for (R row : rows) {
			pTxn.rowSelected(row);
		}
		return rows;
	}

	/** SCHEMA.TABLE.COLUMN of one of this table's columns. */
	String getQualifiedColumnName(FlexDBColumn pColumn) {
		return getQualifiedTableName() + "." + pColumn.getName();
	}

	FlexDBColumn getColumnByName(String pColumnName) {
		getColumns();
		return mColumnsByName.get(pColumnName);
	}

	FlexDBColumn getPrimaryKeyColumn() {
		// The first primary-key column; a table without one throws NoSuchElementException.
		return getColumns().stream().filter(FlexDBColumn::isPrimaryKey).findFirst().orElseThrow();
	}

	private FlexDBQueryCriteria primaryKeyCriteria(Object pId) {
		return createQueryCriteria().andEqual(getPrimaryKeyColumn().getAttributeIndex(), pId);
	}

	private R selectSingle(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria, boolean pForUpdate) throws SQLException {
		// Limit 1 and no order, so when several rows match, which one comes back is up to the
		// database.
		List<R> rows = _selectColumns(pTxn, getColumns(), pCriteria, null, 1, 0, pForUpdate);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private void buildStructure() {
		List<FlexDBColumn> columns = initStructure();
		Map<String, Integer> attributeIndexes = new HashMap<>();
		Map<String, FlexDBColumn> columnsByName = new HashMap<>();
		for (FlexDBColumn column : columns) {
			attributeIndexes.put(column.getAttributeName(), column.getAttributeIndex());
			columnsByName.put(column.getName(), column);
		}
		mAttributeIndexes = attributeIndexes;
		mColumnsByName = columnsByName;
		// Assigned last: the volatile write publishes the maps written before it, so no thread
		// sees mColumns without them.
		mColumns = columns;
	}
}
