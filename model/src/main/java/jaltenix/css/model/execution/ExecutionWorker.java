/*
 * Runs one execution end to end on a pool thread. run sets the worker's user profile and marks the
 * thread as doing internal work around execute. execute builds the plan from the execution and
 * request rows, creates the execution folder, and runs the plugin's operation in its own class
 * loader. It then records the files left in that folder as REQUEST_OUTPUT rows, flushes the
 * execution log buffer, and finally stores SUCCESS or FAILURE. Each database step uses its own
 * transaction, so outputs are still stored when the operation failed.
 */
package jaltenix.css.model.execution;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.css.model.enums.CSSExecutionStatusEnum;
import jaltenix.css.model.execution.plugin.FlexLogBuffer;
import jaltenix.css.model.execution.plugin.PluginExecutionPlan;
import jaltenix.css.model.jdbc.ExecutionDBAccess;
import jaltenix.css.model.jdbc.RequestInputJSONMapper;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.jdbc.entities.RequestOutputDBRow;
import jaltenix.css.model.plugin.PluginZIP;
import jaltenix.css.plugin.ExecutionContext;
import jaltenix.css.plugin.IPluginOperation;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Stream;

/**
 * Runs one execution through its plugin: builds the execution context from the request, loads the operation class
 * from the plugin version's folder, runs it, records the files it left in the execution folder as the request's
 * outputs, and sets the execution SUCCESS, or FAILURE with the error's message.
 */
public class ExecutionWorker implements Runnable {

	private static final String CLZ_NAM = ExecutionWorker.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final String USER_NAME = "executionworker";

	/**
	 * Key of the EXECUTION row; every step reads or writes by it.
	 */
	private final Long mExecutionId;

	public ExecutionWorker(Long pExecutionId) {
		mExecutionId = pExecutionId;
	}

	/**
	 * Runs the execution as the server's own work, under the worker's user name.
	 */
	@Override
	public void run() {
		String methodName = "run";
		LOG.logInfoEntering(methodName, mExecutionId);
		FlexUserProfile profile = new FlexUserProfile();
		profile.setUserName(USER_NAME);
		FlexContext.singleton().setUserProfile(profile);
		FlexCoreContext.singleton().initiateInternalExecution();
		try {
			execute();
		} finally {
			// Ending the internal mode in finally keeps the pool thread from carrying it into its
			// next task, even if execute throws.
			FlexCoreContext.singleton().endInternalExecution();
		}
		LOG.logInfoExiting(methodName, mExecutionId);
	}

	private void execute() {
		String methodName = "execute";
		ExecutionContext serverContext = null;
		String error = null;
		try {
			PluginExecutionPlan plan = preparePlan();
			serverContext = plan.getServerExecutionContext();
			Files.createDirectories(new File(serverContext.getExecutionRootDirectory()).toPath());
			runOperation(plan);
		} catch (Throwable t) {
			error = describe(t);
			LOG.logSevere(methodName, t, "Execution {0} failed: {1}", mExecutionId, error);
			FlexLogBuffer.getInstance().add(mExecutionId, Level.SEVERE, null, error);
		}

		// serverContext is set only after preparePlan returned. If preparePlan failed (a missing
		// execution row, for example, gives a NullPointerException), no folder is scanned and the
		// execution is simply marked FAILURE.
		if (serverContext != null) {
			try {
				recordOutputs(serverContext.getRequestId(), new File(serverContext.getExecutionRootDirectory()));
			} catch (SQLException | IOException | RuntimeException e) {
				LOG.logSevere(methodName, e, "The outputs of execution {0} could not be recorded.", mExecutionId);
				// The first error is kept, so an operation failure is reported in place of a later
				// output failure.
				if (error == null) {
					error = describe(e);
				}
			}
		}

		// The log lines are stored before the status says the execution is over.
		FlexLogBuffer.getInstance().flush();
		finish(error == null ? CSSExecutionStatusEnum.SUCCESS : CSSExecutionStatusEnum.FAILURE, error);
	}

