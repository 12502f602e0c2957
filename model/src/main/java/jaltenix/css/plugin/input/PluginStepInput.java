package jaltenix.css.plugin.input;

import java.io.Serializable;

/**
 * One step that a plugin runs: the module and the step code within that module.
 */
public class PluginStepInput implements Serializable {

	/**
	 * Keep this fixed, or instances serialized earlier no longer read back.
	 */
	private static final long serialVersionUID = 1L;

	private String mModuleCode;

	private String mModuleStepCode;

	public String getModuleCode() {
		return mModuleCode;
	}

	public void setModuleCode(String pModuleCode) {
		mModuleCode = pModuleCode;
	}

	public String getModuleStepCode() {
		return mModuleStepCode;
	}

	public void setModuleStepCode(String pModuleStepCode) {
		mModuleStepCode = pModuleStepCode;
	}
}
