package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A select of some columns of a table (all when none is named): the rows read hold only those
 * attributes.
 */
public class FlexSelectPartialStatement<R extends FlexDBRow<?, R>> {

	private final FlexTransaction mTxn;
	private final FlexDBTable<R> mTable;
	private final int mLimit;
	private final List<FlexDBColumn> mColumns = new ArrayList<>();
	private FlexDBQueryCriteria mQueryCriteria;
	private FlexDBOrderByCriteria mOrderByCriteria;
	private List<R> mRows = Collections.emptyList();

	/**
	 * @param pLimit the most rows to read, -1 for all
	 */
	public FlexSelectPartialStatement(FlexTransaction pTxn, FlexDBTable<R> pTable, int pLimit) {
		mTxn = pTxn;
		mTable = pTable;
		mLimit = pLimit;
	}

	/** Adds the columns of these attribute names to the select. */
	public FlexSelectPartialStatement<R> select(String... pAttributeNames) {
		for (String name : pAttributeNames) {
			int index = mTable.getAttributeIndex(name);
			if (index < 0) {
				throw new IllegalArgumentException(mTable.getQualifiedTableName() + " has no attribute " + name);
			}
			mColumns.add(mTable.getColumn(index));
		}
		return this;
	}

	public void setQueryCriteria(FlexDBQueryCriteria pQueryCriteria) {
		mQueryCriteria = pQueryCriteria;
	}

	public void setOrderByCriteria(FlexDBOrderByCriteria pOrderByCriteria) {
		mOrderByCriteria = pOrderByCriteria;
	}

	/** Runs the select; the rows are then in getRows. */
	public void execute() throws SQLException {
		List<FlexDBColumn> columns = mColumns.isEmpty() ? mTable.getColumns() : mColumns;
		mRows = mTable._selectColumns(mTxn, columns, mQueryCriteria, mOrderByCriteria, mLimit, 0, false);
	}

	/** The rows of the last execute (none before it). */
	public List<R> getRows() {
		return mRows;
	}
}
