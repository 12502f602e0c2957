/*
 * Names how a request was started, by hand or by schedule, each with a display label.
 */
package jaltenix.css.model.enums;

public enum RequestTriggerTypeEnum {
	MANUAL("Manual")
	,SCHEDULE("Schedule")
	;
	
	private final String mDisplayName;
	
	/**
	 * Constructor
	 */
	RequestTriggerTypeEnum(String pDisplayName) {
		mDisplayName = pDisplayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
