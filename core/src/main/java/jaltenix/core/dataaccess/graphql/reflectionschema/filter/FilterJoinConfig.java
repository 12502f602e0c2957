package jaltenix.core.dataaccess.graphql.reflectionschema.filter;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

import java.io.Serializable;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The joined tables that a paged query's filter offers, by filter field name. A filter on a joined
 * table becomes an EXISTS on that table.
 */
public abstract class FilterJoinConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The joins by filter field name.
	 */
	public abstract Map<String, FilterJoinConfigEntry> getJoinConfig();

	/**
	 * One joined table: child rows whose child column equals the parent row's parent column.
	 */
	public static class FilterJoinConfigEntry {

		private final String mParentColumn;
		private final String mChildColumn;
		private final FlexDBTable<?> mChildTable;
		/**
		 * Optional parts. They stay null unless a with-method sets them, and the with-methods
		 * return this so they chain after the constructor.
		 */
		private Consumer<FlexDBQueryCriteria> mStaticFilter;
		private FilterJoinConfig mChildConfig;

		/**
		 * pParentColumn names a column of the parent table and pChildColumn one of pChildTable.
		 * Both are column names, not attribute indexes.
		 */
		public FilterJoinConfigEntry(String pParentColumn, String pChildColumn, FlexDBTable<?> pChildTable) {
			mParentColumn = pParentColumn;
			mChildColumn = pChildColumn;
			mChildTable = pChildTable;
		}

		/**
		 * Adds fixed conditions to the child criteria whenever this join is filtered on.
		 */
		public FilterJoinConfigEntry withStaticFilter(Consumer<FlexDBQueryCriteria> pStaticFilter) {
			mStaticFilter = pStaticFilter;
			return this;
		}

		/**
		 * The joins offered below the child table.
		 */
		public FilterJoinConfigEntry withChildConfig(FilterJoinConfig pChildConfig) {
			// Lets joins nest: a filter on a join below the child table ends up as an EXISTS
			// inside the child's EXISTS.
			mChildConfig = pChildConfig;
			return this;
		}

		public String getParentColumn() {
			return mParentColumn;
		}

		public String getChildColumn() {
			return mChildColumn;
		}

		public FlexDBTable<?> getChildTable() {
			return mChildTable;
		}

		/**
		 * The fixed conditions, or null.
		 */
		public Consumer<FlexDBQueryCriteria> getStaticFilter() {
			return mStaticFilter;
		}

		/**
		 * The joins below the child table, or null.
		 */
		public FilterJoinConfig getChildConfig() {
			return mChildConfig;
		}
	}
}
