package jaltenix.css.model.jdbc.generated.queries.execution;

/**
 * One row of ExecutionContextNamesQuery: a context name, null for lines without one.
 */
public class ExecutionContextNamesQueryResultRow {

	private final String mContextName;

	/**
	 * Set once in the constructor; with no setter, a row never changes.
	 */
	public ExecutionContextNamesQueryResultRow(String pContextName) {
		mContextName = pContextName;
	}

	public String getContextName() {
		return mContextName;
	}
}
