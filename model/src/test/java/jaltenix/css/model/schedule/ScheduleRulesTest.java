package jaltenix.css.model.schedule;

import static jaltenix.css.model.schedule.ScheduleRunOptionResolver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The schedule rules, as pure functions. Times are local date-times in UTC unless a zone is named.
 */
class ScheduleRulesTest {

	private static ScheduleProcessRequestInputPojo spec(ScheduleTypeEnum pType, String pStart, String pEnd) {
		ScheduleProcessRequestInputPojo spec = new ScheduleProcessRequestInputPojo();
		spec.setScheduleType(pType);
		// Start and end are read as UTC local date-times and stored as epoch milliseconds.
		spec.setStartDateTime(LocalDateTime.parse(pStart).toInstant(ZoneOffset.UTC).toEpochMilli());
		spec.setEndDateTime(pEnd == null ? null : LocalDateTime.parse(pEnd).toInstant(ZoneOffset.UTC).toEpochMilli());
		return spec;
	}

	/** The fire time as a local date-time, "none" for null, or the code of the refusal. */
	private static String outcome(Supplier<ZonedDateTime> pCall) {
		try {
			ZonedDateTime fire = pCall.get();
			return fire == null ? "none" : fire.toLocalDateTime().toString();
		} catch (FlexAPIException e) {
			// Refusal messages start with the code, and a code such as "CSSML-00211" is 11
			// characters long.
			return e.getMessage().substring(0, 11);
		}
	}

	@ParameterizedTest
	@CsvSource({
			"ONCE, 2024-03-10T09:00, 2024-03-01T00:00, 2024-03-10T09:00", // a one-time schedule ignores its end
			"RECURRING, 2024-03-10T09:00, 2024-03-10T09:00, 2024-03-10T09:00",
			"RECURRING, 2024-03-10T09:00, , CSSML-00211", // no end
			"RECURRING, 2024-03-10T09:00, 2024-03-09T23:59, CSSML-00211"}) // starts after its end
	void firstFire(ScheduleTypeEnum pType, String pStart, String pEnd, String pExpected) {
		// A recurring schedule needs an end no earlier than its start, and an end equal to the
		// start still fires at the start.
		assertEquals(pExpected, outcome(() -> ScheduleCalculatorUtil.firstScheduledFire(spec(pType, pStart, pEnd), ZoneOffset.UTC)));
	}

	/**
	 * Days of week count 1 = Sunday .. 7 = Saturday; 32 is the last day of the month. The time of day is the start's.
	 */
	@ParameterizedTest
	@CsvSource({
			"DAYS_OF_WEEK, 4 7, 2024-01-10T15:30, , 2024-01-13T09:00", // Wednesday: not the same day again
			"DAYS_OF_WEEK, 2, 2024-01-10T09:00, 2024-01-15T08:59, none", // the end comes before Monday
			"DAYS_OF_MONTH, 5 20, 2024-01-10T09:00, 2024-01-20T09:00, 2024-01-20T09:00", // a fire at the end counts
			"DAYS_OF_MONTH, 32, 2024-02-10T09:00, , 2024-02-29T09:00",
			"DAYS_OF_MONTH, 31, 2024-01-31T09:00, , 2024-03-31T09:00"}) // February has no 31st
	void nextFire(ScheduleRecurringDayTypeEnum pDayType, String pDays, String pCurrentFire, String pEnd, String pExpected) {
		// Only the 09:00 of this start matters here, because the next fire keeps that time of day
		// whatever the current fire's time.
		ScheduleProcessRequestInputPojo spec = spec(ScheduleTypeEnum.RECURRING, "2024-01-01T09:00", pEnd);
		spec.setRecurringDayType(pDayType);
		// Days are space-separated because commas split the CSV columns.
		List<Integer> days = Arrays.stream(pDays.split(" ")).map(Integer::valueOf).toList();
		// Only the list that matches the day type is set, and the other stays null.
		spec.setDaysOfWeek(pDayType == ScheduleRecurringDayTypeEnum.DAYS_OF_WEEK ? days : null);
		spec.setDaysOfMonth(pDayType == ScheduleRecurringDayTypeEnum.DAYS_OF_MONTH ? days : null);
		ZonedDateTime current = LocalDateTime.parse(pCurrentFire).atZone(ZoneOffset.UTC);
		assertEquals(pExpected, outcome(() -> ScheduleCalculatorUtil.nextFireAfter(spec, current, ZoneOffset.UTC)));
	}

