package jaltenix.css.model.schedule;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

/**
 * Stateless helpers for computing the first/next fire time for a schedule given
 * {@code startDateTime}, {@code endDateTime}, zone, and recurrence. Dates are compared in the
 * supplied {@link ZoneId}.
 * <p>
 * Month recurrence uses sentinel {@value #LAST_DAY_OF_MONTH_SENTINEL} for the last calendar day
 * of the month.
 */
public final class ScheduleCalculatorUtil
{
    private static final FlexLogger LOG = FlexLogger.getLogger(ScheduleCalculatorUtil.class.getName());

    /** In a days-of-month list, this value means the last day of the calendar month. */
    public static final int LAST_DAY_OF_MONTH_SENTINEL = 32;

    /**
     * Has only static members and is never instantiated.
     */
    private ScheduleCalculatorUtil()
    {
    }

    /**
     * The first date/time this schedule would fire, interpreting {@code startDateTime} in the given zone.
     * <ul>
     * <li>{@link ScheduleTypeEnum#ONCE}: exactly {@code startDateTime} in {@code pZoneId}.</li>
     * <li>Otherwise: {@code startDateTime}, provided an {@code endDateTime} is set and the start is
     *     not after it.</li>
     * </ul>
     *
     * @throws IllegalArgumentException if {@code startDateTime} is missing on the spec
     * @throws FlexAPIException if a non-one-time schedule has no end or starts after its end
     */
    public static ZonedDateTime firstScheduledFire(ScheduleProcessRequestInputPojo pSpec,
                                                   ZoneId pZoneId)
    {
        String methodName = "firstScheduledFire";
        LOG.logInfoEntering(methodName, pSpec, pZoneId);

        ZonedDateTime start = start(pSpec, pZoneId);
        // For a one-time schedule, endDateTime is ignored even when it is set or earlier than the
        // start.
        if (pSpec.getScheduleType() == ScheduleTypeEnum.ONCE)
        {
            // No end-date rule is applied to a one-time schedule: use start only.
            LOG.logInfoExiting(methodName, start);
            return start;
        }

        // With no end, end() returns null and the recurring schedule is rejected below.
        ZonedDateTime end = end(pSpec, pZoneId);
        // For recurring: an end date is required and the start must not be after it.
        if (end != null && !start.isAfter(end))
        {
            LOG.logInfoExiting(methodName, start);
            return start;
        }
        else
        {
            // The same error covers both a missing end and a start after the end.
            throw new FlexAPIException(CSSModelMessages.EXC_REQUEST_SCHEDULE_STARTDATE_AFTER_ENDDATE_INVALID, start, end);
        }
    }

    /**
     * Next fire for a {@link ScheduleTypeEnum#RECURRING} schedule, given the <em>current</em> fire
     * instant. Returns {@code null} once any end boundary is passed. Time-of-day is taken from
     * {@code startDateTime}. Also returns {@code null} when the schedule is not recurring, the
     * relevant day list is empty, or no day matches.
     */
    public static ZonedDateTime nextFireAfter(ScheduleProcessRequestInputPojo pSpec,
                                              ZonedDateTime pCurrentFire,
                                              ZoneId pZoneId)
    {
        String methodName = "nextFireAfter";
        LOG.logInfoEntering(methodName, pCurrentFire, pZoneId);

        if (pSpec == null || pSpec.getScheduleType() != ScheduleTypeEnum.RECURRING)
        {
            LOG.logInfoExiting(methodName, "null");
            return null;
        }

        // start() throws IllegalArgumentException when startDateTime is missing, even for a
        // recurring spec.
        LocalTime time = start(pSpec, pZoneId).toLocalTime();
        // Advance past current instant; candidate date starts the next calendar day.
        ZonedDateTime candidateStart = pCurrentFire.plusDays(1).with(time);
        ZonedDateTime end = end(pSpec, pZoneId);

        ZonedDateTime nextScheduleDate = null;
        if (pSpec.getRecurringDayType() == ScheduleRecurringDayTypeEnum.DAYS_OF_WEEK)
        {
            List<Integer> dows = pSpec.getDaysOfWeek();
            if (FlexCommonUtils.isNotEmpty(dows))
            {
                nextScheduleDate = matchesRecurringDayOfWeek(dows, candidateStart, end);
            }
        }

        // When the recurring day type is null, neither branch runs and the method returns null.
        if (pSpec.getRecurringDayType() == ScheduleRecurringDayTypeEnum.DAYS_OF_MONTH)
        {
            List<Integer> doms = pSpec.getDaysOfMonth();
            if (FlexCommonUtils.isNotEmpty(doms))
            {
                nextScheduleDate = matchesRecurringDayOfMonth(doms, candidateStart, end);
            }
        }

        LOG.logInfoExiting(methodName, nextScheduleDate);
        return nextScheduleDate;
    }

