package jaltenix.core.dataaccess.jdbc.internal;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.FlexRowJoinDef;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the child rows of a parent row from a list of child data objects: a data object whose
 * exist-check attribute names an existing child is updated into it, any other is inserted as a
 * new child of the parent; children not in the list can be deleted. The parent then gets the
 * full child list through its set&lt;PropertyName&gt;(List).
 */
public class ManageChildRows<PD extends FlexDataObject, CD extends FlexDataObject, P extends FlexDBRow<PD, P>,
		C extends FlexDBRow<CD, C>> {

	private static final FlexLogger LOG = FlexLogger.getLogger(ManageChildRows.class.getName());

	private final FlexRowJoinDef<P, C> mJoinDef;
	private P mParentRow;
	private int mChildExistCheckAttributeIndex = -1;
	private String mChildExistCheckAttributeName;

	public ManageChildRows(FlexRowJoinDef<P, C> pJoinDef) {
		mJoinDef = pJoinDef;
	}

	public void setParentRow(P pParentRow) {
		mParentRow = pParentRow;
	}

	/** The child attribute that identifies an existing child (usually its primary key). */
	public void setChildExistCheckAttributeIndex(int pChildExistCheckAttributeIndex) {
		mChildExistCheckAttributeIndex = pChildExistCheckAttributeIndex;
	}

	/** The name of that attribute; the data objects are read by its getter get&lt;Name&gt;. */
	public void setChildExistCheckAttributeName(String pChildExistCheckAttributeName) {
		mChildExistCheckAttributeName = pChildExistCheckAttributeName;
	}

	/**
	 * Updates or inserts a child row per data object (and deletes the children not named when
	 * pDeleteMissing), then sets the child rows on the parent and returns them.
	 */
	public List<C> manageChildRows(FlexTransaction pTxn, List<CD> pDataObjects, boolean pDeleteMissing) throws SQLException {
		String methodName = "manageChildRows";
		LOG.logFinerEntering(methodName, mJoinDef.getPropertyName(), mParentRow, pDeleteMissing);
		if (mParentRow == null) {
			throw new IllegalStateException("No parent row set for " + mJoinDef.getPropertyName());
		}
		FlexDBTable<C> childTable = mJoinDef.getChildTable();
		int childJoinIndex = mJoinDef.getChildAttributeIndex();
		int existIndex = resolveExistCheckIndex(childTable);
		String existName = mChildExistCheckAttributeName != null
				? mChildExistCheckAttributeName
				: childTable.getColumn(existIndex).getAttributeName();
		Object parentValue = mParentRow.getAttributeValue(mJoinDef.getParentAttributeIndex());
		if (parentValue == null) {
			throw new IllegalStateException("The parent row " + mParentRow + " has no value to join "
					+ mJoinDef.getPropertyName() + " on");
		}

		List<C> existingRows = ReadJoinedDBRows.selectChildRows(pTxn, mJoinDef, parentValue);
		Map<Object, C> existingByKey = new HashMap<>();
		for (C row : existingRows) {
			Object key = normalizeKey(row.getAttributeValue(existIndex));
			if (key != null) {
				existingByKey.put(key, row);
			}
		}

		Set<C> kept = Collections.newSetFromMap(new IdentityHashMap<>());
		List<C> childRows = new ArrayList<>();
		List<CD> dataObjects = pDataObjects == null ? Collections.emptyList() : pDataObjects;
		for (CD dataObject : dataObjects) {
			Object key = normalizeKey(readAttribute(dataObject, existName));
			C row = key == null ? null : existingByKey.get(key);
			if (row != null && kept.add(row)) {
				row.fromDataObject(dataObject);
				row.update(pTxn);
			} else {
				row = childTable.createNewRow(pTxn);
				row.setAttributeValue(childJoinIndex, parentValue);
				row.fromDataObject(dataObject);
				// the child belongs to this parent whatever the data object says
				if (FlexCommonUtils.areNotEqual(row.getAttributeValue(childJoinIndex), parentValue)) {
					row.setAttributeValue(childJoinIndex, parentValue);
				}
				row.insert(pTxn);
			}
			childRows.add(row);
		}
		for (C row : existingRows) {
			if (!kept.contains(row)) {
				if (pDeleteMissing) {
					row.delete(pTxn);
				} else {
					childRows.add(row);
				}
			}
		}
		ReadJoinedDBRows.setChildRowsOnParent(mParentRow, mJoinDef.getPropertyName(), childRows);
		LOG.logFinerExiting(methodName, childRows.size());
		return childRows;
	}

	private int resolveExistCheckIndex(FlexDBTable<C> pChildTable) {
		if (mChildExistCheckAttributeIndex >= 0) {
			return mChildExistCheckAttributeIndex;
		}
		int index = mChildExistCheckAttributeName == null ? -1 : pChildTable.getAttributeIndex(mChildExistCheckAttributeName);
		if (index < 0) {
			throw new IllegalStateException("No child exist-check attribute set for " + mJoinDef.getPropertyName());
		}
		return index;
	}

	/** The value of the data object's getter get&lt;pAttributeName&gt;. */
	private static Object readAttribute(Object pDataObject, String pAttributeName) throws SQLException {
		try {
			Method getter = pDataObject.getClass().getMethod("get" + pAttributeName);
			return getter.invoke(pDataObject);
		} catch (InvocationTargetException e) {
			throw ReadJoinedDBRows.rethrow(e.getCause());
		} catch (NoSuchMethodException | IllegalAccessException e) {
			throw new FlexFrameworkException(e);
		}
	}

	/** Whole numbers compare as Long, whatever their boxed type. */
	private static Object normalizeKey(Object pValue) {
		if (pValue instanceof Integer || pValue instanceof Short || pValue instanceof Byte) {
			return ((Number) pValue).longValue();
		}
		return pValue;
	}
}
