/*
 * Holds one installed plugin version row: its own id, the owning plugin's id, the version text and
 * an active flag.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * One installed version of a plugin and whether it is the active one.
 */
public class PluginVersionDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mPluginVersionId;
	/**
	 * Several version rows can share one plugin id; they differ by their version id and version
	 * text.
	 */
	private Long mPluginId;
	private String mPluginVersion;
	/**
	 * A primitive, so it reads false until set and can never be null, unlike the Long ids.
	 */
	private boolean mActive;

	public Long getPluginVersionId() {
		return mPluginVersionId;
	}

	public void setPluginVersionId(Long pPluginVersionId) {
		mPluginVersionId = pPluginVersionId;
	}

	public Long getPluginId() {
		return mPluginId;
	}

	public void setPluginId(Long pPluginId) {
		mPluginId = pPluginId;
	}

	public String getPluginVersion() {
		return mPluginVersion;
	}

	public void setPluginVersion(String pPluginVersion) {
		mPluginVersion = pPluginVersion;
	}

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean pActive) {
		mActive = pActive;
	}
}
