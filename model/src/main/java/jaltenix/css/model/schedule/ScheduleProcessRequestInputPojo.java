package jaltenix.css.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Schedule definition input.
 * <p>
 * <b>Epoch millis and time zone:</b> {@link #getStartDateTime()} and {@link #getEndDateTime()}
 * are epoch-millisecond instants. The {@code ZoneId} used to interpret them must be supplied by
 * the caller (see
 * {@link ScheduleRunOptionResolver#getScheduleZoneFromRunOptionsJson(String)}).
 */
public class ScheduleProcessRequestInputPojo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Epoch millisecond for when the schedule should start firing (UTC). */
    private Long mStartDateTime;

    /** Epoch millisecond for when the schedule should end firing (UTC). */
    private Long mEndDateTime;

    /**
     * Selects one-time or recurring behaviour in ScheduleCalculatorUtil.
     */
    private ScheduleTypeEnum mScheduleType;

    /**
     * Controls how date run options move between fires; null behaves like FIXED_DATE.
     */
    private ScheduleRunOptionDateModeEnum mRunOptionDateMode;

    /**
     * Selects whether daysOfWeek or daysOfMonth drives the recurrence.
     */
    private ScheduleRecurringDayTypeEnum mRecurringDayType;

    /**
     * Both lists start empty rather than null, so callers can read them without a null check.
     */
    private List<Integer> mDaysOfMonth = new ArrayList<>();
    private List<Integer> mDaysOfWeek = new ArrayList<>();

    public Long getStartDateTime()
    {
        return mStartDateTime;
    }

    public void setStartDateTime(Long pStartDateTime)
    {
        mStartDateTime = pStartDateTime;
    }

    public Long getEndDateTime()
    {
        return mEndDateTime;
    }

    public void setEndDateTime(Long pEndDateTime)
    {
        mEndDateTime = pEndDateTime;
    }

    public ScheduleTypeEnum getScheduleType()
    {
        return mScheduleType;
    }

    public void setScheduleType(ScheduleTypeEnum pScheduleType)
    {
        mScheduleType = pScheduleType;
    }

    public ScheduleRunOptionDateModeEnum getRunOptionDateMode()
    {
        return mRunOptionDateMode;
    }

    public void setRunOptionDateMode(ScheduleRunOptionDateModeEnum pRunOptionDateMode)
    {
        mRunOptionDateMode = pRunOptionDateMode;
    }

    public ScheduleRecurringDayTypeEnum getRecurringDayType()
    {
        return mRecurringDayType;
    }

    public void setRecurringDayType(ScheduleRecurringDayTypeEnum pRecurringDayType)
    {
        mRecurringDayType = pRecurringDayType;
    }

    public List<Integer> getDaysOfMonth()
    {
        return mDaysOfMonth;
    }

    public void setDaysOfMonth(List<Integer> pDaysOfMonth)
    {
        // A null argument becomes an empty list, keeping the lists non-null; a non-null list is
        // stored as given, not copied.
        mDaysOfMonth = pDaysOfMonth != null ? pDaysOfMonth : new ArrayList<>();
    }

    public List<Integer> getDaysOfWeek()
    {
        return mDaysOfWeek;
    }

    public void setDaysOfWeek(List<Integer> pDaysOfWeek)
    {
        // A null argument becomes an empty list, keeping the lists non-null; a non-null list is
        // stored as given, not copied.
        mDaysOfWeek = pDaysOfWeek != null ? pDaysOfWeek : new ArrayList<>();
    }

}
