package jaltenix.core.dataaccess.jdbc.framework;

/**
 * A parent-child join of rows: child attribute = parent attribute. The children are handed to
 * the parent's set&lt;PropertyName&gt;(List).
 */
public class FlexRowJoinDef<P extends FlexDBRow<?, P>, C extends FlexDBRow<?, C>> {

	private final String mPropertyName;
	private int mParentAttributeIndex = -1;
	private FlexDBTable<C> mChildTable;
	private int mChildAttributeIndex = -1;

	/**
	 * @param pPropertyName the parent's property that holds the children, for example
	 *                      "RequestInputDBRows" for setRequestInputDBRows
	 */
	public FlexRowJoinDef(String pPropertyName) {
		mPropertyName = pPropertyName;
	}

	/** The parent table and its attribute the children point to. */
	public FlexRowJoinDef<P, C> parent(FlexDBTable<P> pTable, int pAttributeIndex) {
		pTable.getColumn(pAttributeIndex);
		mParentAttributeIndex = pAttributeIndex;
		return this;
	}

	/** The child table and its attribute that holds the parent's value. */
	public FlexRowJoinDef<P, C> child(FlexDBTable<C> pTable, int pAttributeIndex) {
		pTable.getColumn(pAttributeIndex);
		mChildTable = pTable;
		mChildAttributeIndex = pAttributeIndex;
		return this;
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public int getParentAttributeIndex() {
		checkComplete();
		return mParentAttributeIndex;
	}

	public FlexDBTable<C> getChildTable() {
		checkComplete();
		return mChildTable;
	}

	public int getChildAttributeIndex() {
		checkComplete();
		return mChildAttributeIndex;
	}

	private void checkComplete() {
		if (mParentAttributeIndex < 0 || mChildTable == null) {
			throw new IllegalStateException("The join " + mPropertyName + " needs both parent(...) and child(...)");
		}
	}
}
