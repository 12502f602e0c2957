package jaltenix.css.oracle.ebs.example;

import jaltenix.css.oracle.ebs.applicationSpecific.descriptiveflexfield.DescriptiveFlexFieldSpecificTypeProcess;
import jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield.KeyFlexFieldConcatenatedSpecificTypeProcess;
import jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield.KeyFlexFieldSpecificTypeProcess;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Does the caller's part for the three flexfield SQL builders: it hands each a fetch function that
 * answers their metadata queries the way an EBS database does (upper-case column keys, NUMBER columns
 * as BigDecimal, but a DFF segment's MAXIMUM_LENGTH as text, as its row class asks) and prints the SQL expression each builds. The fake catalog below stands in for the
 * database; it answers a query by the table it reads and the flexfield it names.
 */
public final class FlexFieldSqlExample
{
	private FlexFieldSqlExample()
	{
	}

	public static void main(String[] pArgs)
	{
		// Never returns null; an unknown query gets an empty stream.
		BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> fetch =
						(sql, toRow) -> catalogRows(sql).stream().map(toRow);

		System.out.println("-- DFF PER_PEOPLE (alias ppf)");
		System.out.println(new DescriptiveFlexFieldSpecificTypeProcess(fetch, Map.of(":NLSLanguage", "'AMERICAN'"), "PER", "PER_PEOPLE", "ppf").getSelectSql());
		System.out.println("-- KFF GL# detail (alias gcc, structure column gcc.CHART_OF_ACCOUNTS_ID)");
		// "false" selects detail mode. Both segments are validation type "I", so neither uses a
		// subquery, and the output is about decode(gcc.CHART_OF_ACCOUNTS_ID, '101', 'Company: ' ||
		// gcc.SEGMENT1 || chr(10) || 'Account: ' || gcc.SEGMENT2, gcc.CHART_OF_ACCOUNTS_ID).
		System.out.println(new KeyFlexFieldSpecificTypeProcess(fetch, "GL#", "gcc", "gcc.CHART_OF_ACCOUNTS_ID", "false").getSelectSql());
		System.out.println("-- KFF_CONCATENATED GL# (alias gcc, structure id :COA_ID = 101)");
		System.out.println(new KeyFlexFieldConcatenatedSpecificTypeProcess(fetch, "GL#", "gcc", null, ":COA_ID", null, null, Map.of(":COA_ID", "101")).getSelectSql());
	}

	/** The rows the database would return for one metadata query; none for a flexfield it does not hold. */
	private static List<Map<String, Object>> catalogRows(String pSql)
	{
		if (pSql.contains("fnd_descriptive_flexs_vl") && asks(pSql, "PER_PEOPLE", "PER"))
		{
			return List.of(row("DEPLOYMENT_STATUS", "Y", "DESCRIPTIVE_FLEXFIELD_CODE", "PER_PEOPLE", "CONTEXT_DB_COLUMN", "ATTRIBUTE_CATEGORY", "DELIMITER", ".",
							   "APPLICATION_SHORT_NAME", "PER", "IS_CONTEXT_VISIBLE", "Y", "APPLICATION_ID", new BigDecimal(800), "CONTEXT_PROMPT", "Context Value"));
		}
		if (pSql.contains("fnd_descr_flex_col_usage_vl") && asks(pSql, "PER_PEOPLE", "PER"))
		{
			return List.of(segment("Global Data Elements", "ATTRIBUTE1", "Badge Number", "N", "C", "10 Characters"),
						   segment("US", "ATTRIBUTE2", "Clearance Date", "N", "X", "FND_STANDARD_DATE"),
						   with(segment("US", "ATTRIBUTE3", "Office", "F", "C", "XX_US_LOCATIONS"), "FROM_CLAUSE", "HR_LOCATIONS_ALL", "VALUE_COLUMN_NAME", "LOCATION_CODE",
								"ID_COLUMN_NAME", "LOCATION_ID", "DESCRIPTION_COLUMN_NAME", "DESCRIPTION",
								"WHERE_CLAUSE", "WHERE inactive_date IS NULL AND business_group_id = :$PROFILES$.PER_BUSINESS_GROUP_ID ORDER BY location_code"));
		}
		if (pSql.contains("fnd_id_flex_structures") && asks(pSql, "GL#"))
		{
			// Both KFF queries read the structures; the concatenated one asks for fewer columns, and
			// a database returns only the columns asked for.
			boolean concatenated = pSql.contains("CONCATENATED_SEGMENT_DELIMITER");
			// contains is case-sensitive, so the lower-case concatenated_segment_delimiter in the
			// detail query does not mark it as concatenated.
			return Stream.of(new String[] { "SEGMENT1", "Company" }, new String[] { "SEGMENT2", "Account" })
						 .map(s -> concatenated ? row("STRUCTURE_INSTANCE_NUMBER", new BigDecimal(101), "COLUMN_NAME", s[0], "CONCATENATED_SEGMENT_DELIMITER", ".")
												: row("STRUCTURE_INSTANCE_NUMBER", new BigDecimal(101), "DELIMITER", ".", "COLUMN_NAME", s[0], "PROMPT", s[1],
													  "VALIDATION_TYPE", "I", "MAXIMUM_SIZE", new BigDecimal(10), "ZERO_FILL_FLAG", "No", "VALUE_SET_CODE", "XX_" + s[1].toUpperCase()))
						 .toList();
		}
		return List.of();
	}

	/** True when the query names each value as a quoted literal, e.g. the flexfield code and application. */
	private static boolean asks(String pSql, String... pValues)
	{
		// Quotes are doubled the same way the builders escape them, so codes with a quote still
		// match.
		return Stream.of(pValues).allMatch(v -> pSql.contains("'" + v.replace("'", "''") + "'"));
	}

	private static Map<String, Object> segment(String pContext, String pColumn, String pPrompt, String pValidationType, String pFormatType, String pValueSet)
	{
		// MAXIMUM_LENGTH is text here, unlike MAXIMUM_SIZE in the KFF rows.
		return row("CONTEXT_CODE", pContext, "COLUMN_NAME", pColumn, "PROMPT", pPrompt, "VALIDATION_TYPE", pValidationType, "MAXIMUM_LENGTH", "30",
				   "ZERO_FILL_FLAG", "No", "END_USER_COLUMN_NAME", pPrompt.toUpperCase().replace(' ', '_'), "VALUE_SET_CODE", pValueSet, "IS_VISIBLE", "Y", "VALUE_DATA_TYPE", pFormatType);
	}

	private static Map<String, Object> with(Map<String, Object> pRow, Object... pKeyValues)
	{
		// Changes the given row in place and returns that same map.
		pRow.putAll(row(pKeyValues));
		return pRow;
	}

	private static Map<String, Object> row(Object... pKeyValues)
	{
		Map<String, Object> row = new HashMap<>();
		// Expects strict key, value pairs; an odd count fails on the last key, and a non-String
		// key throws ClassCastException.
		for (int i = 0; i < pKeyValues.length; i += 2)
		{
			row.put((String) pKeyValues[i], pKeyValues[i + 1]);
		}
		return row;
	}
}
