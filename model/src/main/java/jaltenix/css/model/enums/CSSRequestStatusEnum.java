/*
 * Lists the states a request can be in, each paired with a display label.
 */
package jaltenix.css.model.enums;

/**
 * Request status.
 */
public enum CSSRequestStatusEnum {
	/**
	 * The label is fixed per constant, so RUNNING gives "Running".
	 */
	READY("Ready")
	,SCHEDULED("Scheduled")
	,CANCELLED("Cancelled")
	,QUEUED("Queued")
	,RUNNING("Running")
	,COMPLETED("Completed")
	,WARNING("Warning")
	,FAILED("Failed")
	;

	private final String mDisplayName;

	/**
	 * Constructor
	 */
	CSSRequestStatusEnum(String pDisplayName) {
		mDisplayName = pDisplayName;
	}

	/**
	 * Return the display name
	 */
	public String getDisplayName() {
		return mDisplayName;
	}
}
