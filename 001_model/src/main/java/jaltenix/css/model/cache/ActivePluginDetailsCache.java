package jaltenix.css.model.cache;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.jdbc.entities.PluginDBRow;
import jaltenix.css.model.jdbc.entities.PluginVersionDBRow;
import jaltenix.css.model.plugin.ActivePluginDetails;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The active plugin version of each application type, read from PLUGIN / PLUGIN_VERSION on first use and kept until
 * cleared.
 */
public final class ActivePluginDetailsCache {

	private static final String CLZ_NAM = ActivePluginDetailsCache.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final ActivePluginDetailsCache sSingleton = new ActivePluginDetailsCache();

	private final Map<CSSApplicationTypeEnum, ActivePluginDetails> mDetails = new ConcurrentHashMap<>();

	private ActivePluginDetailsCache() {
	}

	/**
	 * Return the singleton
	 */
	public static ActivePluginDetailsCache singleton() {
		return sSingleton;
	}

	/**
	 * The active plugin version of the application type.
	 *
	 * @throws FlexAPIException CSSML-01001 when the application type has no active plugin version
	 */
	public ActivePluginDetails getActivePluginDetails(CSSApplicationTypeEnum pApplicationType) {
		String methodName = "getActivePluginDetails";
		LOG.logFinerEntering(methodName, pApplicationType);
		ActivePluginDetails details = mDetails.get(pApplicationType);
		if (details == null) {
			details = load(pApplicationType);
			if (details == null) {
				throw new FlexAPIException(CSSModelMessages.EXC_INVALID_ACTIVE_PLUGIN_VERSION, pApplicationType);
			}
			mDetails.put(pApplicationType, details);
		}
		LOG.logFinerExiting(methodName, details);
		return details;
	}

	/**
	 * Forgets every entry; the next call reads the database again.
	 */
	public void clear() {
		mDetails.clear();
	}

	/**
	 * Reads the active version in the thread's current transaction, or in one of its own when there is none.
	 */
	private ActivePluginDetails load(CSSApplicationTypeEnum pApplicationType) {
		FlexTransaction current = FlexTransaction.getCurrent();
		if (current != null) {
			return load(current, pApplicationType);
		}
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, "load", 0L)) {
			return load(transaction, pApplicationType);
		}
	}

	private ActivePluginDetails load(FlexTransaction pTransaction, CSSApplicationTypeEnum pApplicationType) {
		try {
			List<PluginDBRow> plugins = PluginDBRow.getTableDef().selectAll(pTransaction,
					PluginDBRow.getTableDef().createQueryCriteria().andEqual(PluginDBRow.APPLICATIONTYPE_INDEX, pApplicationType.name()), -1);
			ActivePluginDetails details = null;
			long newestVersionId = Long.MIN_VALUE;
			for (PluginDBRow plugin : plugins) {
				List<PluginVersionDBRow> versions = PluginVersionDBRow.getTableDef().selectAll(pTransaction,
						PluginVersionDBRow.getTableDef().createQueryCriteria()
										  .andEqual(PluginVersionDBRow.PLUGINID_INDEX, plugin.getPluginId())
										  .andEqual(PluginVersionDBRow.ACTIVE_INDEX, "Y"), -1);
				// Should more than one version be marked active, the newest one runs.
				for (PluginVersionDBRow version : versions) {
					if (version.getPluginVersionId() > newestVersionId) {
						newestVersionId = version.getPluginVersionId();
						details = new ActivePluginDetails(pApplicationType, plugin.getCode(), version.getPluginVersionId(), version.getPluginVersion());
					}
				}
			}
			return details;
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
	}
}
