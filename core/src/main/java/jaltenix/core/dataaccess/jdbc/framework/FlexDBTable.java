package jaltenix.core.dataaccess.jdbc.framework;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria.Bind;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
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
		List<FlexDBColumn> columns = getColumns();
		if (pAttributeIndex < 0 || pAttributeIndex >= columns.size()) {
			throw new IllegalArgumentException(getQualifiedTableName() + " has no attribute index " + pAttributeIndex);
		}
		return columns.get(pAttributeIndex);
	}

	/** The index of the attribute of that name, or -1. */
	public int getAttributeIndex(String pAttributeName) {
		getColumns();
		Integer index = mAttributeIndexes.get(pAttributeName);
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

	/**
	 * The one row that matches, or null; more than one match is an error.
	 */
	public R selectOne(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria) throws SQLException {
		return selectSingle(pTxn, pCriteria, false);
	}

	/** The matching rows (null criteria: all), at most pLimit of them (-1: all). */
	public List<R> selectAll(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria, int pLimit) throws SQLException {
		return _selectColumns(pTxn, getColumns(), pCriteria, null, pLimit, 0, false);
	}

	/** One page (null: all) of the matching rows (null criteria: all) in that order (null: none). */
	public List<R> selectAll(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria, FlexDBOrderByCriteria pOrderBy,
							 FlexPageInput pPage) throws SQLException {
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
		if (index < 0) {
			throw new IllegalArgumentException(getQualifiedTableName() + " has no attribute " + pAttributeName);
		}
		List<R> rows = _selectColumns(pTxn, List.of(getColumn(index)), primaryKeyCriteria(pId), null, 1, 0, false);
		if (rows.isEmpty() || rows.get(0).getAttributeValue(index) == null) {
			return Optional.empty();
		}
		return Optional.of(((Number) rows.get(0).getAttributeValue(index)).longValue());
	}

	public FlexDBQueryCriteria createQueryCriteria() {
		return new FlexDBQueryCriteria(this);
	}

	public FlexDBOrderByCriteria createOrderByCriteria() {
		return new FlexDBOrderByCriteria(this);
	}

	/**
	 * Framework use (FlexSelectPartialStatement): selects pColumns of the matching rows. Rows
	 * read get those values as their database values and are handed to pTxn.rowSelected.
	 * pLimit below 0 means all rows; pForUpdate locks them.
	 */
	public List<R> _selectColumns(FlexTransaction pTxn, List<FlexDBColumn> pColumns, FlexDBQueryCriteria pCriteria,
								  FlexDBOrderByCriteria pOrderBy, int pLimit, int pOffset, boolean pForUpdate)
			throws SQLException {
		String methodName = "_selectColumns";
		checkOwnTable(pCriteria == null ? null : pCriteria.getTable(), "criteria");
		checkOwnTable(pOrderBy == null ? null : pOrderBy.getTable(), "order");
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < pColumns.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(getQualifiedColumnName(pColumns.get(i)));
		}
		sql.append(" FROM ").append(getQualifiedTableName());
		List<Bind> binds = new ArrayList<>();
		if (pCriteria != null && !pCriteria.isEmpty()) {
			sql.append(" WHERE ");
			pCriteria.render(sql, binds);
		}
		if (pOrderBy != null) {
			pOrderBy.render(sql);
		}
		if (pLimit >= 0) {
			sql.append(" LIMIT ?");
			binds.add(new Bind(null, pLimit));
		}
		if (pOffset > 0) {
			sql.append(" OFFSET ?");
			binds.add(new Bind(null, pOffset));
		}
		if (pForUpdate) {
			sql.append(" FOR UPDATE");
		}
		getLogger().logFine(methodName, "{0} {1}", sql, binds);
		List<R> rows = new ArrayList<>();
		try (PreparedStatement statement = pTxn.getConnection().prepareStatement(sql.toString())) {
			FlexDBQueryCriteria.bindAll(statement, binds);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					R row = createRowInstance();
					for (int i = 0; i < pColumns.size(); i++) {
						FlexDBColumn column = pColumns.get(i);
						row.setSelectedValue(column.getAttributeIndex(), column.read(resultSet, i + 1));
					}
					rows.add(row);
				}
			}
		}
		for (R row : rows) {
			pTxn.rowSelected(row);
		}
		return rows;
	}

	/** SCHEMA.TABLE.COLUMN of one of this table's columns. */
	String getQualifiedColumnName(FlexDBColumn pColumn) {
		return getQualifiedTableName() + "." + pColumn.getName();
	}

	/** The column of that database name, or null. */
	FlexDBColumn getColumnByName(String pColumnName) {
		getColumns();
		return pColumnName == null ? null : mColumnsByName.get(pColumnName.toUpperCase());
	}

	/** The single primary key column. */
	FlexDBColumn getPrimaryKeyColumn() {
		FlexDBColumn key = null;
		for (FlexDBColumn column : getColumns()) {
			if (column.isPrimaryKey()) {
				if (key != null) {
					throw new IllegalStateException(getQualifiedTableName() + " has more than one primary key column");
				}
				key = column;
			}
		}
		if (key == null) {
			throw new IllegalStateException(getQualifiedTableName() + " has no primary key column");
		}
		return key;
	}

	private FlexDBQueryCriteria primaryKeyCriteria(Object pId) {
		return createQueryCriteria().andEqual(getPrimaryKeyColumn().getAttributeIndex(), pId);
	}

	private R selectSingle(FlexTransaction pTxn, FlexDBQueryCriteria pCriteria, boolean pForUpdate) throws SQLException {
		List<R> rows = _selectColumns(pTxn, getColumns(), pCriteria, null, 2, 0, pForUpdate);
		if (rows.size() > 1) {
			throw new SQLException("More than one row of " + getQualifiedTableName() + " matches " + pCriteria);
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	private void checkOwnTable(FlexDBTable<?> pTable, String pWhat) {
		if (pTable != null && pTable != this) {
			throw new IllegalArgumentException("The " + pWhat + " on " + pTable.getQualifiedTableName()
					+ " cannot be used on " + getQualifiedTableName());
		}
	}

	private void buildStructure() {
		List<FlexDBColumn> declared = initStructure();
		FlexDBColumn[] byIndex = new FlexDBColumn[declared.size()];
		Map<String, Integer> attributeIndexes = new HashMap<>();
		Map<String, FlexDBColumn> columnsByName = new HashMap<>();
		for (FlexDBColumn column : declared) {
			int index = column.getAttributeIndex();
			if (index >= byIndex.length || byIndex[index] != null) {
				throw new IllegalStateException(getQualifiedTableName() + ": column " + column.getName()
						+ " has position " + column.getPosition() + ", which is out of range or taken");
			}
			byIndex[index] = column;
			attributeIndexes.put(column.getAttributeName(), index);
			columnsByName.put(column.getName().toUpperCase(), column);
		}
		mAttributeIndexes = attributeIndexes;
		mColumnsByName = columnsByName;
		List<FlexDBColumn> columns = new ArrayList<>(byIndex.length);
		Collections.addAll(columns, byIndex);
		mColumns = Collections.unmodifiableList(columns);
	}
}
