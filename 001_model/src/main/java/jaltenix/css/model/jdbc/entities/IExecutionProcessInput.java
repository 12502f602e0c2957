package jaltenix.css.model.jdbc.entities;

/**
 * One stored input of a request as an execution reads it: its code (a RequestInputEnum name) and
 * its JSON value.
 */
public interface IExecutionProcessInput {

	/**
	 * The input code, a RequestInputEnum name.
	 */
	String getInputCode();

	/**
	 * The stored JSON value of the input.
	 */
	String getInputValue();
}
