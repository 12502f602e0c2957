package jaltenix.core.dataaccess.jdbc.internal;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.FlexRowJoinDef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
	 * Selects the children (none when the parent's value is null), sets them on the parent and
	 * returns them.
	 */
	public List<C> readChildRows() throws SQLException {
		if (mTxn == null) {
			throw new IllegalStateException("No open transaction to read " + mJoinDef.getPropertyName() + " of " + mParentRow);
		}
		Object parentValue = mParentRow.getAttributeValue(mJoinDef.getParentAttributeIndex());
		List<C> rows = parentValue == null ? new ArrayList<>() : selectChildRows(mTxn, mJoinDef, parentValue);
		setChildRowsOnParent(mParentRow, mJoinDef.getPropertyName(), rows);
		return rows;
	}

	/**
	 * The child rows whose join attribute equals pParentValue, by primary key when the child
	 * table has one.
	 */
	static <C extends FlexDBRow<?, C>> List<C> selectChildRows(FlexTransaction pTxn, FlexRowJoinDef<?, C> pJoinDef,
															  Object pParentValue) throws SQLException {
		FlexDBTable<C> childTable = pJoinDef.getChildTable();
		FlexDBColumn key = null;
		for (FlexDBColumn column : childTable.getColumns()) {
			if (column.isPrimaryKey()) {
				key = column;
				break;
			}
		}
		return new ArrayList<>(childTable.selectAll(pTxn,
				childTable.createQueryCriteria().andEqual(pJoinDef.getChildAttributeIndex(), pParentValue),
				key == null ? null : childTable.createOrderByCriteria().ascending(key.getAttributeIndex()),
				null));
	}

	/**
	 * Calls pParent.set&lt;pPropertyName&gt;(pRows).
	 */
	static void setChildRowsOnParent(Object pParent, String pPropertyName, List<?> pRows) throws SQLException {
		String setterName = "set" + pPropertyName;
		for (Method method : pParent.getClass().getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterCount() == 1
					&& method.getParameterTypes()[0].isAssignableFrom(List.class)) {
				try {
					method.invoke(pParent, pRows);
					return;
				} catch (InvocationTargetException e) {
					throw rethrow(e.getCause());
				} catch (IllegalAccessException e) {
					throw new FlexFrameworkException(e);
				}
			}
		}
		throw new FlexFrameworkException(new NoSuchMethodException(
				pParent.getClass().getName() + "." + setterName + "(List)"));
	}

	/**
	 * Rethrows what a reflective call threw: unchecked and SQL exceptions as they are, others
	 * wrapped.
	 */
	static SQLException rethrow(Throwable pCause) {
		if (pCause instanceof RuntimeException) {
			throw (RuntimeException) pCause;
		}
		if (pCause instanceof Error) {
			throw (Error) pCause;
		}
		if (pCause instanceof SQLException) {
			return (SQLException) pCause;
		}
		throw new FlexFrameworkException(pCause);
	}
}
