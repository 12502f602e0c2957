package jaltenix.css.model.jdbc.entities;

/**
 * One stored input of a request as an execution reads it.
 */
public interface IExecutionProcessInput {
	/** A RequestInputEnum name. */
	String getInputCode();

	/** The stored JSON value. */
	String getInputValue();
}
