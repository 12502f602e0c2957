package jaltenix.core.dataaccess.api.internal;

import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.util.concurrent.Callable;

/**
 * A call that runs on a pool thread under the user profile of the thread that created it.
 */
public abstract class AbstractAsyncAPICall<T> implements Callable<T> {

	private final FlexUserProfile mUserProfile;

	/**
	 * Captures a copy of the creating thread's user profile, so later changes on that thread do
	 * not reach the call.
	 */
	protected AbstractAsyncAPICall() {
		FlexUserProfile current = FlexContext.singleton().getUserProfile();
		// Only the name, internal id and administrator flag are carried over; nothing else on the
		// creating thread's profile reaches the call.
		mUserProfile = new FlexUserProfile();
		mUserProfile.setUserName(current.getUserName());
		mUserProfile.setUserInternalId(current.getUserInternalId());
		mUserProfile.setAdministrator(current.isAdministrator());
	}

	/**
	 * Runs invoke0 under the captured profile and restores the pool thread's own profile after.
	 */
	@Override
	public T call() throws Exception {
		FlexContext context = FlexContext.singleton();
		FlexUserProfile previous = context.getUserProfile();
		context.setUserProfile(mUserProfile);
		try {
			return invoke0();
		} finally {
			// Restored in finally, even when invoke0 throws, so a pool thread reused for the next
			// call does not keep this caller's profile.
			context.setUserProfile(previous);
		}
	}

	/**
	 * The work of the call.
	 */
	protected abstract T invoke0() throws Exception;
}
