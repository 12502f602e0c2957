package jaltenix.css.model.execution.plugin;

import jaltenix.css.model.execution.CSSHome;
import jaltenix.css.plugin.ExecutionContext;

import java.io.File;

/**
 * How one execution runs: the server's and the plugin's contexts, the plugin version and the operation class.
 */
public class PluginExecutionPlan {

	/**
	 * ExecutionWorker takes the request id and the execution folder from this context, and hands
	 * the plugin context to the operation.
	 */
	private ExecutionContext mServerExecutionContext;
	private ExecutionContext mPluginExecutionContext;
	private String mPluginCode;
	private String mPluginVersion;
	private String mPluginOpImplClazz;
	/**
	 * Final and private to the plan: every plan runs on the local end point.
	 */
	private final EndPoint mEndPoint = new EndPoint();

	public ExecutionContext getServerExecutionContext() {
		return mServerExecutionContext;
	}

	public void setServerExecutionContext(ExecutionContext pServerExecutionContext) {
		mServerExecutionContext = pServerExecutionContext;
	}

	/**
	 * The context handed to the plugin, its folders on the end point.
	 */
	public ExecutionContext getPluginExecutionContext() {
		return mPluginExecutionContext;
	}

	public void setPluginExecutionContext(ExecutionContext pPluginExecutionContext) {
		mPluginExecutionContext = pPluginExecutionContext;
	}

	public String getPluginCode() {
		return mPluginCode;
	}

	public void setPluginCode(String pPluginCode) {
		mPluginCode = pPluginCode;
	}

	public String getPluginVersion() {
		return mPluginVersion;
	}

	public void setPluginVersion(String pPluginVersion) {
		mPluginVersion = pPluginVersion;
	}

	/**
	 * The class of the plugin that implements the operation.
	 */
	public String getPluginOpImplClazz() {
		return mPluginOpImplClazz;
	}

	public void setPluginOpImplClazz(String pPluginOpImplClazz) {
		mPluginOpImplClazz = pPluginOpImplClazz;
	}

	/**
	 * Where the plugin runs: the server itself.
	 */
	public EndPoint getEndPoint() {
		return mEndPoint;
	}

	@Override
	public String toString() {
		// Logged when the operation starts, so the plugin context's own toString appears in the
		// log.
		return "PluginExecutionPlan[plugin=" + mPluginCode + " " + mPluginVersion + ", operation=" + mPluginOpImplClazz
				+ ", context=" + mPluginExecutionContext + "]";
	}

	/**
	 * The local end point: the server's folder, with the platform's path separator.
	 */
	public static final class EndPoint {

		/**
		 * Private, so only the plan creates it.
		 */
		private EndPoint() {
		}

		public File getEndpointRootDirectory() {
			// Reads css.home on every call, so the result follows changes to that property.
			return CSSHome.getHomeDirectory();
		}

		public String getPathSeparator() {
			return File.separator;
		}
	}
}
