/*
 * Tests the DFF SQL builder against a FakeEbs serving a PER_PEOPLE header and segment rows,
 * comparing the whole SQL expression it returns. header, segment and lookupSegment build rows
 * shaped like the metadata query results, with trailing pairs overriding defaults. contextBranch
 * builds a flexfield with one context, C1, and the context field hidden, checks the decode wrapper
 * and strips it, so each parameterised case compares just the text for C1.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.descriptiveflexfield;

import static jaltenix.css.oracle.ebs.FakeEbs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.css.oracle.ebs.FakeEbs;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class DescriptiveFlexFieldSpecificTypeProcessTest
{
	private static Map<String, Object> header(String pContextVisible)
	{
		// With Y the SQL also shows the context name before the decode, as
		// globalContextAndTableValidatedSegments expects; contextBranch passes N so only the
		// decode remains.
		return row("DEPLOYMENT_STATUS", "Y", "DESCRIPTIVE_FLEXFIELD_CODE", "PER_PEOPLE", "CONTEXT_DB_COLUMN", "ATTRIBUTE_CATEGORY", "DELIMITER", ".",
				   "APPLICATION_SHORT_NAME", "PER", "IS_CONTEXT_VISIBLE", pContextVisible, "APPLICATION_ID", new BigDecimal(800), "CONTEXT_PROMPT", "Context Value");
	}

	/** A segment row of context C1 as the context query returns it, with some columns replaced. */
	private static Map<String, Object> segment(String pColumn, String pPrompt, Object... pChanges)
	{
		Map<String, Object> segment = row("CONTEXT_CODE", "C1", "COLUMN_NAME", pColumn, "PROMPT", pPrompt, "VALIDATION_TYPE", "N", "MAXIMUM_LENGTH", "30",
										  "ZERO_FILL_FLAG", "No", "VALUE_SET_CODE", "XX_VS", "IS_VISIBLE", "Y", "VALUE_DATA_TYPE", "C");
		// row puts later pairs over earlier keys, so a change such as IS_VISIBLE N replaces the
		// default, and a null value stays a null column.
		segment.putAll(row(pChanges));
		return segment;
	}

	private static Map<String, Object> lookupSegment(Object... pChanges)
	{
		Map<String, Object> segment = segment("ATTRIBUTE1", "Office", "VALIDATION_TYPE", "F", "FROM_CLAUSE", "FND_LOOKUP_VALUES", "VALUE_COLUMN_NAME", "LOOKUP_CODE",
											  "DESCRIPTION_COLUMN_NAME", "MEANING", "ID_COLUMN_NAME", "LOOKUP_ID");
		segment.putAll(row(pChanges));
		return segment;
	}

	/** The SQL for one context C1 of these segments, the context itself hidden; the decode branch is returned. */
	@SafeVarargs
	private static String contextBranch(Map<String, String> pTokens, Map<String, Object>... pSegments)
	{
		// The fake answers only queries naming both 'PER_PEOPLE' and 'PER', with the rows of each
		// table the query reads.
		FakeEbs db = new FakeEbs("PER_PEOPLE", "PER").on("fnd_descriptive_flexs_vl", header("N")).on("fnd_descr_flex_col_usage_vl", pSegments);
		String sql = new DescriptiveFlexFieldSpecificTypeProcess(db.fetch(), pTokens, "PER", "PER_PEOPLE", "t").getSelectSql();
		// The failure message is the whole SQL, so a wrong wrapper shows what was built.
		assertTrue(sql.startsWith("decode(t.ATTRIBUTE_CATEGORY ,'C1', ") && sql.endsWith(", '')"), sql);
		return sql.substring("decode(t.ATTRIBUTE_CATEGORY ,'C1', ".length(), sql.length() - ", '')".length());
	}

	@Test
	void globalContextAndTableValidatedSegments()
	{
		// With the context visible, the global context's segments come first, then the context
		// name looked up by application id 800, then the decode with one branch per context, the
		// global one included.
		FakeEbs db = new FakeEbs("PER_PEOPLE", "PER").on("fnd_descriptive_flexs_vl", header("Y"))
						.on("fnd_descr_flex_col_usage_vl", segment("ATTRIBUTE1", "Badge", "CONTEXT_CODE", "Global Data Elements"),
							lookupSegment("CONTEXT_CODE", "US", "COLUMN_NAME", "ATTRIBUTE2", "FROM_CLAUSE", "HR_LOCATIONS_ALL", "VALUE_COLUMN_NAME", "LOCATION_CODE",
										  "DESCRIPTION_COLUMN_NAME", "DESCRIPTION", "ID_COLUMN_NAME", "LOCATION_ID"));

		assertEquals("'Badge: ' || ppf.ATTRIBUTE1 || chr(10) || 'Context Value: ' || nvl((SELECT descriptive_flex_context_name FROM fnd_descr_flex_contexts_vl"
					 + " WHERE application_id = 800 AND descriptive_flexfield_name = 'PER_PEOPLE' AND descriptive_flex_context_code = ppf.ATTRIBUTE_CATEGORY), ppf.ATTRIBUTE_CATEGORY)"
					 + " || chr(10) || decode(ppf.ATTRIBUTE_CATEGORY ,'Global Data Elements', 'Badge: ' || ppf.ATTRIBUTE1,'US', 'Office: ' || nvl((SELECT to_char(nvl(DESCRIPTION, LOCATION_CODE))"
					 + "FROM HR_LOCATIONS_ALL WHERE (1 = 1) AND to_char(LOCATION_ID) = ppf.ATTRIBUTE2 AND rownum = 1), ppf.ATTRIBUTE2), '')",
					 new DescriptiveFlexFieldSpecificTypeProcess(db.fetch(), Map.of(), "PER", "PER_PEOPLE", "ppf").getSelectSql());
	}

	@Test
	void unknownFlexfieldGivesNullAndOneWithoutSegmentsNothing()
	{
		// No segment rows are registered: an unmatched flexfield code gets no header row and a
		// null result, while the known one gives the empty string.
		FakeEbs db = new FakeEbs("PER_PEOPLE", "PER").on("fnd_descriptive_flexs_vl", header("N"));
		assertNull(new DescriptiveFlexFieldSpecificTypeProcess(db.fetch(), Map.of(), "PER", "XX_UNKNOWN", "t").getSelectSql());
		assertEquals("", new DescriptiveFlexFieldSpecificTypeProcess(db.fetch(), Map.of(), "PER", "PER_PEOPLE", "t").getSelectSql());
	}

	static Stream<Arguments> plainSegments()
	{
		// Each case is (tokens, segments, expected C1 text); data types X and Y reformat canonical
		// dates with or without time in the :NLSLanguage language, AMERICAN here when the token is
		// absent; zero fill gives lpad to MAXIMUM_LENGTH and a ' *' after the prompt.
		return Stream.of(
			// hidden segments are skipped, a missing data type is plain text, prompts are escaped
			Arguments.of(Map.of(), List.of(segment("ATTRIBUTE1", "Badge", "VALUE_DATA_TYPE", null), segment("ATTRIBUTE2", "Secret", "IS_VISIBLE", "N"), segment("ATTRIBUTE3", "Owner's")),
						 "'Badge: ' || t.ATTRIBUTE1 || chr(10) || 'Owner''s: ' || t.ATTRIBUTE3"),
			// a context whose segments are all hidden shows the empty string
			Arguments.of(Map.of(), List.of(segment("ATTRIBUTE2", "Secret", "IS_VISIBLE", "N")), "''"),
			Arguments.of(Map.of(), List.of(segment("ATTRIBUTE1", "Badge", "ZERO_FILL_FLAG", "Yes", "MAXIMUM_LENGTH", "5")), "'Badge *: ' || lpad(t.ATTRIBUTE1, '5', '0')"),
			Arguments.of(Map.of(":NLSLanguage", "'GERMAN'"), List.of(segment("ATTRIBUTE1", "Start", "VALUE_DATA_TYPE", "X")),
						 "'Start: ' || to_char(to_date(t.ATTRIBUTE1, 'YYYY/MM/DD'),'DD-MON-YYYY','NLS_DATE_LANGUAGE=GERMAN')"),
			Arguments.of(Map.of(), List.of(segment("ATTRIBUTE1", "Start", "VALUE_DATA_TYPE", "Y")),
						 "'Start: ' || to_char(to_date(t.ATTRIBUTE1, 'YYYY/MM/DD HH24:MI:SS'),'DD-MON-YYYY HH24:MI:SS','NLS_DATE_LANGUAGE=AMERICAN')"),
			// a table-validated segment shown by code with no ID column needs no lookup
			Arguments.of(Map.of(":CSS_APPLICATION_SPECIFIC_DFF_CODE_OR_MEANING", "CODE"), List.of(lookupSegment("ID_COLUMN_NAME", null)), "'Office: ' || t.ATTRIBUTE1"));
	}

	@ParameterizedTest
	@MethodSource
	@SuppressWarnings("unchecked")
	void plainSegments(Map<String, String> pTokens, List<Map<String, Object>> pSegments, String pExpected)
	{
		assertEquals(pExpected, contextBranch(pTokens, pSegments.toArray(Map[]::new)));
	}

	static Stream<Arguments> tableValidatedSegments()
	{
		// Each case is (code-or-meaning token, segment, expected select list through the compared
		// ID): the description falls back to the value by default, CODE shows the value, a ROWID
		// ID goes through rowidtochar, and with no ID column the value column is compared.
		return Stream.of(
			Arguments.of("", lookupSegment(), "to_char(nvl(MEANING, LOOKUP_CODE))FROM FND_LOOKUP_VALUES WHERE (1 = 1) AND to_char(LOOKUP_ID)"),
			Arguments.of("CODE", lookupSegment("ID_COLUMN_NAME", "ROWID"), "to_char(LOOKUP_CODE)FROM FND_LOOKUP_VALUES WHERE (1 = 1) AND rowidtochar(ROWID)"),
			Arguments.of("MEANING", lookupSegment("DESCRIPTION_COLUMN_NAME", null), "to_char(LOOKUP_CODE)FROM FND_LOOKUP_VALUES WHERE (1 = 1) AND to_char(LOOKUP_ID)"),
			// without an ID column the value column is compared; a distinct meaning column still translates
			Arguments.of("MEANING", lookupSegment("ID_COLUMN_NAME", null, "ZERO_FILL_FLAG", "Yes", "MAXIMUM_LENGTH", "4"),
						 "lpad(nvl(MEANING, LOOKUP_CODE), 4, '0')FROM FND_LOOKUP_VALUES WHERE (1 = 1) AND to_char(LOOKUP_CODE)"));
	}

	@ParameterizedTest
	@MethodSource
	void tableValidatedSegments(String pCodeOrMeaning, Map<String, Object> pSegment, String pExpected)
	{
		// The scalar subquery takes the first matching row by rownum, and nvl falls back to the
		// raw attribute when no row matches.
		assertEquals("'Office: ' || nvl((SELECT " + pExpected + " = t.ATTRIBUTE1 AND rownum = 1), t.ATTRIBUTE1)",
					 contextBranch(Map.of(":CSS_APPLICATION_SPECIFIC_DFF_CODE_OR_MEANING", pCodeOrMeaning), pSegment));
	}

	static Stream<Arguments> valueSetWhereClauses()
	{
		// Each case is (value set, its where clause, condition kept): binds, $FLEX$ references,
		// templates and ? placeholders are dropped, ORDER BY and comments cut, a leading AND gets
		// 1 = 1 before it, USERENV('SESSIONID') becomes the highest fnd_sessions id, and
		// PER_FREQUENCY gets a fixed clause.
		return Stream.of(
			Arguments.of("XX_VS", "WHERE enabled_flag = 'Y' AND parent = :$FLEX$.XX_PARENT ORDER BY meaning", "enabled_flag = 'Y'"),
			Arguments.of("XX_VS", "ORDER BY meaning", "1 = 1"),
			Arguments.of("XX_VS", "AND enabled_flag = 'Y'", "1 = 1 AND enabled_flag = 'Y'"),
			Arguments.of("XX_VS", "where a = :{template} and b = ? and c = 1 -- note", "c = 1"),
			Arguments.of("XX_VS", "WHERE session_id = USERENV('SESSIONID')", "session_id = (SELECT max(session_id) FROM fnd_sessions)"),
			// a few value sets get a fixed clause instead of their own
			Arguments.of("PER_FREQUENCY", "WHERE lookup_type = :p", "lookup_type = 'FREQUENCY'"));
	}

	@ParameterizedTest
	@MethodSource
	void valueSetWhereClauses(String pValueSet, String pWhere, String pCondition)
	{
		// The kept condition sits in parentheses before the ID comparison, so an OR inside it
		// cannot join with the AND that follows.
		assertEquals("'Office: ' || nvl((SELECT to_char(nvl(MEANING, LOOKUP_CODE))FROM FND_LOOKUP_VALUES WHERE (" + pCondition + ") AND to_char(LOOKUP_ID) = t.ATTRIBUTE1 AND rownum = 1), t.ATTRIBUTE1)",
					 contextBranch(Map.of(), lookupSegment("VALUE_SET_CODE", pValueSet, "WHERE_CLAUSE", pWhere)));
	}
}