	/**
	 * Builds the server's execution context from the execution and its request, and the plan that runs it.
	 */
	private PluginExecutionPlan preparePlan() throws SQLException {
		String methodName = "preparePlan";
		LOG.logFinerEntering(methodName, mExecutionId);
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			ExecutionDBRow execution = ExecutionDBRow.getTableDef().selectByPrimaryKey(transaction, mExecutionId);
			// The execution row is assumed to exist; a null row throws here and execute turns it
			// into FAILURE. This transaction only reads and is never committed.
			RequestDBRow request = RequestDBRow.getTableDef().selectByPrimaryKey(transaction, execution.getRequestId());
			List<RequestInputDBRow> inputs = request.getRequestInputDBRows();
			RequestInputJSONMapper mapper = new RequestInputJSONMapper();

			ExecutionContext context = new ExecutionContext();
			context.setExecutionId(mExecutionId);
			context.setRequestId(request.getRequestId());
			context.setPluginVersionId(execution.getPluginVersionId());
			context.setOperationCode(request.getRunType());
			context.setApplicationRootDirectory(CSSHome.getHomeDirectory().getAbsolutePath());
			context.setPathSeparator(File.separator);
			context.setExecutionRootDirectory(CSSHome.getExecutionDirectory(mExecutionId).getAbsolutePath());
			context.setSteps(mapper.getRunSteps(inputs));
			context.setMigrationSteps(mapper.getMigrationSteps(inputs));
			context.setRunOptions(mapper.getRunOptions(inputs));
			context.setRunEntities(mapper.getRunEntities(inputs));

			PluginExecutionPlan plan = new ExecutionDBAccess(transaction).getPluginExecutionPlan(context);
			LOG.logFinerExiting(methodName, plan);
			return plan;
		}
	}

	/**
	 * Loads the operation class from the plugin version's jars and runs it on the plugin's context.
	 */
	private void runOperation(PluginExecutionPlan pPlan) throws Exception {
		String methodName = "runOperation";
		LOG.logInfoEntering(methodName, pPlan);
		File versionFolder = new File(PluginZIP.getPluginVersionDirectoryOnServer(pPlan.getPluginCode(), pPlan.getPluginVersion()));
		// Plugin "ebs" in version "1.0" gives a loader named "plugin-ebs-1.0". The parent is this
		// class's loader, and URLClassLoader asks its parent first, so IPluginOperation resolves
		// to the server's own type and the cast below works. The loader is closed when execute
		// returns, so the operation cannot load further classes or resources from its jars
		// afterwards.
		try (URLClassLoader loader = new URLClassLoader("plugin-" + pPlan.getPluginCode() + "-" + pPlan.getPluginVersion(),
				getClassPath(versionFolder), ExecutionWorker.class.getClassLoader())) {
			// Passing true runs the class's static initializers now. The class needs an accessible
			// no-argument constructor; otherwise reflection throws and the execution fails.
			IPluginOperation operation = (IPluginOperation) Class.forName(pPlan.getPluginOpImplClazz(), true, loader)
					.getDeclaredConstructor().newInstance();
			operation.execute(pPlan.getPluginExecutionContext());
		}
		LOG.logInfoExiting(methodName);
	}

	/**
	 * Every jar under the plugin version's folder.
	 */
	private static URL[] getClassPath(File pVersionFolder) throws IOException {
		List<URL> urls = new ArrayList<>();
		try (Stream<Path> paths = Files.walk(pVersionFolder.toPath())) {
			// Files.walk descends into every subfolder, and the jars keep the walk's order. A
			// missing version folder throws NoSuchFileException. With no jars the class path is
			// empty, so the operation class can only come from the parent loader.
			for (Path path : paths.filter(p -> p.toString().endsWith(".jar")).toList()) {
				urls.add(path.toUri().toURL());
			}
		}
		return urls.toArray(new URL[0]);
	}

	/**
	 * Each file left in the execution folder becomes a REQUEST_OUTPUT row, named by its path in the folder.
	 */
	private void recordOutputs(Long pRequestId, File pExecutionFolder) throws SQLException, IOException {
		String methodName = "recordOutputs";
		LOG.logFinerEntering(methodName, pRequestId, pExecutionFolder);
		Path root = pExecutionFolder.toPath();
		List<String> names;
		try (Stream<Path> paths = Files.walk(root)) {
			// Names are relative and use the platform separator: root/logs/a.txt becomes
			// logs/a.txt on Unix. Folders themselves get no row. The list is gathered before the
			// transaction opens.
			names = paths.filter(Files::isRegularFile).map(p -> root.relativize(p).toString()).toList();
		}
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			for (String name : names) {
				RequestOutputDBRow row = RequestOutputDBRow.getTableDef().createNewRow(transaction);
				row.setRequestId(pRequestId);
				row.setName(name);
				row.insert(transaction);
			}
			// All rows are committed together. An empty folder inserts nothing, and the commit
			// still runs.
			transaction.commit();
		}
		LOG.logFinerExiting(methodName, names.size());
	}

	private void finish(CSSExecutionStatusEnum pStatus, String pError) {
		String methodName = "finish";
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			new ExecutionDBAccess(transaction).updateExecutionStatus(mExecutionId, pStatus, pError);
			transaction.commit();
			LOG.logInfo(methodName, "Execution {0} ended: {1}", mExecutionId, pStatus);
		} catch (SQLException | RuntimeException e) {
			// Failures here are only logged, so run ends normally whatever happens while storing
			// the status.
			LOG.logSevere(methodName, e, "The end ({1}) of execution {0} could not be stored.", mExecutionId, pStatus);
		}
	}

	private static String describe(Throwable pThrowable) {
		String message = pThrowable.getMessage();
		// A throwable without a message is described by its class name, for example
		// java.lang.NullPointerException.
		return message == null ? pThrowable.getClass().getName() : message;
	}
}
