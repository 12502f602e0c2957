/*
 * STAND-IN: this class stands in for the licence registration and check. The licence
 * registration is not part of the shipped parts, so this stand-in always refuses: every call
 * throws CSSML-10000. No key, setting, date or switch lets a call pass.
 */
package jaltenix.css.stubs.license;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;

/**
 * Stand-in for the licence check that runs before a new request is stored; it always refuses.
 */
public final class LicenseStandIn {

	private LicenseStandIn() {
	}

	/**
	 * Always throws FlexAPIException CSSML-10000.
	 */
	public static void checkLicense() {
		throw new FlexAPIException("CSSML-10000");
	}
}
