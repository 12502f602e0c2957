package jaltenix.css.model.plugin;

/**
 * The plugin version that runs the requests of one application type.
 */
public class ActivePluginDetails {

	private final Long mActivePluginVersionId;

	/**
	 * Fixed at construction; there is no setter.
	 */
	public ActivePluginDetails(Long pActivePluginVersionId) {
		mActivePluginVersionId = pActivePluginVersionId;
	}

	public Long getActivePluginVersionId() {
		return mActivePluginVersionId;
	}
}
