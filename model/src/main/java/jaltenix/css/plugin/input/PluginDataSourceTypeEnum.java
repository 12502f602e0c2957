package jaltenix.css.plugin.input;

/**
 * Kind of data source that a request reads from.
 */
public enum PluginDataSourceTypeEnum {
	/**
	 * The constant name is the text that request data source rows hold as their source type, e.g.
	 * "ENVIRONMENT".
	 */
	ENVIRONMENT
}
