package jaltenix.css.plugin;

/**
 * The operation that a plugin's impl class (named in its plugin.json) carries out for one execution.
 */
public interface IPluginOperation {

	/**
	 * Runs the operation; a thrown exception fails the execution with its message.
	 *
	 * @param pContext the plugin's execution context
	 * @throws Exception when the operation fails
	 */
	void execute(ExecutionContext pContext) throws Exception;
}
