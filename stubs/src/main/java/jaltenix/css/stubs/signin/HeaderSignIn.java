/*
 * Stand-in for the sign-in service, which is not part of the shipped parts. It trusts the user name
 * in a request header and looks it up in CSS.FLX_USER; it checks no password or token.
 */
package jaltenix.css.stubs.signin;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Signs the caller of an HTTP request in from the user name in the {@value #USER_HEADER} header.
 */
public final class HeaderSignIn {

	/** The request header that names the user. */
	public static final String USER_HEADER = "X-CSS-User";

	private static final FlexLogger LOG = FlexLogger.getLogger(HeaderSignIn.class.getName());

	private HeaderSignIn() {
	}

	/**
	 * Sets a new FlexUserProfile on the current thread for the named user.
	 *
	 * @return false when the name is missing or no such user exists (the caller answers 401)
	 */
	public static boolean signIn(String pUserName) throws SQLException {
		String methodName = "signIn";
		LOG.logFinerEntering(methodName, pUserName);
		FlexContext.singleton().setUserProfile(new FlexUserProfile());
		if (FlexCommonUtils.isEmpty(pUserName)) {
			return false;
		}
		try (FlexTransaction txn = new FlexTransaction(HeaderSignIn.class.getSimpleName(), methodName, 0L);
			 PreparedStatement ps = txn.getConnection().prepareStatement(
					 "SELECT USER_ID, ADMINISTRATOR FROM CSS.FLX_USER WHERE USER_NAME = ?")) {
			ps.setString(1, pUserName);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					LOG.logWarning(methodName, "Unknown user {0}", pUserName);
					return false;
				}
				FlexUserProfile profile = FlexContext.singleton().getUserProfile();
				profile.setUserName(pUserName);
				profile.setUserInternalId(rs.getLong(1));
				profile.setAdministrator("Y".equals(rs.getString(2)));
			}
		}
		LOG.logFinerExiting(methodName, true);
		return true;
	}
}
