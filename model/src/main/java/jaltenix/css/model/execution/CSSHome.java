package jaltenix.css.model.execution;

import java.io.File;

/**
 * The server's folder (system property css.home, read on every call) and the folders under it: plugins/, work/, plans/.
 */
public final class CSSHome {

	private CSSHome() {
	}

	public static File getHomeDirectory() {
		// Example: with no css.home and user.home /home/u, the home is /home/u/css-home. A
		// relative css.home resolves against the working directory.
		return new File(System.getProperty("css.home", new File(System.getProperty("user.home"), "css-home").getPath()))
				.getAbsoluteFile();
	}

	public static File getWorkDirectory() {
		return new File(getHomeDirectory(), "work");
	}

	/** work/&lt;executionId&gt; */
	public static File getExecutionDirectory(Long pExecutionId) {
		// A null id gives the folder work/null, because String.valueOf prints null.
		return new File(getWorkDirectory(), String.valueOf(pExecutionId));
	}

	public static File getPluginsDirectory() {
		return new File(getHomeDirectory(), "plugins");
	}

	/** The folder watched for new plugin zips. */
	public static File getPluginUploadDirectory() {
		return new File(getPluginsDirectory(), "upload");
	}

	/** plans/&lt;planId&gt;/data */
	public static File getPlanDataDirectory(Long pPlanId) {
		// As above, a null plan id gives plans/null/data.
		return new File(getHomeDirectory(), "plans/" + pPlanId + "/data");
	}
}
