package jaltenix.css.model.plugin;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.execution.CSSHome;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.ff.common.core.exceptions.FlexCheckedException;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexFileUtils;
import jaltenix.ff.common.core.utils.FlexJsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin zip: plugin.json at its root (code, version, applicationType and operations, each with a type and an
 * impl class), and the plugin's jars. Opening one reads and checks its plugin.json.
 */
public class PluginZIP {

	private static final FlexLogger LOG = FlexLogger.getLogger(PluginZIP.class.getName());

	/** The name of the metadata file, at the root of the zip and of the installed folder. */
	private static final String PLUGIN_JSON = "plugin.json";

	private static final String ATTR_CODE = "code";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_APPLICATION_TYPE = "applicationType";
	private static final String ATTR_OPERATIONS = "operations";
	private static final String ATTR_OPERATION_TYPE = "type";
	private static final String ATTR_OPERATION_IMPL = "impl";

	/** Code and version name folders on the server, so they are kept to these characters. */
	private static final Pattern FOLDER_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

	private final File mZipFile;
	private final String mCode;
	private final String mVersion;
	private final CSSApplicationTypeEnum mApplicationType;

	/**
	 * Reads and checks the zip's plugin.json (CSSML-01002, 01003, 01007, 01010, 01011).
	 */
	public PluginZIP(File pZipFile) {
		mZipFile = pZipFile;
		JSONObject json = readPluginJson(pZipFile);
		mCode = getFolderName(json, ATTR_CODE);
		mVersion = getFolderName(json, ATTR_VERSION);
		String applicationType = getRequiredString(json, ATTR_APPLICATION_TYPE);
		try {
			mApplicationType = CSSApplicationTypeEnum.valueOf(applicationType);
		} catch (IllegalArgumentException e) {
			throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_APPLICATION_TYPE, applicationType);
		}
		checkOperations(json);
	}

	/**
	 * The folder that a plugin version is installed in: plugins/<code>/<version> under css.home.
	 */
	public static String getPluginVersionDirectoryOnServer(String pPluginCode, String pPluginVersion) {
		return new File(new File(CSSHome.getPluginsDirectory(), pPluginCode), pPluginVersion).getAbsolutePath();
	}

	public String getCode() {
		return mCode;
	}

	public String getVersion() {
		return mVersion;
	}

	public CSSApplicationTypeEnum getApplicationType() {
		return mApplicationType;
	}

	/**
	 * Unpacks the zip into the plugin version's folder, then checks that it holds the plugin (CSSML-01005, 01006,
	 * 01008, 01009).
	 */
	public void extractTo(File pDirectory) {
		String methodName = "extractTo";
		LOG.logFinerEntering(methodName, mZipFile, pDirectory);
		Path root = pDirectory.toPath().toAbsolutePath().normalize();
		try {
			Files.createDirectories(root);
		} catch (IOException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_CAN_NOT_WRITE_PLUGIN_ZIP, root);
		}
		try (ZipFile zip = new ZipFile(mZipFile)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				Path target = root.resolve(entry.getName()).normalize();
				if (!target.startsWith(root)) {
					throw new FlexAPIException(CSSModelMessages.EXC_PLUGIN_ZIP_EXTRACT_ERROR, mZipFile.getName(), entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_PLUGIN_ZIP_EXTRACT_ERROR, mZipFile.getName(), e.getMessage());
		}
		checkPluginVersionDirectory(root.toFile());
		LOG.logFinerExiting(methodName);
	}

	/**
	 * An installed plugin version's folder must hold files, among them a readable plugin.json.
	 */
	private void checkPluginVersionDirectory(File pDirectory) {
		try (Stream<Path> files = Files.walk(pDirectory.toPath())) {
			if (files.noneMatch(Files::isRegularFile)) {
				throw new FlexAPIException(CSSModelMessages.EXC_NO_FILES_IN_PLUGIN_VERSION, mCode, mVersion);
			}
		} catch (IOException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_FAILED_READING_PLUGIN_FROM_PLUGIN_FOLDER, pDirectory);
		}
		try {
			FlexJsonUtils.getJSON(FlexFileUtils.readFileAsString(new File(pDirectory, PLUGIN_JSON)));
		} catch (FlexCheckedException | RuntimeException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_FAILED_READING_PLUGIN_FROM_PLUGIN_FOLDER, pDirectory);
		}
	}

	private static JSONObject readPluginJson(File pZipFile) {
		String text;
		try (ZipFile zip = new ZipFile(pZipFile)) {
			ZipEntry entry = zip.getEntry(PLUGIN_JSON);
			if (entry == null || entry.isDirectory()) {
				throw new FlexAPIException(CSSModelMessages.EXC_NO_PLUGIN_JSON_FOUND, pZipFile.getName());
			}
			try (InputStream in = zip.getInputStream(entry)) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_PLUGIN_ZIP_READ_FAILED, pZipFile.getName());
		}
		try {
			return FlexJsonUtils.getJSON(text);
		} catch (FlexCheckedException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_FAILED_READING_PLUGIN_JSON_FROM_PLUGIN_ZIP, pZipFile.getName());
		}
	}

	private static String getRequiredString(JSONObject pJson, String pAttribute) {
		String text = pJson.optString(pAttribute).trim();
		if (text.isEmpty()) {
			throw new FlexAPIException(CSSModelMessages.EXC_NO_PLUGIN_JSON_METADATA_ATTRIBUTE, pAttribute);
		}
		return text;
	}

	private static String getFolderName(JSONObject pJson, String pAttribute) {
		String value = getRequiredString(pJson, pAttribute);
		if (!FOLDER_NAME.matcher(value).matches() || ".".equals(value) || "..".equals(value)) {
			throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, pAttribute, value);
		}
		return value;
	}

	/**
	 * Each operation names a run type and the class that carries it out.
	 */
	private static void checkOperations(JSONObject pJson) {
		if (!pJson.has(ATTR_OPERATIONS)) {
			throw new FlexAPIException(CSSModelMessages.EXC_NO_PLUGIN_JSON_METADATA_ATTRIBUTE, ATTR_OPERATIONS);
		}
		JSONArray operations;
		try {
			operations = pJson.getJSONArray(ATTR_OPERATIONS);
		} catch (JSONException e) {
			throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_OPERATIONS, pJson.opt(ATTR_OPERATIONS));
		}
		if (operations.isEmpty()) {
			throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_OPERATIONS, operations);
		}
		for (int i = 0; i < operations.length(); i++) {
			JSONObject operation = operations.optJSONObject(i);
			if (operation == null) {
				throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_OPERATIONS, operations.opt(i));
			}
			String type = getRequiredString(operation, ATTR_OPERATION_TYPE);
			try {
				CSSRunTypeEnum.valueOf(type);
			} catch (IllegalArgumentException e) {
				throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_OPERATION_TYPE, type);
			}
			getRequiredString(operation, ATTR_OPERATION_IMPL);
		}
	}
}
