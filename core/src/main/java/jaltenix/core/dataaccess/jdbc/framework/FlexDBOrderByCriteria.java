package jaltenix.core.dataaccess.jdbc.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * The ORDER BY of a select on one table, in the order the columns were added.
 */
public class FlexDBOrderByCriteria {

	private final FlexDBTable<?> mTable;
	private final List<String> mTerms = new ArrayList<>();

	FlexDBOrderByCriteria(FlexDBTable<?> pTable) {
		mTable = pTable;
	}

	/** Orders by the attribute's column, lowest first. */
	public FlexDBOrderByCriteria ascending(int pAttributeIndex) {
		// The column is qualified like in FlexDBQueryCriteria. For example,
		// ascending(0).descending(2) gives "ORDER BY <col0> ASC, <col2> DESC".
		mTerms.add(mTable.getQualifiedColumnName(mTable.getColumn(pAttributeIndex)) + " ASC");
		return this;
	}

	/** Orders by the attribute's column, highest first. */
	public FlexDBOrderByCriteria descending(int pAttributeIndex) {
		mTerms.add(mTable.getQualifiedColumnName(mTable.getColumn(pAttributeIndex)) + " DESC");
		return this;
	}

	/** Appends " ORDER BY ..." to pSql when there is a term. */
	void render(StringBuilder pSql) {
		// No terms adds no ORDER BY, and the database then returns rows in no set order.
		if (!mTerms.isEmpty()) {
			pSql.append(" ORDER BY ").append(String.join(", ", mTerms));
		}
	}

	@Override
	public String toString() {
		return String.join(", ", mTerms);
	}
}
