package jaltenix.css.model.schedule;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.jdbc.RequestInputJSONMapper;
import jaltenix.css.report.orchestration.RunOptionEnum;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps per-fire run options relative to schedule mode after advancing to the next scheduled time.
 * For {@link ScheduleRunOptionDateModeEnum#FIXED_DATE}, the input string is returned unchanged.
 * The same string is also used to derive the schedule {@link ZoneId} for scheduling math.
 *
 * <p><b>Time zones:</b> The zone is read from {@link RunOptionEnum#CONFIG_USER_TIMEZONE_ID} in the
 * {@code runOptions} JSON. A blank/absent user time zone falls back to {@link #DEFAULT_ZONE}
 * (the system default zone).</p>
 */
public final class ScheduleRunOptionResolver
{
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Fallback {@link ZoneId} when {@code CONFIG_USER_TIMEZONE_ID} is blank or missing. */
    private static final ZoneId DEFAULT_ZONE = ZoneId.systemDefault();

    private static final Set<RunOptionEnum> DATE_TIME_KEYS = EnumSet.of(
        RunOptionEnum.CREATED_UPDATED_AFTER_SPECIFIC_DATE_TIME,
        RunOptionEnum.UPDATED_BEFORE_SPECIFIC_DATE_TIME);
    /**
     * The DATE_TIME keys also appear here so the loop covers every date-bearing option;
     * DATE_TIME_KEYS only chooses the parse and output format.
     */
    private static final Set<RunOptionEnum> DATE_KEYS = EnumSet.of(
        RunOptionEnum.CREATED_UPDATED_AFTER_SPECIFIC_DATE,
        RunOptionEnum.CREATED_UPDATED_AFTER_SPECIFIC_DATE_TIME,
        RunOptionEnum.UPDATED_BEFORE_SPECIFIC_DATE,
        RunOptionEnum.UPDATED_BEFORE_SPECIFIC_DATE_TIME);
    private static final DateTimeFormatter ISO_DATE_TIME = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ISO_LOCAL_DATE;
    /**
     * Month abbreviations are matched in English regardless of case, so "05-jan-2024" and
     * "05-JAN-2024" parse alike.
     */
    private static final DateTimeFormatter LEGACY_DAY_MON = new DateTimeFormatterBuilder()
        .parseCaseInsensitive()
        .appendPattern("dd-MMM-yyyy")
        .toFormatter(Locale.ENGLISH);

    private ScheduleRunOptionResolver()
    {
    }

    /**
     * Applies schedule run option date semantics:
     * fixed date keeps the JSON unchanged; relative month/day recalculates shifted dates.
     *
     * @param pSpec schedule run-option mode; when {@code null} the JSON is returned unchanged
     * @param pCurrentFire current matching fire instant (the one just ended)
     * @param pNextFire next matching fire instant chosen by {@link ScheduleCalculatorUtil}
     * @param pRunOptionsJson run options JSON to carry forward; may be blank
     * @return updated JSON (same instance as input when blank, when the spec is {@code null}, or when mode is null or fixed)
     */
    public static String resolveForNextFire(ScheduleProcessRequestInputPojo pSpec,
                                            ZonedDateTime pCurrentFire,
                                            ZonedDateTime pNextFire,
                                            String pRunOptionsJson)
    {
        if (FlexCommonUtils.isEmpty(pRunOptionsJson))
        {
            return pRunOptionsJson;
        }
        if (pSpec == null)
        {
            return pRunOptionsJson;
        }

        if (pSpec.getRunOptionDateMode() == null || pSpec.getRunOptionDateMode() == ScheduleRunOptionDateModeEnum.FIXED_DATE)
        {
            return pRunOptionsJson;
        }
        try
        {
            Map<String, Serializable> opts = MAPPER.readValue(pRunOptionsJson,
                new TypeReference<Map<String, Serializable>>() {});
            // The parsed map is copied so that keys without dates are carried through to the
            // output unchanged.
            Map<String, Serializable> out = new HashMap<>(opts);

            // Both deltas use local dates, so the time of day does not matter: 31 Jan to 2 Mar
            // gives 30 days in a leap year but 2 months.
            long dayDelta = ChronoUnit.DAYS.between(pCurrentFire.toLocalDate(), pNextFire.toLocalDate());
            long monthDelta = ChronoUnit.MONTHS.between(
                YearMonth.from(pCurrentFire.toLocalDate()),
                YearMonth.from(pNextFire.toLocalDate()));

            for (RunOptionEnum key : DATE_KEYS)
            {
                Serializable raw = out.get(key.name());
                if (raw == null || FlexCommonUtils.isEmpty(raw.toString()))
                {
                    continue;
                }

                // A value in no known format gives null and is left exactly as it was.
                LocalDateTime dt = parseToDateTime(key, raw.toString());
                if (dt == null)
                {
                    continue;
                }

                LocalDateTime adjusted;
                if (pSpec.getRunOptionDateMode() == ScheduleRunOptionDateModeEnum.RELATIVE_DATE)
                {
                    adjusted = dt.plusDays(dayDelta);
                }
                else
                {
                    YearMonth ym = YearMonth.from(dt).plusMonths(monthDelta);
                    // The day is capped at the target month's length, so 31 Jan plus one month
                    // gives 28 or 29 Feb.
                    int dom = Math.min(dt.getDayOfMonth(), ym.lengthOfMonth());
                    adjusted = LocalDateTime.of(ym.atDay(dom), dt.toLocalTime());
                }
       
                updateRunOptions(out, key, adjusted);
            }
            return MAPPER.writeValueAsString(out);
        }
        catch (Exception pE)
        {
            // Any failure to read or write the JSON is wrapped here, so no partially updated JSON
            // is ever returned.
            throw new FlexFrameworkException(pE);
        }
    }

    private static void updateRunOptions(Map<String, Serializable> pOut, RunOptionEnum pKey, LocalDateTime pVal)
    {
        if (DATE_TIME_KEYS.contains(pKey))
        {
            pOut.put(pKey.name(), pVal.format(ISO_DATE_TIME));
        }
        else
        {
            // Date-only keys are written back in ISO form, so a legacy dd-MMM-yyyy value changes
            // format after its first shift.
            pOut.put(pKey.name(), pVal.toLocalDate().format(ISO_DATE));
        }
    }

    private static LocalDateTime parseToDateTime(RunOptionEnum pKey, String pRaw)
    {
        try
        {
            if (DATE_TIME_KEYS.contains(pKey))
            {
                return LocalDateTime.parse(pRaw);
            }
            return LocalDate.parse(pRaw).atStartOfDay();
        }
        catch (DateTimeParseException ex)
        {
            try
            {
                // The fallback parses a date with no time, so a date-time key in legacy form
                // becomes midnight of that day.
                return LocalDate.parse(pRaw, LEGACY_DAY_MON).atStartOfDay();
            }
            catch (DateTimeParseException ignore)
            {
                return null;
            }
        }
    }

    /**
     * Reads {@link RunOptionEnum#CONFIG_USER_TIMEZONE_ID} from {@code runOptions} JSON. Blank, missing, or
     * absent key uses {@link #DEFAULT_ZONE}. Used as the {@link ZoneId} for schedule/date math.
     *
     * @param pRunOptionsJson run options in JSON; null/blank allowed
     * @return the {@link ZoneId} for comparison / recurrence
     */
    public static ZoneId getScheduleZoneFromRunOptionsJson(String pRunOptionsJson)
    {        
        if (FlexCommonUtils.isEmpty(pRunOptionsJson))
        {
            return DEFAULT_ZONE;
        }
        // Set before parsing so the error below can name the zone string; it stays empty if the
        // failure comes before the zone is read.
        String tzString = "";
        try
        {
            RequestInputJSONMapper mapper = new RequestInputJSONMapper();
            Map<String, Serializable> runOptions = mapper.fromJSONRunOptions(pRunOptionsJson);
            Serializable tz = runOptions.get(RunOptionEnum.CONFIG_USER_TIMEZONE_ID.name());
            if (tz == null || FlexCommonUtils.isEmpty(tz.toString()))
            {
                return DEFAULT_ZONE;
            }
            tzString = tz.toString();
            // An unknown or malformed zone ID throws here and is reported as CSSML-00209 with the
            // offending string.
            return ZoneId.of(tzString);
        }
        catch (JsonProcessingException pE)
        {
            // JSON read errors are caught separately, so they are wrapped as framework errors
            // rather than reported as a bad zone.
            throw new FlexFrameworkException(pE);
        }
        catch (Exception pE)
        {
            throw new FlexAPIException(pE, CSSModelMessages.EXC_ERROR_WHILE_PROCESSING_REQUEST_OPTION_JSON, tzString);
        }
    }

}
