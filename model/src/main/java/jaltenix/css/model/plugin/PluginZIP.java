/*
 * Reads a plugin zip's metadata when constructed and unpacks the zip on request. The constructor
 * opens the zip once to pull plugin.json, parses it, keeps the trimmed code, version and
 * application type, and checks that every operation names a type and an impl; any failure throws
 * FlexAPIException, so a constructed instance always has all three values set. extractTo opens the
 * zip again and writes each entry under the given folder. getPluginVersionDirectoryOnServer is
 * static and builds the install path without touching any zip.
 */
package jaltenix.css.model.plugin;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.execution.CSSHome;
import jaltenix.ff.common.core.exceptions.FlexCheckedException;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexJsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plugin zip: plugin.json at its root (code, version, applicationType and operations, each with a type and an
 * impl class), and the plugin's jars. Opening one reads and checks its plugin.json.
 */
public class PluginZIP {

	private static final FlexLogger LOG = FlexLogger.getLogger(PluginZIP.class.getName());

	/** The name of the metadata file, at the root of the zip and of the installed folder. */
	private static final String PLUGIN_JSON = "plugin.json";

	/**
	 * Keys looked up in plugin.json; the two operation keys apply inside each element of the
	 * operations array.
	 */
	private static final String ATTR_CODE = "code";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_APPLICATION_TYPE = "applicationType";
	private static final String ATTR_OPERATIONS = "operations";
	private static final String ATTR_OPERATION_TYPE = "type";
	private static final String ATTR_OPERATION_IMPL = "impl";

	private final File mZipFile;
	private final String mCode;
	private final String mVersion;
	private final CSSApplicationTypeEnum mApplicationType;

	/**
	 * Reads and checks the zip's plugin.json (CSSML-01002, 01003, 01007, 01010, 01011).
	 */
	public PluginZIP(File pZipFile) {
		// Kept so extractTo can reopen the same file; the zip is not held open between calls.
		mZipFile = pZipFile;
		JSONObject json = readPluginJson(pZipFile);
		mCode = getRequiredString(json, ATTR_CODE);
		mVersion = getRequiredString(json, ATTR_VERSION);
		// A blank value fails here, before the enum lookup, so only non-blank names reach valueOf.
		String applicationType = getRequiredString(json, ATTR_APPLICATION_TYPE);
		try {
			// valueOf needs the exact constant name, case included; the value has already been
			// trimmed.
			mApplicationType = CSSApplicationTypeEnum.valueOf(applicationType);
		} catch (IllegalArgumentException e) {
			throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_APPLICATION_TYPE, applicationType);
		}
		// Runs after the scalar attributes, so a zip missing both code and operations reports the
		// missing code first.
		checkOperations(json);
	}

	/**
	 * The folder that a plugin version is installed in: plugins/<code>/<version> under css.home.
	 */
	public static String getPluginVersionDirectoryOnServer(String pPluginCode, String pPluginVersion) {
		// Example: code "x" and version "1.0" give the absolute path of x/1.0 under the plugins
		// folder.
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
	 * Unpacks the zip into the plugin version's folder (CSSML-01005, 01009).
	 */
	public void extractTo(File pDirectory) {
		String methodName = "extractTo";
		LOG.logFinerEntering(methodName, mZipFile, pDirectory);
		// Normalised once so every entry resolves against the same absolute root.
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
				// Entry names are resolved as relative paths, so folders inside the zip become
				// subfolders of the root.
				Path target = root.resolve(entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Parent folders are made first because a zip need not list a directory entry
					// before the files in it.
					Files.createDirectories(target.getParent());
					try (InputStream in = zip.getInputStream(entry)) {
						// Existing files are overwritten, so extracting over an earlier install
						// replaces matching files and leaves the rest.
						Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_PLUGIN_ZIP_EXTRACT_ERROR, mZipFile.getName(), e.getMessage());
		}
		LOG.logFinerExiting(methodName);
	}

	private static JSONObject readPluginJson(File pZipFile) {
		String text;
		try (ZipFile zip = new ZipFile(pZipFile)) {
			// Looked up by exact name at the zip's root; a plugin.json inside a subfolder does not
			// count.
			ZipEntry entry = zip.getEntry(PLUGIN_JSON);
			if (entry == null || entry.isDirectory()) {
				throw new FlexAPIException(CSSModelMessages.EXC_NO_PLUGIN_JSON_FOUND, pZipFile.getName());
			}
			try (InputStream in = zip.getInputStream(entry)) {
				// Decoded as UTF-8 whatever the platform charset.
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_PLUGIN_ZIP_READ_FAILED, pZipFile.getName());
		}
		try {
			// Parsed after the zip is closed; a parse failure gets its own message, distinct from
			// a read failure.
			return FlexJsonUtils.getJSON(text);
		} catch (FlexCheckedException e) {
			throw new FlexAPIException(e, CSSModelMessages.EXC_FAILED_READING_PLUGIN_JSON_FROM_PLUGIN_ZIP, pZipFile.getName());
		}
	}

	private static String getRequiredString(JSONObject pJson, String pAttribute) {
		// optString gives an empty string for an absent key and text for a non-string value, so
		// missing, empty and all-whitespace values fail alike.
		String text = pJson.optString(pAttribute).trim();
		if (text.isEmpty()) {
			throw new FlexAPIException(CSSModelMessages.EXC_NO_PLUGIN_JSON_METADATA_ATTRIBUTE, pAttribute);
		}
		return text;
	}

	/**
	 * Each operation is an object naming its type and the class that carries it out, as ExecutionDBAccess reads them.
	 */
	private static void checkOperations(JSONObject pJson) {
		// optJSONArray gives null when the key is absent or not an array, and both cases are
		// reported as a missing attribute.
		JSONArray operations = pJson.optJSONArray(ATTR_OPERATIONS);
		if (operations == null) {
			throw new FlexAPIException(CSSModelMessages.EXC_NO_PLUGIN_JSON_METADATA_ATTRIBUTE, ATTR_OPERATIONS);
		}
		// An empty array passes: zero operations are accepted.
		for (int i = 0; i < operations.length(); i++) {
			JSONObject operation = operations.optJSONObject(i);
			if (operation == null) {
				// The offending element itself is reported as the bad value.
				throw new FlexAPIException(CSSModelMessages.EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE, ATTR_OPERATIONS, operations.opt(i));
			}
			// The returned strings are discarded; only their presence is checked.
			getRequiredString(operation, ATTR_OPERATION_TYPE);
			getRequiredString(operation, ATTR_OPERATION_IMPL);
		}
	}
}