	/**
	 * The date run options of the next fire, from fires on pCurrent and pNext (dates).
	 */
	@ParameterizedTest
	@CsvSource({
			"FIXED_DATE, 2024-01-31, 2024-03-02, CREATED_UPDATED_AFTER_SPECIFIC_DATE, 2024-01-15, 2024-01-15",
			"RELATIVE_DATE, 2024-01-31, 2024-03-02, CREATED_UPDATED_AFTER_SPECIFIC_DATE, 2024-01-15, 2024-02-15",
			"RELATIVE_DATE, 2024-01-10, 2024-01-17, UPDATED_BEFORE_SPECIFIC_DATE, 15-jan-2024, 2024-01-22",
			"RELATIVE_DATE, 2024-01-10, 2024-01-17, UPDATED_BEFORE_SPECIFIC_DATE_TIME, 2024-01-05T13:45:00, 2024-01-12T13:45:00",
			"DAY_OF_RELATIVE_MONTH, 2024-01-10, 2024-02-10, CREATED_UPDATED_AFTER_SPECIFIC_DATE, 2024-01-31, 2024-02-29"}) // capped
	void runOptionDates(ScheduleRunOptionDateModeEnum pMode, String pCurrent, String pNext, String pKey, String pValue,
						String pExpected) throws Exception {
		ScheduleProcessRequestInputPojo spec = spec(ScheduleTypeEnum.RECURRING, "2024-01-01T09:00", "2024-12-31T09:00");
		spec.setRunOptionDateMode(pMode);
		String json = "{\"" + pKey + "\":\"" + pValue + "\",\"CONFIG_USER_TIMEZONE_ID\":\"UTC\"}";
		// Worked: 31 January to 2 March is 31 days, so RELATIVE_DATE moves 15 January to 15
		// February, while DAY_OF_RELATIVE_MONTH moves the 31st one month on, capped at 29
		// February.
		String resolved = ScheduleRunOptionResolver.resolveForNextFire(spec, LocalDate.parse(pCurrent).atTime(9, 0).atZone(ZoneOffset.UTC),
				LocalDate.parse(pNext).atTime(9, 0).atZone(ZoneOffset.UTC), json);
		// Compared as maps, so key order is free, and the time zone option comes back unchanged.
		assertEquals(Map.of(pKey, pExpected, "CONFIG_USER_TIMEZONE_ID", "UTC"), new ObjectMapper().readValue(resolved, Map.class));
	}

	@Test
	void zoneFromRunOptionsDecidesTheDay() {
		ZoneId newYork = getScheduleZoneFromRunOptionsJson("{\"CONFIG_USER_TIMEZONE_ID\":\"America/New_York\"}");
		ScheduleProcessRequestInputPojo spec = spec(ScheduleTypeEnum.RECURRING, "2024-01-10T03:00", "2024-12-31T00:00");
		spec.setRecurringDayType(ScheduleRecurringDayTypeEnum.DAYS_OF_WEEK);
		spec.setDaysOfWeek(List.of(4));
		// 03:00 UTC on Wednesday is Tuesday evening in New York, so the next Wednesday is the next day there.
		Instant start = Instant.ofEpochMilli(spec.getStartDateTime());
		assertEquals(Instant.parse("2024-01-11T03:00:00Z"), ScheduleCalculatorUtil.nextFireAfter(spec, start.atZone(newYork), newYork).toInstant());
		assertEquals(Instant.parse("2024-01-17T03:00:00Z"),
				ScheduleCalculatorUtil.nextFireAfter(spec, start.atZone(ZoneOffset.UTC), ZoneOffset.UTC).toInstant());
		// An empty zone id falls back to the system default zone.
		assertEquals(ZoneId.systemDefault(), getScheduleZoneFromRunOptionsJson("{\"CONFIG_USER_TIMEZONE_ID\":\"\"}"));
		FlexAPIException refused = assertThrows(FlexAPIException.class,
				() -> getScheduleZoneFromRunOptionsJson("{\"CONFIG_USER_TIMEZONE_ID\":\"Mars/Olympus\"}"));
		assertTrue(refused.getMessage().startsWith("CSSML-00209"), refused.getMessage());
	}
}
