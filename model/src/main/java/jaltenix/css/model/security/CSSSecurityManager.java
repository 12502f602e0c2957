package jaltenix.css.model.security;

import jaltenix.core.dataaccess.utils.FlexCoreContext;
import jaltenix.ff.common.core.context.FlexContext;

/**
 * Who the current thread works for.
 */
public class CSSSecurityManager {

	/**
	 * True for the server's own work (internal execution) and for a user signed in as an administrator.
	 */
	public boolean isAdministrator() {
		// Internal execution is checked first, so server work never reads a user profile.
		return FlexCoreContext.singleton().isInternalExecution() || FlexContext.singleton().getUserProfile().isAdministrator();
	}
}
