package jaltenix.css.model.enums;

/**
 * Execution status.
 */
public enum CSSExecutionStatusEnum {
	QUEUED("Queued", null)
	,RUNNING("Running", CSSRequestStatusEnum.RUNNING)
	,SUCCESS("Success", CSSRequestStatusEnum.COMPLETED)
	,WARNING("Warning", CSSRequestStatusEnum.WARNING)
	,FAILURE("Failure", CSSRequestStatusEnum.FAILED)
	;

	private final String mDisplayName;

	private final CSSRequestStatusEnum mMatchingCSSRequestStatus;

	/**
	 * Constructor
	 */
	CSSExecutionStatusEnum(String pDisplayName, CSSRequestStatusEnum pMatchingCSSRequestStatus) {
		mDisplayName = pDisplayName;
		mMatchingCSSRequestStatus = pMatchingCSSRequestStatus;
	}

	/**
	 * Return the display name
	 */
	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * The status that the request of an execution in this status takes; null for QUEUED, which
	 * leaves the request status as it is.
	 */
	public CSSRequestStatusEnum getMatchingCSSRequestStatus() {
		return mMatchingCSSRequestStatus;
	}
}
