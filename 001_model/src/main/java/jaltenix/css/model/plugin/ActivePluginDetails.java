package jaltenix.css.model.plugin;

import jaltenix.css.model.enums.CSSApplicationTypeEnum;

/**
 * The plugin version that runs the requests of one application type.
 */
public class ActivePluginDetails {

	private final CSSApplicationTypeEnum mApplicationType;
	private final String mPluginCode;
	private final Long mActivePluginVersionId;
	private final String mActivePluginVersion;

	public ActivePluginDetails(CSSApplicationTypeEnum pApplicationType, String pPluginCode, Long pActivePluginVersionId,
							   String pActivePluginVersion) {
		mApplicationType = pApplicationType;
		mPluginCode = pPluginCode;
		mActivePluginVersionId = pActivePluginVersionId;
		mActivePluginVersion = pActivePluginVersion;
	}

	public Long getActivePluginVersionId() {
		return mActivePluginVersionId;
	}

	@Override
	public String toString() {
		return "ActivePluginDetails[" + mApplicationType + ": " + mPluginCode + " " + mActivePluginVersion + " (" + mActivePluginVersionId + ")]";
	}
}
