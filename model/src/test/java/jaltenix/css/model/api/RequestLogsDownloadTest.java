/*
 * Checks the request log download over real HTTP. The server's HTTP side is started once on a free
 * port; a request, one execution and three log lines are seeded, then the zip is fetched as admin
 * and read into a name-to-text map. A new user without access gets 403, and a call with no user
 * header gets 401.
 */
package jaltenix.css.model.api;

import static jaltenix.css.model.CSSTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/**
 * GET /requests/&lt;id&gt;/logs (RequestAPI.downloadLogs) as the server serves it.
 */
class RequestLogsDownloadTest {

	@Test
	void logsZipHoldsRequestExecutionAndLogLinesForReadersOnly() throws Exception {
		int port = startHttp();
		// Seeding and the admin download both run as admin.
		signIn("admin");
		long env = seedEnvironment("env-" + System.nanoTime());
		long id = seedRequest(CSSRequestStatusEnum.COMPLETED, CSSRunTypeEnum.BASELINE, null, env, Map.of(RequestInputEnum.RUN_STEPS, "[]"));
		long execution = seedExecution(id, "SUCCESS", 0, null);
		// LOG_TIME is a fixed base plus the given seconds, so 2 gives 2030-01-01 10:00:02.
		String insertLogLine = "INSERT INTO CSS.EXECUTION_LOGS (EXECUTION_ID, LOG_TIME, LOG_LEVEL, CONTEXT_NAME, MESSAGE)"
				+ " VALUES (?, TIMESTAMP '2030-01-01 10:00:00' + ? * INTERVAL '1 second', ?, ?, ?)";
		// Lines are inserted out of time order, and with a null, an empty and a set context, to
		// test ordering and how files are split.
		update(insertLogLine, execution, 2, "INFO", null, "second");
		update(insertLogLine, execution, 1, "INFO", "", "first");
		update(insertLogLine, execution, 3, "FINE", "GL/S1", "step detail");

		HttpResponse<byte[]> response = get(port, id, "admin");
		assertEquals(200, response.statusCode());
		Map<String, String> entries = unzip(response.body());
		String prefix = "Execution-" + execution;
		// Exactly four entries: a null or empty context goes to the execution's main log, and the
		// context GL/S1 gets its own file with the slash replaced by an underscore.
		assertEquals(java.util.Set.of("Request-" + id + ".json", prefix + ".json", prefix + ".log", prefix + "-GL_S1.log"), entries.keySet());
		assertTrue(entries.get("Request-" + id + ".json").contains("\"REQUEST_ID\" : " + id), entries.toString());
		assertTrue(entries.get(prefix + ".json").contains("\"EXECUTION_STATUS\" : \"SUCCESS\""), entries.toString());
		// Lines are ordered by LOG_TIME, not by insertion, and are written as timestamp, level and
		// message.
		assertEquals("2030-01-01 10:00:01.0 INFO first\n2030-01-01 10:00:02.0 INFO second\n", entries.get(prefix + ".log"));
		assertEquals("2030-01-01 10:00:03.0 FINE step detail\n", entries.get(prefix + "-GL_S1.log"));

		String user = "reader-" + System.nanoTime();
		addUser(user, false);
		response = get(port, id, user);
		assertEquals(403, response.statusCode());
		// The body of the refusal begins with the error code.
		assertTrue(new String(response.body(), StandardCharsets.UTF_8).startsWith("CSSML-98600"));
		assertEquals(401, get(port, id, null).statusCode());
	}

	private static HttpResponse<byte[]> get(int pPort, long pRequestId, String pUser) throws Exception {
		// The user name travels in the X-CSS-User header, which the server uses to sign the
		// request in.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + pPort + "/requests/" + pRequestId + "/logs"));
		if (pUser != null) {
			request.header("X-CSS-User", pUser);
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private static Map<String, String> unzip(byte[] pZip) throws Exception {
		Map<String, String> entries = new TreeMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pZip))) {
			// Each readAllBytes reads only the current entry; the TreeMap keeps names sorted.
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return entries;
	}
}
