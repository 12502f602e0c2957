/*
 * Reloads the security permission cache as a periodic background task every five minutes. A
 * permission change therefore shows up within about one period, with no restart.
 */
package jaltenix.css.model.api.internal;

import jaltenix.core.dataaccess.api.internal.PeriodicTaskRunner;
import jaltenix.css.model.security.SecurityPermissionsCache;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.time.Duration;

/**
 * Reloads CSS.SECURITY_PERMISSION into the permission cache every few minutes, so permission changes are seen.
 */
public class SecurityPermissionsCacheLoadCall extends PeriodicTaskRunner {

	private static final String CLZ_NAM = SecurityPermissionsCacheLoadCall.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final SecurityPermissionsCacheLoadCall sSingleton = new SecurityPermissionsCacheLoadCall();

	private SecurityPermissionsCacheLoadCall() {
		// Five minutes, in milliseconds, is handed to the periodic runner.
		super(Duration.ofMinutes(5).toMillis());
	}

	public static SecurityPermissionsCacheLoadCall singleton() {
		return sSingleton;
	}

	@Override
	protected String getDefaultUserName() {
		return "cm_security_cache";
	}

	@Override
	protected void periodicTaskInvoke0() {
		String methodName = "periodicTaskInvoke0";
		LOG.logFinerEntering(methodName);
		// Nothing here catches a failure of reload; it propagates to the runner.
		SecurityPermissionsCache.singleton().reload();
		LOG.logFinerExiting(methodName);
	}
}
