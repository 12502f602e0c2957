package jaltenix.core.dataaccess.jdbc;

/**
 * Work to run once a FlexTransaction has committed; a failure is logged, never thrown.
 */
@FunctionalInterface
public interface FlexCommitTracker {

	/** Called after the commit of the transaction the tracker was added to. */
	void afterCommit();
}
