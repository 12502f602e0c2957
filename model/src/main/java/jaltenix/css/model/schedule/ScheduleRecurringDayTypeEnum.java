/*
 * Selects which list nextFireAfter scans: weekdays numbered 1=Sunday..7=Saturday, or days of month
 * where 32 means the last day.
 */
package jaltenix.css.model.schedule;

public enum ScheduleRecurringDayTypeEnum
{
    DAYS_OF_WEEK("Days Of Week"),
    DAYS_OF_MONTH("Days of Month");

    private final String mDisplayName;

    ScheduleRecurringDayTypeEnum(String pDisplayName)
    {
        mDisplayName = pDisplayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }
}
