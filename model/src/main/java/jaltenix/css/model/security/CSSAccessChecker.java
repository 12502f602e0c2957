package jaltenix.css.model.security;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;

/**
 * Checks the current user's permissions on single objects.
 */
public final class CSSAccessChecker {

	private static final FlexLogger LOG = FlexLogger.getLogger(CSSAccessChecker.class.getName());

	private CSSAccessChecker() {
	}

	/**
	 * Passes for an administrator or a user with READ or UPDATE on the object, else throws accessViolation.
	 */
	public static void checkReadAccess(FlexSecurityObjectType pType, Long pObjectId) {
		// The administrator check comes first, so administrators and internal execution never read
		// the permissions cache or make it load.
		if (!new CSSSecurityManager().isAdministrator()
				&& !SecurityPermissionsCache.singleton().hasReadAccess(getCurrentUserId(), pType, pObjectId)) {
			throw accessViolation(pType, pObjectId);
		}
	}

	/**
	 * Passes for an administrator or a user with UPDATE on the object, else throws accessViolation.
	 */
	public static void checkUpdateAccess(FlexSecurityObjectType pType, Long pObjectId) {
		// Same order as checkReadAccess: a READ row alone does not pass here.
		if (!new CSSSecurityManager().isAdministrator()
				&& !SecurityPermissionsCache.singleton().hasUpdateAccess(getCurrentUserId(), pType, pObjectId)) {
			throw accessViolation(pType, pObjectId);
		}
	}

	/**
	 * The refusal for an object of the type: CSSML-98601 for plans, CSSML-98600 for the rest.
	 */
	public static FlexAPIException accessViolation(FlexSecurityObjectType pType, Long pObjectId) {
		// Compared by identity, so only the shared PLAN constant gets the plan code; any other
		// instance with the same code falls to the report code.
		String code = pType == CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN
				? CSSModelMessages.EXC_PLAN_ACCESS_VIOLATION
				: CSSModelMessages.EXC_REPORT_ACCESS_VIOLATION;
		LOG.logFine("accessViolation", "User {0} has no access to {1} {2}", getCurrentUserId(), pType, pObjectId);
		// Returned rather than thrown, so callers can throw it themselves.
		return new FlexAPIException(code, pType, pObjectId);
	}

	/**
	 * Needs a signed-in user profile on the current context.
	 */
	private static Long getCurrentUserId() {
		return FlexContext.singleton().getUserProfile().getUserInternalId();
	}
}
