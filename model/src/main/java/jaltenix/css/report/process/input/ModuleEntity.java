package jaltenix.css.report.process.input;

import java.io.Serializable;

/**
 * One entity of a module that a request runs on, named as the plugin knows it.
 */
public class ModuleEntity implements Serializable {

	/**
	 * Keep this fixed, or serialized entities no longer read back.
	 */
	private static final long serialVersionUID = 1L;

	private String mName;

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}
}
