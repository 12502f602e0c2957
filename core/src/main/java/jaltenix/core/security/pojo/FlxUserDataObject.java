package jaltenix.core.security.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * A user of the server, as the GraphQL API shows it.
 */
public class FlxUserDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mUserId;
	private String mUserName;

	/**
	 * A get<Name> lookup uses these getter names, so the exist-check attribute name UserId reads
	 * getUserId.
	 */
	public Long getUserId() {
		return mUserId;
	}

	public void setUserId(Long pUserId) {
		mUserId = pUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String pUserName) {
		mUserName = pUserName;
	}
}
