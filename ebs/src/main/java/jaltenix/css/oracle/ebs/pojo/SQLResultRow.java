package jaltenix.css.oracle.ebs.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing a row in a SQL result set.
 *
 */
public class SQLResultRow implements Serializable {

	private static final long serialVersionUID = -8133073860999057912L;

	Map<String, Object> mSqlRow = new HashMap<>();

	public SQLResultRow(Map<String, Object> pSqlRow) {
		// The caller's map is stored as-is, so later changes to it show up in this row; a null map
		// makes every lookup throw.
		this.mSqlRow = pSqlRow;
	}

	/**
	 * Get the value of the specified column for this row.
	 */
	public Object getAttributeValue(String pAttribute) {
		// Returns null both for a missing column and for a column whose value is null.
		return mSqlRow.get(pAttribute);
	}
}
