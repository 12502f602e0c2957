package jaltenix.core.dataaccess.jdbc.framework;

/**
 * A parent-child join of rows: child attribute = parent attribute. The children are handed to
 * the parent's set&lt;PropertyName&gt;(List).
 */
public class FlexRowJoinDef<P extends FlexDBRow<?, P>, C extends FlexDBRow<?, C>> {

	private final String mPropertyName;
	/**
	 * The attribute indexes are 0 until parent and child set them.
	 */
	private int mParentAttributeIndex;
	private FlexDBTable<C> mChildTable;
	private int mChildAttributeIndex;

	/**
	 * @param pPropertyName the parent's property that holds the children, for example
	 *                      "RequestInputDBRows" for setRequestInputDBRows
	 */
	public FlexRowJoinDef(String pPropertyName) {
		mPropertyName = pPropertyName;
	}

	/** The parent table and its attribute the children point to. */
	public FlexRowJoinDef<P, C> parent(FlexDBTable<P> pTable, int pAttributeIndex) {
		mParentAttributeIndex = pAttributeIndex;
		return this;
	}

	/** The child table and its attribute that holds the parent's value. */
	public FlexRowJoinDef<P, C> child(FlexDBTable<C> pTable, int pAttributeIndex) {
		// Each child row's value at mChildAttributeIndex is matched against the parent's value at
		// mParentAttributeIndex.
		mChildTable = pTable;
		mChildAttributeIndex = pAttributeIndex;
		return this;
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public int getParentAttributeIndex() {
		return mParentAttributeIndex;
	}

	public FlexDBTable<C> getChildTable() {
		return mChildTable;
	}

	public int getChildAttributeIndex() {
		return mChildAttributeIndex;
	}
}
