package jaltenix.css.model.security;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The rows of CSS.SECURITY_PERMISSION in memory: which user may read or update which object.
 */
public final class SecurityPermissionsCache {

	private static final String CLZ_NAM = SecurityPermissionsCache.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final SecurityPermissionsCache sSingleton = new SecurityPermissionsCache();

	private static final String SELECT_SQL = "SELECT USER_ID, OBJECT_TYPE, OBJECT_ID, ACCESS_LEVEL FROM CSS.SECURITY_PERMISSION";

	/**
	 * The access levels of SECURITY_PERMISSION.ACCESS_LEVEL; UPDATE includes READ.
	 */
	private enum AccessLevel {
		READ,
		UPDATE
	}

	/** Access level by user id, then by "OBJECT_TYPE:OBJECT_ID"; replaced as a whole on reload. Null until first loaded. */
	private volatile Map<Long, Map<String, AccessLevel>> mPermissions;

	private SecurityPermissionsCache() {
	}

	/**
	 * Return the singleton
	 */
	public static SecurityPermissionsCache singleton() {
		return sSingleton;
	}

	/**
	 * Reads every permission again; the new set replaces the old one at once.
	 */
	public void reload() {
		String methodName = "reload";
		LOG.logFinerEntering(methodName);
		Map<Long, Map<String, AccessLevel>> permissions = new HashMap<>();
		int count = 0;
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L);
			 PreparedStatement ps = transaction.getConnection().prepareStatement(SELECT_SQL);
			 ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				long userId = rs.getLong(1);
				String key = key(rs.getString(2), rs.getLong(3));
				AccessLevel level = toAccessLevel(rs.getString(4));
				if (level != null) {
					// Two rows for one object keep the higher level.
					permissions.computeIfAbsent(userId, u -> new HashMap<>()).merge(key, level, (a, b) -> a.compareTo(b) >= 0 ? a : b);
					count++;
				}
			}
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		mPermissions = permissions;
		LOG.logFinerExiting(methodName, count);
	}

	/**
	 * True when the user has READ or UPDATE on the object.
	 */
	public boolean hasReadAccess(Long pUserId, FlexSecurityObjectType pType, Long pObjectId) {
		return getAccessLevel(pUserId, pType, pObjectId) != null;
	}

	/**
	 * True when the user has UPDATE on the object.
	 */
	public boolean hasUpdateAccess(Long pUserId, FlexSecurityObjectType pType, Long pObjectId) {
		return getAccessLevel(pUserId, pType, pObjectId) == AccessLevel.UPDATE;
	}

	private AccessLevel getAccessLevel(Long pUserId, FlexSecurityObjectType pType, Long pObjectId) {
		if (pUserId == null || pType == null || pObjectId == null) {
			return null;
		}
		Map<Long, Map<String, AccessLevel>> permissions = mPermissions;
		if (permissions == null) {
			// First use before the bot's first run: load now.
			synchronized (this) {
				if (mPermissions == null) {
					reload();
				}
				permissions = mPermissions;
			}
		}
		Map<String, AccessLevel> userPermissions = permissions.get(pUserId);
		return userPermissions == null ? null : userPermissions.get(key(pType.getCode(), pObjectId));
	}

	private static String key(String pObjectType, long pObjectId) {
		return pObjectType + ":" + pObjectId;
	}

	private AccessLevel toAccessLevel(String pValue) {
		try {
			return pValue == null ? null : AccessLevel.valueOf(pValue.trim());
		} catch (IllegalArgumentException e) {
			LOG.logWarning("toAccessLevel", "Unknown access level {0} in CSS.SECURITY_PERMISSION is ignored.", pValue);
			return null;
		}
	}
}
