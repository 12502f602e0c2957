package jaltenix.core.dataaccess.jdbc.framework.impl;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A select of some columns of a table: the rows read hold only those attributes.
 */
public class FlexSelectPartialStatement<R extends FlexDBRow<?, R>> {

	private final FlexTransaction mTxn;
	private final FlexDBTable<R> mTable;
	private final int mLimit;
	/**
	 * Columns in the order of the select calls; the rows read leave all other attributes null.
	 */
	private final List<FlexDBColumn> mColumns = new ArrayList<>();
	/**
	 * Must be set before execute, since _selectColumns asks it whether it is empty.
	 */
	private FlexDBQueryCriteria mQueryCriteria;
	private FlexDBOrderByCriteria mOrderByCriteria;
	private List<R> mRows;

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
			// An unknown name gives index -1, and getColumn then throws IndexOutOfBoundsException.
			mColumns.add(mTable.getColumn(mTable.getAttributeIndex(name)));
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
		// Always offset 0 and without FOR UPDATE.
		mRows = mTable._selectColumns(mTxn, mColumns, mQueryCriteria, mOrderByCriteria, mLimit, 0, false);
	}

	public List<R> getRows() {
		// Null until execute has run.
		return mRows;
	}
}
