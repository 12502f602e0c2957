package jaltenix.css.report.orchestration;

/**
 * Keys of a request's run options map.
 */
public enum RunOptionEnum {
	/**
	 * Time zone id of the requesting user; schedules are calculated in this zone.
	 */
	CONFIG_USER_TIMEZONE_ID
	/**
	 * Date (yyyy-MM-dd) after which created or updated records are included.
	 */
	,CREATED_UPDATED_AFTER_SPECIFIC_DATE
	/**
	 * Date and time (yyyy-MM-ddTHH:mm:ss) after which created or updated records are included.
	 */
	,CREATED_UPDATED_AFTER_SPECIFIC_DATE_TIME
	/**
	 * Date (yyyy-MM-dd) before which updated records are included.
	 */
	,UPDATED_BEFORE_SPECIFIC_DATE
	/**
	 * Date and time (yyyy-MM-ddTHH:mm:ss) before which updated records are included.
	 */
	,UPDATED_BEFORE_SPECIFIC_DATE_TIME
}
