/*
 * Sets how dated run options move to the next fire: FIXED_DATE keeps them, RELATIVE_DATE adds the
 * day gap, DAY_OF_RELATIVE_MONTH the month gap.
 */
package jaltenix.css.model.schedule;

public enum ScheduleRunOptionDateModeEnum
{
    FIXED_DATE("Fixed Date"),
    RELATIVE_DATE("Relative Date"),
    DAY_OF_RELATIVE_MONTH("Day Of Relative Month");

    private final String mDisplayName;

    ScheduleRunOptionDateModeEnum(String pDisplayName)
    {
        mDisplayName = pDisplayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }
}
