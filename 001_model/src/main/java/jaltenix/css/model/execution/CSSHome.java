package jaltenix.css.model.execution;

import java.io.File;

/**
 * The server's folder (system property css.home) and the folders under it: plugins/, work/, plans/.
 */
public final class CSSHome {

	/** The system property that names the server's folder. */
	public static final String PROPERTY = "css.home";

	/** The folder used when the property is not set, under the user's home. */
	private static final String DEFAULT_FOLDER_NAME = "css-home";

	private CSSHome() {
	}

	/**
	 * The server's folder, read from the system property on every call.
	 */
	public static File getHomeDirectory() {
		String home = System.getProperty(PROPERTY);
		if (home == null || home.isBlank()) {
			return new File(System.getProperty("user.home"), DEFAULT_FOLDER_NAME).getAbsoluteFile();
		}
		return new File(home).getAbsoluteFile();
	}

	/**
	 * The folder that holds one folder per execution.
	 */
	public static File getWorkDirectory() {
		return new File(getHomeDirectory(), "work");
	}

	/**
	 * The folder of one execution: work/<executionId>.
	 */
	public static File getExecutionDirectory(Long pExecutionId) {
		return new File(getWorkDirectory(), String.valueOf(pExecutionId));
	}

	/**
	 * The folder that holds the installed plugins.
	 */
	public static File getPluginsDirectory() {
		return new File(getHomeDirectory(), "plugins");
	}

	/**
	 * The folder watched for new plugin zips.
	 */
	public static File getPluginUploadDirectory() {
		return new File(getPluginsDirectory(), "upload");
	}

	/**
	 * The data folder of one plan: plans/<planId>/data.
	 */
	public static File getPlanDataDirectory(Long pPlanId) {
		return new File(new File(new File(getHomeDirectory(), "plans"), String.valueOf(pPlanId)), "data");
	}
}
