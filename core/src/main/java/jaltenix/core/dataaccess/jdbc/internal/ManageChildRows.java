package jaltenix.core.dataaccess.jdbc.internal;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexRowJoinDef;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the child rows of a parent row from a list of child data objects: a data object whose
 * exist-check attribute names an existing child is updated into it, any other is inserted as a
 * new child of the parent; children not in the list can be deleted. The parent then gets the
 * child rows through its set&lt;PropertyName&gt;(List).
 */
public class ManageChildRows<PD extends FlexDataObject, CD extends FlexDataObject, P extends FlexDBRow<PD, P>,
		C extends FlexDBRow<CD, C>> {

	/**
	 * Logs at FINER, so entry and exit text is only built when that level is enabled.
	 */
	private static final FlexLogger LOG = FlexLogger.getLogger(ManageChildRows.class.getName());

	private final FlexRowJoinDef<P, C> mJoinDef;
	private P mParentRow;
	private int mChildExistCheckAttributeIndex;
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
		int childJoinIndex = mJoinDef.getChildAttributeIndex();
		// Read once: the same value selects the existing children and is written into each
		// inserted one.
		Object parentValue = mParentRow.getAttributeValue(mJoinDef.getParentAttributeIndex());

		// Keyed by exist-check value, in the select's primary-key order. If two children share a
		// value, only the later one stays in the map.
		Map<Object, C> existingByKey = new LinkedHashMap<>();
		for (C row : ReadJoinedDBRows.selectChildRows(pTxn, mJoinDef, parentValue)) {
			existingByKey.put(row.getAttributeValue(mChildExistCheckAttributeIndex), row);
		}
		List<C> childRows = new ArrayList<>();
		for (CD dataObject : pDataObjects) {
			// remove, not get: each existing child matches at most one data object, so a second
			// data object with the same value is inserted as a new child. A value no child has,
			// null included, also leads to an insert.
			C row = existingByKey.remove(readAttribute(dataObject));
			if (row != null) {
				row.fromDataObject(dataObject);
				row.update(pTxn);
			} else {
				row = mJoinDef.getChildTable().createNewRow(pTxn);
				row.fromDataObject(dataObject);
				// The child belongs to this parent whatever the data object says.
				row.setAttributeValue(childJoinIndex, parentValue);
				row.insert(pTxn);
			}
			childRows.add(row);
		}
		// What is left was named by no data object. Example: existing keys 1, 2, 3 and data
		// objects for 3 and 5 update 3 and insert 5. Then 1 and 2 are deleted, or the list becomes
		// [3, 5, 1, 2].
		for (C row : existingByKey.values()) {
			if (pDeleteMissing) {
				row.delete(pTxn);
			} else {
				childRows.add(row);
			}
		}
		ReadJoinedDBRows.setChildRowsOnParent(mParentRow, mJoinDef.getPropertyName(), childRows);
		LOG.logFinerExiting(methodName, childRows.size());
		return childRows;
	}

	/** The value of the data object's getter get&lt;exist-check attribute name&gt;. */
	private Object readAttribute(CD pDataObject) {
		try {
			// getMethod finds only public getters, inherited ones included. A missing getter, or
			// one that throws, ends in FlexFrameworkException.
			return pDataObject.getClass().getMethod("get" + mChildExistCheckAttributeName).invoke(pDataObject);
		} catch (ReflectiveOperationException e) {
			throw new FlexFrameworkException(e);
		}
	}
}
