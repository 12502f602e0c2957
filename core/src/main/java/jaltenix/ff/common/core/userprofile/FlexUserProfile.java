package jaltenix.ff.common.core.userprofile;

import java.io.Serializable;

/**
 * The signed-in user of a thread: name, internal id and whether the user is an administrator.
 */
public class FlexUserProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mUserName;
	private Long mUserInternalId;
	/**
	 * false by default, so a profile nobody filled in, such as the empty one FlexContext hands
	 * out, is not an administrator.
	 */
	private boolean mAdministrator;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String pUserName) {
		mUserName = pUserName;
	}

	public Long getUserInternalId() {
		return mUserInternalId;
	}

	public void setUserInternalId(Long pUserInternalId) {
		mUserInternalId = pUserInternalId;
	}

	public boolean isAdministrator() {
		return mAdministrator;
	}

	public void setAdministrator(boolean pAdministrator) {
		mAdministrator = pAdministrator;
	}
}
