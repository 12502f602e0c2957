/*
 * Polls the plugin upload directory every minute and installs each zip found there. For each zip,
 * the PLUGIN row is found or created and a second upload of the same version is refused. The zip
 * is unpacked into the version folder, every active version of the same application type is
 * switched off, and the new version is inserted as active, all in one transaction. After the
 * commit the active plugin cache is cleared. The zip is then deleted, or moved to a failed
 * subfolder when any step threw.
 */
package jaltenix.css.model.api.internal;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.cache.ActivePluginDetailsCache;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.execution.CSSHome;
import jaltenix.css.model.jdbc.entities.PluginDBRow;
import jaltenix.css.model.jdbc.entities.PluginVersionDBRow;
import jaltenix.css.model.plugin.PluginZIP;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.time.Duration;
import java.util.List;

/**
 * Installs each plugin zip dropped into css.home/plugins/upload: the PLUGIN / PLUGIN_VERSION rows, the zip unpacked
 * into the version's folder, and that version made the active one of its application type. An installed zip is
 * deleted; one that fails is moved to plugins/upload/failed, so it is not tried again.
 */
public class AutoUploadPluginsBot extends PeriodicTaskRunner {

	private static final String CLZ_NAM = AutoUploadPluginsBot.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final AutoUploadPluginsBot sSingleton = new AutoUploadPluginsBot();

	private AutoUploadPluginsBot() {
		// The run period is one minute, in milliseconds.
		super(Duration.ofMinutes(1).toMillis());
	}

	public static AutoUploadPluginsBot singleton() {
		return sSingleton;
	}

	@Override
	protected String getDefaultUserName() {
		return "cm_plugin_upload";
	}

	@Override
	protected void periodicTaskInvoke0() {
		String methodName = "periodicTaskInvoke0";
		LOG.logFinerEntering(methodName);
		// listFiles gives null when the folder is missing or cannot be read, hence the check; only
		// plain files ending in .zip are taken.
		File[] zips = CSSHome.getPluginUploadDirectory().listFiles(f -> f.isFile() && f.getName().endsWith(".zip"));
		if (zips != null) {
			for (File zip : zips) {
				try {
					install(zip);
					// The zip is deleted only after install returns, so a zip whose install threw
					// is moved aside rather than lost.
					Files.delete(zip.toPath());
				} catch (Exception e) {
					LOG.logSevere(methodName, e, "Plugin zip {0} was not installed: {1}", zip.getName(), e.getMessage());
					// Any failure, including an already existing version, moves the zip aside so
					// that the next run does not retry it.
					moveToFailed(zip);
				}
			}
		}
		LOG.logFinerExiting(methodName);
	}

	/**
	 * Installs one plugin zip and makes its version the active one.
	 */
	private void install(File pZip) throws SQLException {
		String methodName = "install";
		LOG.logInfoEntering(methodName, pZip);
		PluginZIP pluginZip = new PluginZIP(pZip);
		File versionFolder = new File(PluginZIP.getPluginVersionDirectoryOnServer(pluginZip.getCode(), pluginZip.getVersion()));
		// The caller identity is 0 because no API instance opens this transaction.
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L)) {
			PluginDBRow plugin = getOrCreatePlugin(transaction, pluginZip);
			PluginVersionDBRow existing = PluginVersionDBRow.getTableDef().selectOne(transaction,
					PluginVersionDBRow.getTableDef().createQueryCriteria()
									  .andEqual(PluginVersionDBRow.PLUGINID_INDEX, plugin.getPluginId())
									  .andEqual(PluginVersionDBRow.PLUGINVERSION_INDEX, pluginZip.getVersion()));
			// The code and version together must be new, so the same version of a plugin is
			// refused.
			if (existing != null) {
				throw new FlexAPIException(CSSModelMessages.EXC_PLUGIN_VERSION___PLUGINVERSION___ALREADY_EXISTS, pluginZip.getCode(),
						pluginZip.getVersion());
			}
			// Unpacking happens inside the transaction and before any row changes, so a zip that
			// fails to unpack commits no row changes.
			pluginZip.extractTo(versionFolder);

			// Deactivation spans every plugin of the application type, not just this one, so the
			// new version becomes the only active one of that type.
			deactivateVersions(transaction, pluginZip);
			PluginVersionDBRow version = PluginVersionDBRow.getTableDef().createNewRow(transaction);
			version.setPluginId(plugin.getPluginId());
			version.setPluginVersion(pluginZip.getVersion());
			version.setActive("Y");
			version.insert(transaction);

			transaction.commit();
		}
		// The cache is cleared after the commit so that the next lookup reads the new active
		// version.
		ActivePluginDetailsCache.singleton().clear();
		LOG.logInfoExiting(methodName);
	}

	/**
	 * The plugin row of the zip's code, created when it is new.
	 */
	private PluginDBRow getOrCreatePlugin(FlexTransaction pTransaction, PluginZIP pPluginZip) throws SQLException {
		PluginDBRow plugin = PluginDBRow.getTableDef().selectOne(pTransaction,
				PluginDBRow.getTableDef().createQueryCriteria().andEqual(PluginDBRow.CODE_INDEX, pPluginZip.getCode()));
		if (plugin == null) {
			plugin = PluginDBRow.getTableDef().createNewRow(pTransaction);
			plugin.setCode(pPluginZip.getCode());
			// A new plugin takes the application type named in the zip; an existing row keeps its
			// own.
			plugin.setApplicationType(pPluginZip.getApplicationType().name());
			plugin.insert(pTransaction);
		}
		return plugin;
	}

	/**
	 * Every active version of a plugin of the zip's application type stops being active.
	 */
	private void deactivateVersions(FlexTransaction pTransaction, PluginZIP pPluginZip) throws SQLException {
		List<PluginDBRow> plugins = PluginDBRow.getTableDef().selectAll(pTransaction,
				PluginDBRow.getTableDef().createQueryCriteria().andEqual(PluginDBRow.APPLICATIONTYPE_INDEX, pPluginZip.getApplicationType().name()),
				-1);
		for (PluginDBRow plugin : plugins) {
			List<PluginVersionDBRow> activeVersions = PluginVersionDBRow.getTableDef().selectAll(pTransaction,
					PluginVersionDBRow.getTableDef().createQueryCriteria()
									  .andEqual(PluginVersionDBRow.PLUGINID_INDEX, plugin.getPluginId())
									  .andEqual(PluginVersionDBRow.ACTIVE_INDEX, "Y"), -1);
			for (PluginVersionDBRow version : activeVersions) {
				version.setActive("N");
				version.update(pTransaction);
			}
		}
	}

	private static void moveToFailed(File pZip) {
		// The failed folder is created under the upload folder when needed; the isFile filter
		// keeps it out of the zip list.
		File failedFolder = new File(pZip.getParentFile(), "failed");
		try {
			Files.createDirectories(failedFolder.toPath());
			// A same-named zip that failed before is overwritten.
			Files.move(pZip.toPath(), new File(failedFolder, pZip.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// If the move fails, the zip stays in place and is tried again on the next run.
			LOG.logSevere("moveToFailed", e, "Plugin zip {0} could not be moved to {1}.", pZip, failedFolder);
		}
	}
}
