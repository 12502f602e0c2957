/*
 * Starts the server from Java system properties. A PostgreSQL DataSource is registered and the
 * schema script is run on it, then the API executor starts and an HTTP server answers GraphQL
 * posts and log zip downloads. main fixes this order and adds a shutdown hook that stops HTTP
 * before the executor. Both handlers sign the caller in from a request header before doing their
 * work and answer 401 when that fails; each GraphQL request gets its own data loader registry.
 */
package jaltenix.css.model;

import jaltenix.core.dataaccess.exceptions.FlexRowNotFoundException;
import jaltenix.core.dataaccess.graphql.dataloader.FlexBatchLoader;
import jaltenix.core.dataaccess.graphql.dataloader.FlexDataLoaderRegistry;
import jaltenix.core.dataaccess.graphql.reflectionschema.ReflectionSchemaBuilder;
import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.css.model.api.internal.CSSAPIExecutor;
import jaltenix.css.model.graphql.graph.RequestGraph;
import jaltenix.css.model.graphql.graph.dataloaders.CSSDataLoaders;
import jaltenix.css.stubs.signin.HeaderSignIn;
import jaltenix.css.stubs.signin.UsersByNameDataLoader;
import jaltenix.ff.common.core.logging.FlexLogger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * The server's start: reads the settings (Java system properties), sets the DataSource, runs the
 * schema script, starts the API executor and serves the GraphQL API and the log downloads over HTTP.
 */
public final class CSSServer {

	private static final FlexLogger LOG = FlexLogger.getLogger(CSSServer.class.getName());

	/**
	 * There is one instance, and main and the shutdown hook both work on it.
	 */
	private static final CSSServer sSingleton = new CSSServer();

	/**
	 * Only /requests/<digits>/logs is served, and the digits are the request id.
	 */
	private static final Pattern LOGS_PATH = Pattern.compile("/requests/(\\d+)/logs");
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * The flag is volatile because the thread running the schema script sets it and other threads
	 * read it.
	 */
	private volatile boolean mAllMigrationsCompleted;
	private GraphQL mGraphQL;
	private HttpServer mHttpServer;

	private CSSServer() {
	}

	public static CSSServer singleton() {
		return sSingleton;
	}

	/** True once the schema script has run. */
	public boolean isAllMigrationsCompleted() {
		return mAllMigrationsCompleted;
	}

	/**
	 * The database must be ready before the executor starts, and the executor before requests
	 * arrive. The hook is added only after all three succeed, so an earlier failure leaves no
	 * hook.
	 */
	public static void main(String[] pArgs) throws Exception {
		CSSServer server = singleton();
		server.initDatabase();
		CSSAPIExecutor.singleton().startup();
		server.startHttp(Integer.parseInt(System.getProperty("css.http.port", "8080")));
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
	}

	/**
	 * Connects to the database of the settings and brings its schema up to date.
	 */
	public void initDatabase() throws SQLException, IOException {
		PGSimpleDataSource dataSource = new PGSimpleDataSource();
		// Each setting falls back to a local default when its property is absent.
		dataSource.setURL(System.getProperty("css.db.url", "jdbc:postgresql://localhost:5432/css"));
		dataSource.setUser(System.getProperty("css.db.user", "css"));
		dataSource.setPassword(System.getProperty("css.db.password", ""));
		// The data access layer is given the DataSource before the script runs on it.
		FlexCoreContext.singleton().setDataSource(dataSource);
		runSchemaScript(dataSource);
	}

	/**
	 * Serves the GraphQL API and the log downloads on the port (0: any free port).
	 */
	public void startHttp(int pPort) throws IOException {
		String methodName = "startHttp";
		LOG.logInfoEntering(methodName, pPort);
		// The schema is derived by reflection from RequestGraph, once per start.
		mGraphQL = GraphQL.newGraphQL(ReflectionSchemaBuilder.build(RequestGraph.class)).build();
		mHttpServer = HttpServer.create(new InetSocketAddress(pPort), 0);
		mHttpServer.setExecutor(Executors.newFixedThreadPool(8));
		mHttpServer.createContext("/graphql", this::handleGraphQL);
		// This context matches every path under /requests/, so the handler itself checks the full
		// pattern.
		mHttpServer.createContext("/requests/", this::handleLogsDownload);
		mHttpServer.start();
		LOG.logInfoExiting(methodName, getPort());
	}

	public int getPort() {
		// With port 0 this reports the port actually bound; it needs startHttp to have run first.
		return mHttpServer.getAddress().getPort();
	}

