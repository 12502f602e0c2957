package jaltenix.css.report.orchestration;

/**
 * What a request runs; also the operation code that picks the plugin operation.
 */
public enum CSSRunTypeEnum {
	/**
	 * The constant name, not the display name, is what the request's run type holds.
	 */
	BASELINE("Baseline")
	,COMPARE_ENVIRONMENT("Compare Environment")
	,PLAN("Plan")
	,MIGRATION("Migration")
	;

	private final String mDisplayName;

	CSSRunTypeEnum(String pDisplayName) {
		mDisplayName = pDisplayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
