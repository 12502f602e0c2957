package jaltenix.ff.common.core.context;

import jaltenix.ff.common.core.userprofile.FlexUserProfile;

/**
 * Per-thread context: the user profile of the work running on the current thread.
 */
public final class FlexContext {

	private static final FlexContext sSingleton = new FlexContext();

	/**
	 * withInitial fills only a thread that has no value yet. After setUserProfile(null), the
	 * thread gets null, not an empty profile.
	 */
	private final ThreadLocal<FlexUserProfile> mUserProfile = ThreadLocal.withInitial(FlexUserProfile::new);

	private FlexContext() {
	}

	public static FlexContext singleton() {
		return sSingleton;
	}

	/**
	 * The current thread's profile; a thread that has none gets an empty one.
	 */
	public FlexUserProfile getUserProfile() {
		return mUserProfile.get();
	}

	public void setUserProfile(FlexUserProfile pUserProfile) {
		mUserProfile.set(pUserProfile);
	}
}
