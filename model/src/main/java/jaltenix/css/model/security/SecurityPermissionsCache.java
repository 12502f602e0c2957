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

	/**
	 * Built eagerly; the permissions themselves load only on first use or on reload.
	 */
	private static final SecurityPermissionsCache sSingleton = new SecurityPermissionsCache();

	private static final String SELECT_SQL = "SELECT USER_ID, OBJECT_TYPE, OBJECT_ID, ACCESS_LEVEL FROM CSS.SECURITY_PERMISSION";

	/** UPDATE includes READ. */
	private enum AccessLevel {
		/**
		 * Declaration order ranks the levels: the merge in reload keeps the larger by compareTo,
		 * so UPDATE must stay after READ.
		 */
		READ,
		UPDATE
	}

	/** Access level by user id, then by "OBJECT_TYPE:OBJECT_ID"; replaced as a whole on reload. Null until first loaded. */
	private volatile Map<Long, Map<String, AccessLevel>> mPermissions;

	private SecurityPermissionsCache() {
	}

	public static SecurityPermissionsCache singleton() {
		return sSingleton;
	}

	/**
	 * Reads every permission again; the new set replaces the old one at once.
	 */
	public void reload() {
		String methodName = "reload";
		LOG.logFinerEntering(methodName);
		// Filled locally and published only after the whole read succeeds. A SQLException, or an
		// unknown ACCESS_LEVEL rejected by valueOf, leaves the previous set in place.
		Map<Long, Map<String, AccessLevel>> permissions = new HashMap<>();
		try (FlexTransaction transaction = new FlexTransaction(CLZ_NAM, methodName, 0L);
			 PreparedStatement ps = transaction.getConnection().prepareStatement(SELECT_SQL);
			 ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				// Two rows for one object keep the higher level.
				permissions.computeIfAbsent(rs.getLong(1), u -> new HashMap<>())
						.merge(key(rs.getString(2), rs.getLong(3)), AccessLevel.valueOf(rs.getString(4)), (a, b) -> a.compareTo(b) >= 0 ? a : b);
			}
		} catch (SQLException e) {
			throw new FlexFrameworkException(e);
		}
		// A single volatile write, so readers see either the old set or the complete new one.
		mPermissions = permissions;
		LOG.logFinerExiting(methodName, permissions.size());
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
		Map<Long, Map<String, AccessLevel>> permissions = mPermissions;
		// Double-checked under the lock, so concurrent first calls load only once.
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
		// An unknown user or object gives null, which both checks treat as no access.
		return userPermissions == null ? null : userPermissions.get(key(pType.getCode(), pObjectId));
	}

	/**
	 * Example: type code "PLAN" and id 42 give "PLAN:42".
	 */
	private static String key(String pObjectType, Long pObjectId) {
		return pObjectType + ":" + pObjectId;
	}
}
