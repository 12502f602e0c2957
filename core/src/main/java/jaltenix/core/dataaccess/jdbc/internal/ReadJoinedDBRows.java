/*
 * Loads a parent row's children along a join definition and hands them to the parent by
 * reflection. readChildRows reads the parent's join attribute value, passes it to selectChildRows,
 * which queries the child table for rows whose child join attribute equals it, and then gives the
 * result to setChildRowsOnParent. Both static helpers are package-visible so ManageChildRows can
 * select the same children, match them against data objects and set its own final list on the
 * parent.
 */
package jaltenix.core.dataaccess.jdbc.internal;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.FlexRowJoinDef;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the child rows of a parent row along a join and hands them to the parent's
 * set&lt;PropertyName&gt;(List).
 */
public class ReadJoinedDBRows<P extends FlexDBRow<?, P>, C extends FlexDBRow<?, C>> {

	private final FlexTransaction mTxn;
	private final P mParentRow;
	private final FlexRowJoinDef<P, C> mJoinDef;

	public ReadJoinedDBRows(FlexTransaction pTxn, P pParentRow, FlexRowJoinDef<P, C> pJoinDef) {
		mTxn = pTxn;
		mParentRow = pParentRow;
		mJoinDef = pJoinDef;
	}

	/**
	 * Selects the children, sets them on the parent and returns them.
	 */
	public List<C> readChildRows() throws SQLException {
		// Children belong to this parent when their child join attribute holds this value.
		Object parentValue = mParentRow.getAttributeValue(mJoinDef.getParentAttributeIndex());
		List<C> rows = selectChildRows(mTxn, mJoinDef, parentValue);
		setChildRowsOnParent(mParentRow, mJoinDef.getPropertyName(), rows);
		return rows;
	}

	/**
	 * The child rows whose join attribute equals pParentValue, by primary key.
	 */
	static <C extends FlexDBRow<?, C>> List<C> selectChildRows(FlexTransaction pTxn, FlexRowJoinDef<?, C> pJoinDef,
															  Object pParentValue) throws SQLException {
		FlexDBTable<C> childTable = pJoinDef.getChildTable();
		// The first column flagged as primary key fixes the sort order; a child table with no
		// primary-key column makes orElseThrow throw NoSuchElementException.
		FlexDBColumn key = childTable.getColumns().stream().filter(FlexDBColumn::isPrimaryKey).findFirst().orElseThrow();
		// The result is copied into a new ArrayList, a list separate from the one selectAll
		// returns.
		return new ArrayList<>(childTable.selectAll(pTxn,
				childTable.createQueryCriteria().andEqual(pJoinDef.getChildAttributeIndex(), pParentValue),
				childTable.createOrderByCriteria().ascending(key.getAttributeIndex()), null));
	}

	/**
	 * Calls pParent.set&lt;pPropertyName&gt;(pRows).
	 */
	static void setChildRowsOnParent(Object pParent, String pPropertyName, List<?> pRows) {
		try {
			// getMethod needs a public method with this exact name and a List parameter, e.g.
			// property Lines needs setLines(List); a setter typed ArrayList or a missing one
			// raises NoSuchMethodException.
			pParent.getClass().getMethod("set" + pPropertyName, List.class).invoke(pParent, pRows);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, including an exception thrown inside the setter, surfaces
			// unchecked as FlexFrameworkException.
			throw new FlexFrameworkException(e);
		}
	}
}
