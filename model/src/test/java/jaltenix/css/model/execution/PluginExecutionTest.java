/*
 * Drives READY requests through SubmitWorker against one environment seeded once in setUp, with
 * the tests run in their @Order sequence because each depends on the plugin state the previous one
 * left. Test 1 deactivates every plugin version and clears the active-plugin cache, so submission
 * finds nothing to run. Test 2 compiles SampleOperation and packs it with its plugin.json into a
 * zip with the JDK's javac and jar tools. It drops the zip into the upload folder for
 * AutoUploadPluginsBot and then checks the execution row, logs, output row and file. Test 3 reuses
 * that installed plugin to check how a failure is recorded.
 */
package jaltenix.css.model.execution;

import static jaltenix.css.model.BackgroundJobSupport.*;
import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.css.model.api.internal.AutoUploadPluginsBot;
import jaltenix.css.model.cache.ActivePluginDetailsCache;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.plugin.IPluginOperation;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.spi.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * READY requests run through SubmitWorker, ExecutionWorker and the sample plugin (stubs/sample-plugin), which
 * AutoUploadPluginsBot installs. In order: no active plugin, then the plugin installed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PluginExecutionTest {

	/**
	 * Two steps in a fixed order; test 2 expects the same order in the INFO logs and in the
	 * numbered lines of run-steps.txt.
	 */
	private static final String STEPS = "[{\"moduleCode\":\"GL\",\"moduleStepCode\":\"JOURNALS\"},"
			+ "{\"moduleCode\":\"AP\",\"moduleStepCode\":\"INVOICES\"}]";

	private static long sEnvironmentId;

	@BeforeAll
	static void setUp() throws Exception {
		init();
		signIn("admin");
		sEnvironmentId = seedEnvironment("Plugin run env");
	}

	/**
	 * A null pSteps gives a request whose only input is RUN_OPTIONS "{}", with no RUN_STEPS, which
	 * is how test 3 gets a request the plugin refuses; otherwise the request gets RUN_STEPS plus
	 * RUN_ENTITIES that name LEDGER and CALENDAR under GL only.
	 */
	private static long seedReady(String pSteps) throws Exception {
		return seedRequest(CSSRequestStatusEnum.READY, CSSRunTypeEnum.BASELINE, null, sEnvironmentId,
				pSteps == null ? Map.of(RequestInputEnum.RUN_OPTIONS, "{}")
						: Map.of(RequestInputEnum.RUN_STEPS, pSteps, RequestInputEnum.RUN_ENTITIES, "{\"GL\":[{\"name\":\"LEDGER\"},{\"name\":\"CALENDAR\"}]}"));
	}

	/**
	 * The plugin zip as the sample plugin's build makes it (plugin.json and a jar of the operation), built from its
	 * sources: this module's tests run before that module is built.
	 */
	private static Path buildSamplePluginZip(Path pFolder) throws Exception {
		// Relative to the working directory, so this only resolves when the tests run from a
		// folder that sits beside stubs.
		Path module = Path.of("..", "stubs", "sample-plugin");
		Path classes = Files.createTempDirectory("plugin-classes");
		Path content = Files.createTempDirectory("plugin-zip");
		// The folder or jar that holds IPluginOperation, used as javac's classpath so
		// SampleOperation compiles against the same plugin API the server loads.
		String modelClasses = Path.of(IPluginOperation.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		tool("javac", "-d", classes.toString(), "-cp", modelClasses, module.resolve("src/main/java/jaltenix/css/sampleplugin/SampleOperation.java").toString());
		tool("jar", "cf", content.resolve("sample-plugin.jar").toString(), "-C", classes.toString(), ".");
		Files.copy(module.resolve("src/plugin/plugin.json"), content.resolve("plugin.json"));
		Path zip = pFolder.resolve("sample-plugin.zip");
		// M leaves out a manifest, so the zip holds just plugin.json and sample-plugin.jar at its
		// root, as the inner -C puts them.
		tool("jar", "cfM", zip.toString(), "-C", content.toString(), ".");
		return zip;
	}

	private static void tool(String pName, String... pArgs) {
		// orElseThrow fails the test when the running Java has no such tool; run returns the
		// tool's exit status, and any non-zero value fails with the tool name as message.
		assertEquals(0, ToolProvider.findFirst(pName).orElseThrow().run(System.out, System.err, pArgs), pName);
	}

	@Test
	@Order(1)
	void withoutActivePluginRequestsStayReady() throws Exception {
		update("UPDATE CSS.PLUGIN_VERSION SET ACTIVE = 'N'");
		// Without clearing, the cache could still hand out a plugin it loaded before the UPDATE.
		ActivePluginDetailsCache.singleton().clear();
		long request = seedReady(STEPS);

		runOnce(SubmitWorker.singleton());

		assertEquals("READY", requestStatus(request));
		assertEquals(0L, queryLong("SELECT COUNT(*) FROM CSS.EXECUTION WHERE REQUEST_ID = ?", request));
		// With no active version for ORACLE_EBS, the lookup throws a FlexAPIException whose
		// message starts with CSSML-01001.
		FlexAPIException none = assertThrows(FlexAPIException.class,
				() -> ActivePluginDetailsCache.singleton().getActivePluginDetails(CSSApplicationTypeEnum.ORACLE_EBS));
		assertTrue(none.getMessage().startsWith("CSSML-01001"), none.getMessage());
	}

	@Test
	@Order(2)
	void samplePluginRunsReadyRequest() throws Exception {
		Path zip = buildSamplePluginZip(Files.createDirectories(CSSHome.getPluginUploadDirectory().toPath()));
		runOnce(AutoUploadPluginsBot.singleton());
		// The bot removes the zip once it has taken it in, so a zip still present means the upload
		// pass did not process it.
		assertFalse(Files.exists(zip));
		long request = seedReady(STEPS);

		runOnce(SubmitWorker.singleton());

		// Execution happens apart from the submit pass, so the status is polled until COMPLETED.
		await(() -> "COMPLETED".equals(requestStatus(request)));
		long execution = queryLong("SELECT EXECUTION_ID FROM CSS.EXECUTION WHERE REQUEST_ID = ? AND EXECUTION_STATUS = 'SUCCESS'"
				+ " AND START_TIME IS NOT NULL AND END_TIME IS NOT NULL", request);
		String logSql = "SELECT MESSAGE FROM CSS.EXECUTION_LOGS WHERE EXECUTION_ID = ? AND LOG_LEVEL = ? ORDER BY EXECUTION_LOG_ID";
		// Ordered by EXECUTION_LOG_ID so the list follows the order SampleOperation logged in;
		// BASELINE is the operation code because the request was seeded with that run type.
		assertEquals(List.of("BASELINE of request " + request + ": 2 step(s)", "Step 1 of 2: GL.JOURNALS", "Step 2 of 2: AP.INVOICES",
				"Wrote run-steps.txt"), queryStrings(logSql, execution, "INFO"));
		// GL's entities come back as CALENDAR, LEDGER although seeded LEDGER first. AP has no
		// RUN_ENTITIES entry, so getOrDefault gives an empty list, and run options print as {}
		// though no RUN_OPTIONS input was seeded.
		assertEquals(List.of("Module GL, step JOURNALS, run options {}, run entities [CALENDAR, LEDGER]",
				"Module AP, step INVOICES, run options {}, run entities []"), queryStrings(logSql, execution, "FINE"));
		assertEquals(List.of("run-steps.txt"), queryStrings("SELECT NAME FROM CSS.REQUEST_OUTPUT WHERE REQUEST_ID = ?", request));
		assertEquals(List.of("# Run steps of BASELINE of request " + request, "1. GL.JOURNALS", "2. AP.INVOICES"),
				Files.readAllLines(CSSHome.getExecutionDirectory(execution).toPath().resolve("run-steps.txt")));
	}

	@Test
	@Order(3)
	void failingPluginFailsRequestWithItsMessage() throws Exception {
		// The sample plugin refuses a request without steps.
		long request = seedReady(null);

		runOnce(SubmitWorker.singleton());

		// Relies on the plugin installed by test 2; the IllegalArgumentException message becomes
		// the ERROR_MESSAGE of a FAILURE execution row.
		await(() -> "FAILED".equals(requestStatus(request)));
		assertEquals(List.of("Request " + request + " has no steps to run"),
				queryStrings("SELECT ERROR_MESSAGE FROM CSS.EXECUTION WHERE REQUEST_ID = ? AND EXECUTION_STATUS = 'FAILURE'", request));
	}
}
