/*
 * Names each security object type by enum constant and maps it to the FlexSecurityObjectType
 * constant that CSSAccessChecker and SecurityPermissionsCache work with.
 */
package jaltenix.css.model.security;

import jaltenix.core.services.security.FlexSecurityObjectType;

/**
 * The security object types by name, as stored in OBJECT_TYPE columns.
 */
public enum CSSSecurityObjectType {
	PROCESS_DEFINITION(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PROCESS_DEFINITION),
	PLAN(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN),
	ENVIRONMENT(CSSSecurityConstants.SECURITY_OBJECT_TYPE_ENVIRONMENT);

	/**
	 * Holds the shared constant itself, so identity checks such as CSSAccessChecker's ==
	 * comparison with the plan type still hold.
	 */
	private final FlexSecurityObjectType mFlexSecurityObjectType;

	CSSSecurityObjectType(FlexSecurityObjectType pFlexSecurityObjectType) {
		mFlexSecurityObjectType = pFlexSecurityObjectType;
	}

	public FlexSecurityObjectType getFlexSecurityObjectType() {
		return mFlexSecurityObjectType;
	}
}
