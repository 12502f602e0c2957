/*
 * Carries everything one plugin execution gets: the execution, request and plugin version ids, the
 * operation code, the application and execution folders, the path separator, and the request's
 * steps, migration steps, run options and run entities. IPluginOperation.execute receives it and
 * reads these fields. It writes log lines through log, which passes them to FlexLogBuffer tagged
 * with the execution id. clone gives a shallow copy, so the plain fields can be set apart on the
 * copy while the lists and maps stay shared.
 */
package jaltenix.css.plugin;

import jaltenix.css.model.execution.plugin.FlexLogBuffer;
import jaltenix.css.plugin.input.PluginStepInput;
import jaltenix.css.plugin.input.PluginStepMigrationInput;
import jaltenix.css.report.process.input.ModuleEntity;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.annotation.Nullable;

/**
 * What an execution hands its plugin: ids, operation, folders and the request's inputs.
 */
public class ExecutionContext implements Cloneable {

	/**
	 * log passes this id to FlexLogBuffer, so it must be set before any log call.
	 */
	private Long mExecutionId;
	private Long mRequestId;
	private Long mPluginVersionId;
	private String mOperationCode;
	private String mApplicationRootDirectory;
	private String mPathSeparator;
	private String mExecutionRootDirectory;
	private List<PluginStepInput> mSteps;
	/**
	 * Each element adds an entity name and per-record choices to a plain step;
	 * MigrationRequestPojo uses the same element type.
	 */
	private List<PluginStepMigrationInput> mMigrationSteps;
	/**
	 * Keyed by option name; RunOptionEnum lists the keys that requests use.
	 */
	private Map<String, Serializable> mRunOptions;
	private Map<String, List<ModuleEntity>> mRunEntities;

	public Long getExecutionId() {
		return mExecutionId;
	}

	public void setExecutionId(Long pExecutionId) {
		mExecutionId = pExecutionId;
	}

	public Long getRequestId() {
		return mRequestId;
	}

	public void setRequestId(Long pRequestId) {
		mRequestId = pRequestId;
	}

	public Long getPluginVersionId() {
		return mPluginVersionId;
	}

	public void setPluginVersionId(Long pPluginVersionId) {
		mPluginVersionId = pPluginVersionId;
	}

	/**
	 * The operation to run: the request's run type name.
	 */
	public String getOperationCode() {
		return mOperationCode;
	}

	public void setOperationCode(String pOperationCode) {
		mOperationCode = pOperationCode;
	}

	public String getApplicationRootDirectory() {
		return mApplicationRootDirectory;
	}

	public void setApplicationRootDirectory(String pApplicationRootDirectory) {
		mApplicationRootDirectory = pApplicationRootDirectory;
	}

	public String getPathSeparator() {
		return mPathSeparator;
	}

	public void setPathSeparator(String pPathSeparator) {
		mPathSeparator = pPathSeparator;
	}

	/**
	 * The execution's own folder; files left in it become the request's outputs.
	 */
	public String getExecutionRootDirectory() {
		return mExecutionRootDirectory;
	}

	public void setExecutionRootDirectory(String pExecutionRootDirectory) {
		mExecutionRootDirectory = pExecutionRootDirectory;
	}

	public List<PluginStepInput> getSteps() {
		return mSteps;
	}

	public void setSteps(List<PluginStepInput> pSteps) {
		mSteps = pSteps;
	}

	public List<PluginStepMigrationInput> getMigrationSteps() {
		return mMigrationSteps;
	}

	public void setMigrationSteps(List<PluginStepMigrationInput> pMigrationSteps) {
		mMigrationSteps = pMigrationSteps;
	}

	public Map<String, Serializable> getRunOptions() {
		return mRunOptions;
	}

	public void setRunOptions(Map<String, Serializable> pRunOptions) {
		mRunOptions = pRunOptions;
	}

	public Map<String, List<ModuleEntity>> getRunEntities() {
		return mRunEntities;
	}

	public void setRunEntities(Map<String, List<ModuleEntity>> pRunEntities) {
		mRunEntities = pRunEntities;
	}

	/**
	 * Writes a line to the execution's log (CSS.EXECUTION_LOGS); pContextName (e.g. a step) may be null.
	 */
	public void log(Level pLevel, @Nullable String pContextName, String pMessage) {
		// Reads the execution id at call time, so a clone given a different id logs under its own
		// id.
		FlexLogBuffer.getInstance().add(mExecutionId, pLevel, pContextName, pMessage);
	}

	/**
	 * A shallow copy: the copy's folders can be changed without touching this context.
	 */
	@Override
	public ExecutionContext clone() {
		// Object.clone copies each field's reference, so the step lists and the option and entity
		// maps stay shared between copy and original. Replace them on the copy instead of changing
		// their contents if the two must stay apart.
		try {
			return (ExecutionContext) super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only for classes that are not Cloneable, so it is not
			// expected here. It is wrapped so that callers need not catch a checked exception.
			throw new FlexRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		// Leaves out the application folder, the path separator, and all steps, options and
		// entities.
		return "ExecutionContext[executionId=" + mExecutionId + ", requestId=" + mRequestId + ", pluginVersionId=" + mPluginVersionId
				+ ", operationCode=" + mOperationCode + ", executionRootDirectory=" + mExecutionRootDirectory + "]";
	}
}
