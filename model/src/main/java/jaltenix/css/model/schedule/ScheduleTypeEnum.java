/*
 * ONCE fires only at its start without an end check; RECURRING needs an end date and alone gets
 * next fires.
 */
package jaltenix.css.model.schedule;

public enum ScheduleTypeEnum
{
    ONCE("Once"),
    RECURRING("Recurring");

    private final String mDisplayName;

    ScheduleTypeEnum(String pDisplayName)
    {
        mDisplayName = pDisplayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }
}