    /**
     * Scans forward from {@code pStart}; returns the first instant on/after {@code pStart}
     * whose calendar day matches {@code pDows} (1=Sunday..7=Saturday). Returns {@code null} if
     * {@code pEnd} is non-null and a candidate day is after {@code pEnd} (recurrence done).
     */
    private static ZonedDateTime matchesRecurringDayOfWeek(List<Integer> pDows,
                                                           ZonedDateTime pStart,
                                                           ZonedDateTime pEnd)
    {
        ZonedDateTime c = pStart;
        boolean dayMatch = false;
        // Seven consecutive days cover every weekday once, so after seven misses no listed value
        // can ever match and null is returned.
        for (int i = 0; i < 7; i++)
        {
            // The end check comes before the day match, so a matching day that falls after the end
            // returns null instead of firing.
            if (pEnd != null && c.isAfter(pEnd))
            {
                return null;
            }
            if (pDows.contains(toUserDow(c.getDayOfWeek())))
            {
                dayMatch = true;
                break;
            }
            c = c.plusDays(1);
        }
        return dayMatch ? c : null;
    }

    /**
     * Finds the first instant on/after {@code pStart} whose day-of-month matches {@code pDoms}.
     * Supports {@link #LAST_DAY_OF_MONTH_SENTINEL} representing the final calendar day of the month.
     * Returns {@code null} if {@code pEnd} is reached before a matching day.
     */
    private static ZonedDateTime matchesRecurringDayOfMonth(List<Integer> pDoms,
                                                            ZonedDateTime pStart,
                                                            ZonedDateTime pEnd)
    {
        ZonedDateTime c = pStart;
        boolean dayMatch = false;
        // Scanning 62 days reaches the listed day number in the month after next, as a month
        // without it needs (a 31st after January 31 is March 31, 59 days on); 31 days ended such a
        // recurrence after its first fire.
        for (int i = 0; i < 62; i++)
        {
            // The end check comes before the day match, so a matching day that falls after the end
            // returns null instead of firing.
            if (pEnd != null && c.isAfter(pEnd))
            {
                return null;
            }
            int dom = c.getDayOfMonth();
            // The month length is recomputed for each candidate, so 32 matches the 28th, 29th,
            // 30th or 31st as the month requires.
            int eom = YearMonth.from(c).lengthOfMonth();
            if (pDoms.stream()
                    .anyMatch(d -> d == dom || (d == LAST_DAY_OF_MONTH_SENTINEL && dom == eom)))
            {
                dayMatch = true;
                break;
            }
            c = c.plusDays(1);
        }
        return dayMatch ? c : null;
    }

    /**
     * Maps {@link DayOfWeek} (MON=1..SUN=7) to 1=Sunday..7=Saturday.
     */
    private static int toUserDow(DayOfWeek pDow)
    {
        // java.time numbers Monday=1..Sunday=7, so Sunday maps to 1 and every other day shifts up
        // by one; for example, Wednesday (3) becomes 4.
        return pDow.getValue() == 7 ? 1 : pDow.getValue() + 1;
    }

    /**
     * Converts the start instant into the given zone; a null spec or start is rejected.
     */
    private static ZonedDateTime start(ScheduleProcessRequestInputPojo pSpec, ZoneId pZoneId)
    {
        if (pSpec == null || pSpec.getStartDateTime() == null)
        {
            throw new IllegalArgumentException("Schedule startDateTime is required.");
        }
        return Instant.ofEpochMilli(pSpec.getStartDateTime()).atZone(pZoneId);
    }

    /**
     * Returns null when there is no spec or no end, meaning the schedule has no end boundary.
     */
    private static ZonedDateTime end(ScheduleProcessRequestInputPojo pSpec, ZoneId pZoneId)
    {
        if (pSpec == null || pSpec.getEndDateTime() == null)
        {
            return null;
        }
        return Instant.ofEpochMilli(pSpec.getEndDateTime()).atZone(pZoneId);
    }
}
