package jaltenix.css.model.security;

import jaltenix.core.services.security.FlexSecurityObjectType;

/**
 * The kinds of object that permissions are granted on; each code is stored in OBJECT_TYPE columns.
 */
public final class CSSSecurityConstants {

	/**
	 * Each code must equal the OBJECT_TYPE text in CSS.SECURITY_PERMISSION, because the cache
	 * builds its lookup key from it.
	 */
	public static final FlexSecurityObjectType SECURITY_OBJECT_TYPE_PROCESS_DEFINITION = new FlexSecurityObjectType("PROCESS_DEFINITION");
	public static final FlexSecurityObjectType SECURITY_OBJECT_TYPE_PLAN = new FlexSecurityObjectType("PLAN");
	public static final FlexSecurityObjectType SECURITY_OBJECT_TYPE_ENVIRONMENT = new FlexSecurityObjectType("ENVIRONMENT");

	private CSSSecurityConstants() {
	}
}
