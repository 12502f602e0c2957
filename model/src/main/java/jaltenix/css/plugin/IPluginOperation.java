package jaltenix.css.plugin;

/**
 * The operation that a plugin's impl class (named in its plugin.json) carries out for one execution.
 */
public interface IPluginOperation {

	/**
	 * Runs the operation; a thrown exception fails the execution with its message.
	 */
	void execute(ExecutionContext pContext) throws Exception;
}