	private void stop() {
		mHttpServer.stop(0);
		CSSAPIExecutor.singleton().shutdown();
	}

	/**
	 * Runs the schema script; it creates only what does not exist yet.
	 */
	private void runSchemaScript(DataSource pDataSource) throws SQLException, IOException {
		String script;
		try (InputStream in = CSSServer.class.getResourceAsStream("/css-schema.sql")) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Connection connection = pDataSource.getConnection(); Statement statement = connection.createStatement()) {
			// A statement ends at a ';' followed by optional whitespace and then a line break or
			// the end of the text. For example, A; newline B; splits into A and B, because split
			// drops the trailing empty piece; a ';' in mid-line stays inside its statement.
			for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
				statement.execute(sql);
			}
		}
		// The flag is set only once every statement has run without error.
		mAllMigrationsCompleted = true;
	}

	/**
	 * POST /graphql with {"query": ..., "variables": {...}, "operationName": ...}.
	 */
	private void handleGraphQL(HttpExchange pExchange) throws IOException {
		// The try-with-resources closes the exchange whatever the outcome.
		try (pExchange) {
			if (!signIn(pExchange)) {
				return;
			}
			Map<?, ?> body = JSON.readValue(pExchange.getRequestBody(), Map.class);
			// A fresh set of loaders is built for each request, so batching and caching are not
			// shared across requests.
			List<FlexBatchLoader<?, ?>> loaders = new ArrayList<>(CSSDataLoaders.newDataLoaders());
			loaders.add(new UsersByNameDataLoader());
			@SuppressWarnings("unchecked")
			ExecutionInput input = ExecutionInput.newExecutionInput()
					.query((String) body.get("query"))
					.operationName((String) body.get("operationName"))
					.variables(body.get("variables") == null ? Map.of() : (Map<String, Object>) body.get("variables"))
					.dataLoaderRegistry(FlexDataLoaderRegistry.newRegistry(loaders))
					.build();
			ExecutionResult result = mGraphQL.execute(input);
			// Errors in the query itself are part of the specification map and still go out with
			// status 200.
			send(pExchange, 200, "application/json", JSON.writeValueAsBytes(result.toSpecification()));
		} catch (Exception e) {
			LOG.logSevere("handleGraphQL", e, "GraphQL request failed");
			// Any failure, including unreadable JSON, answers 400 with the message, or the text
			// null when there is none.
			send(pExchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * GET /requests/<id>/logs: the zip of the request, its execution and the execution's logs.
	 */
	private void handleLogsDownload(HttpExchange pExchange) throws IOException {
		try (pExchange) {
			Matcher matcher = LOGS_PATH.matcher(pExchange.getRequestURI().getPath());
			if (!matcher.matches()) {
				send(pExchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			// The path is checked before sign-in, so an unknown path gets 404 without a sign-in.
			if (!signIn(pExchange)) {
				return;
			}
			// The zip is built in memory so that a failure can still choose the status before any
			// header is sent.
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try {
				new RequestAPI().downloadLogs(zip, Long.valueOf(matcher.group(1)));
			} catch (RuntimeException e) {
				// A missing row gives 404; any other runtime failure gives 403.
				send(pExchange, e instanceof FlexRowNotFoundException ? 404 : 403, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			pExchange.getResponseHeaders().add("Content-Disposition",
					"attachment; filename=\"Request-" + matcher.group(1) + "-logs.zip\"");
			send(pExchange, 200, "application/zip", zip.toByteArray());
		}
	}

	/**
	 * Signs the caller in through the sign-in stand-in; answers 401 when that fails.
	 */
	private boolean signIn(HttpExchange pExchange) throws IOException {
		try {
			// Only the first value of the user header is used.
			if (HeaderSignIn.signIn(pExchange.getRequestHeaders().getFirst(HeaderSignIn.USER_HEADER))) {
				return true;
			}
		} catch (SQLException e) {
			LOG.logSevere("signIn", e, "Sign-in failed");
		}
		send(pExchange, 401, "text/plain", "Unknown or missing user".getBytes(StandardCharsets.UTF_8));
		return false;
	}

	/**
	 * The Content-Length is the body length; under the HttpServer contract, a length of 0 would
	 * instead mean a chunked body.
	 */
	private static void send(HttpExchange pExchange, int pStatus, String pContentType, byte[] pBody) throws IOException {
		pExchange.getResponseHeaders().set("Content-Type", pContentType);
		pExchange.sendResponseHeaders(pStatus, pBody.length);
		try (OutputStream out = pExchange.getResponseBody()) {
			out.write(pBody);
		}
	}
}
