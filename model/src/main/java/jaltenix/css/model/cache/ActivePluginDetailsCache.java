/*
 * Caches the id of the active plugin version for each application type, filled lazily on first
 * request and dropped only by clear. A miss runs load in its own read-only transaction. load takes
 * the type's plugins and returns the first one that has a PLUGIN_VERSION row with ACTIVE = 'Y'. A
 * type with no active version throws and caches nothing, so each later call queries again.
 */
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

	/**
	 * The concurrent map allows lookups from many threads without locking. The get-then-put below
	 * is not atomic, though: two threads that miss the same type at once may both query, and the
	 * later put stays.
	 */
	private final Map<CSSApplicationTypeEnum, ActivePluginDetails> mDetails = new ConcurrentHashMap<>();

	private ActivePluginDetailsCache() {
	}

	public static ActivePluginDetailsCache singleton() {
		return sSingleton;
	}

	/**
	 * The active plugin version of the application type; CSSML-01001 when there is none.
	 */
	public ActivePluginDetails getActivePluginDetails(CSSApplicationTypeEnum pApplicationType) {
		String methodName = "getActivePluginDetails";
		LOG.logFinerEntering(methodName, pApplicationType);
		ActivePluginDetails details = mDetails.get(pApplicationType);
		if (details == null) {
			details = load(pApplicationType);
			mDetails.put(pApplicationType, details);
		}
		LOG.logFinerExiting(methodName, details.getActivePluginVersionId());
		return details;
	}

	public void clear() {
		// After clearing, the next lookup of each type reads the tables again, which picks up a
		// newly activated version.
		mDetails.clear();
	}

	private ActivePluginDetails load(CSSApplicationTypeEnum pApplicationType) {
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, "load", 0L)) {
			List<PluginDBRow> plugins = PluginDBRow.getTableDef().selectAll(transaction,
					PluginDBRow.getTableDef().createQueryCriteria().andEqual(PluginDBRow.APPLICATIONTYPE_INDEX, pApplicationType.name()), -1);
			for (PluginDBRow plugin : plugins) {
				PluginVersionDBRow version = PluginVersionDBRow.getTableDef().selectOne(transaction,
						PluginVersionDBRow.getTableDef().createQueryCriteria()
										  .andEqual(PluginVersionDBRow.PLUGINID_INDEX, plugin.getPluginId())
										  .andEqual(PluginVersionDBRow.ACTIVE_INDEX, "Y"));
				// Plugins are tried in the order selectAll returns them, and the first one with an
				// active version decides the result.
				if (version != null) {
					return new ActivePluginDetails(version.getPluginVersionId());
				}
			}
		} catch (SQLException e) {
			// SQL errors are wrapped in an unchecked exception, so callers of
			// getActivePluginDetails need not declare SQLException.
			throw new FlexFrameworkException(e);
		}
		throw new FlexAPIException(CSSModelMessages.EXC_INVALID_ACTIVE_PLUGIN_VERSION, pApplicationType);
	}
}
