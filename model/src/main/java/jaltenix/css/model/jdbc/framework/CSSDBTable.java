package jaltenix.css.model.jdbc.framework;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.ff.common.core.logging.FlexLogger;

/**
 * Base of the table definitions of the CSS schema; its rows are {@link CSSDBRow}s.
 */
public abstract class CSSDBTable<R extends FlexDBRow<?, R>> extends FlexDBTable<R> {

	/**
	 * The logger is named after the concrete table class, not CSSDBTable.
	 */
	private final FlexLogger mLogger = FlexLogger.getLogger(getClass().getName());

	/** An AttributesEnum declared in column order: both indexes come from ordinal(). */
	public interface Attribute {
		int ordinal();

		/** The 1-based JDBC column position. */
		default int columnIndex() {
			// For example, ordinal 0 gives column 1 and attribute 0. Inserting an enum entry in
			// the middle shifts every later column and attribute.
			return 1 + ordinal();
		}

		/** The 0-based attribute position. */
		default int attributeIndex() {
			return ordinal();
		}
	}

	public String getSchemaName() {
		return "CSS";
	}

	protected FlexLogger getLogger() {
		return mLogger;
	}
}
