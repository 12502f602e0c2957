package jaltenix.css.model.enums;

/**
 * Execution status.
 */
public enum CSSExecutionStatusEnum {
	/**
	 * Each constant carries the request status it maps to; QUEUED carries none, so callers must
	 * handle null.
	 */
	QUEUED(null)
	,RUNNING(CSSRequestStatusEnum.RUNNING)
	,SUCCESS(CSSRequestStatusEnum.COMPLETED)
	,WARNING(CSSRequestStatusEnum.WARNING)
	,FAILURE(CSSRequestStatusEnum.FAILED)
	;

	private final CSSRequestStatusEnum mMatchingCSSRequestStatus;

	CSSExecutionStatusEnum(CSSRequestStatusEnum pMatchingCSSRequestStatus) {
		mMatchingCSSRequestStatus = pMatchingCSSRequestStatus;
	}

	/**
	 * The status that the request of an execution in this status takes; null for QUEUED, which
	 * leaves the request status as it is.
	 */
	public CSSRequestStatusEnum getMatchingCSSRequestStatus() {
		return mMatchingCSSRequestStatus;
	}
}
