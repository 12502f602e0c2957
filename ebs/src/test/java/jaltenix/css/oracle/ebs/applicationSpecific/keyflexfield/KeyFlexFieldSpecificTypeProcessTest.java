/*
 * Checks the SQL expression built for key flexfield segments. The detail form writes each segment
 * as its prompt, a colon and its value, with lines joined by chr(10). A table-validated segment
 * shows the display value found through its value set's table, or the raw value when none is
 * found. The summary form escapes and joins values like the concatenated form. A structure column
 * puts each structure's expression in a decode; without one, the segments of every structure are
 * joined into one expression.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield;

import static jaltenix.css.oracle.ebs.FakeEbs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jaltenix.css.oracle.ebs.FakeEbs;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class KeyFlexFieldSpecificTypeProcessTest
{
	/**
	 * The view that the fake answers segment rows for.
	 */
	private static final String SEGMENTS = "fnd_id_flex_segments_vl";

	/** A segment row as the KFF segment query returns it, with some columns replaced. */
	private static Map<String, Object> segment(int pStructure, String pDelimiter, String pColumn, String pPrompt, Object... pChanges)
	{
		// Defaults are independent validation, size 25, no zero fill and a value set code built
		// from the upper-cased prompt, such as XX_COMPANY for Company.
		Map<String, Object> segment = row("STRUCTURE_INSTANCE_NUMBER", new BigDecimal(pStructure), "DELIMITER", pDelimiter, "COLUMN_NAME", pColumn, "PROMPT", pPrompt,
										  "VALIDATION_TYPE", "I", "MAXIMUM_SIZE", new BigDecimal(25), "ZERO_FILL_FLAG", "No", "VALUE_SET_CODE", "XX_" + pPrompt.toUpperCase());
		// The changes are name-value pairs put after the defaults, so they replace them; a pair
		// may also set a column to null.
		segment.putAll(row(pChanges));
		return segment;
	}

	private static Map<String, Object> accountSegment(String pWhere)
	{
		// Validation type F makes SEGMENT2 table-validated: its display value is FLEX_VALUE,
		// looked up by FLEX_VALUE_ID, under the given where clause.
		return segment(101, ".", "SEGMENT2", "Account", "VALIDATION_TYPE", "F", "FROM_CLAUSE", "FND_FLEX_VALUES_VL", "VALUE_COLUMN_NAME", "FLEX_VALUE",
					   "ID_COLUMN_NAME", "FLEX_VALUE_ID", "DESCRIPTION_COLUMN_NAME", "DESCRIPTION", "WHERE_CLAUSE", pWhere);
	}

	private static String sql(FakeEbs pDb, String pStructureColumn, String pSummary)
	{
		// The flexfield code GL# and the alias gcc are fixed; the summary flag is passed as text.
		return new KeyFlexFieldSpecificTypeProcess(pDb.fetch(), "GL#", "gcc", pStructureColumn, pSummary).getSelectSql();
	}

	@Test
	void detailFormWithStructureColumn()
	{
		FakeEbs db = new FakeEbs("GL#").on(SEGMENTS, segment(101, ".", "SEGMENT1", "Company"), accountSegment("flex_value_set_id = 1002"));

		// Company is shown raw. Account is looked up where its id equals the raw SEGMENT2, taking
		// rownum = 1, and nvl falls back to SEGMENT2.
		assertEquals("decode(gcc.CHART_OF_ACCOUNTS_ID, '101', 'Company: ' || gcc.SEGMENT1 || chr(10) || 'Account: ' || nvl((SELECT display_value FROM"
					 + " (SELECT FLEX_VALUE display_value, FLEX_VALUE_ID id_value FROM FND_FLEX_VALUES_VL WHERE flex_value_set_id = 1002)"
					 + " WHERE id_value = gcc.SEGMENT2 AND rownum = 1), gcc.SEGMENT2), gcc.CHART_OF_ACCOUNTS_ID)",
					 sql(db, "gcc.CHART_OF_ACCOUNTS_ID", null));
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', quoteCharacter = '"', value = {
		// without a structure column the segments of all structures are joined into one expression
		"      ; false ; 'Company: ' || gcc.SEGMENT1 || chr(10) || 'Account: ' || gcc.SEGMENT2 || chr(10) || 'Region: ' || gcc.SEGMENT1",
		"      ; TRUE  ; replace(gcc.SEGMENT1, '.', '\\.') || '.' || replace(gcc.SEGMENT2, '.', '\\.') || '-' || replace(gcc.SEGMENT1, '-', '\\-')",
		"gcc.N ; yes   ; decode(gcc.N, '101', 'Company: ' || gcc.SEGMENT1 || chr(10) || 'Account: ' || gcc.SEGMENT2, '102', 'Region: ' || gcc.SEGMENT1, gcc.N)",
		"gcc.N ; true  ; decode(gcc.N, '101', replace(gcc.SEGMENT1, '.', '\\.') || '.' || replace(gcc.SEGMENT2, '.', '\\.'), '102', replace(gcc.SEGMENT1, '-', '\\-'), gcc.N)"})
	void summaryAndDetailForms(String pStructureColumn, String pSummary, String pExpected)
	{
		// Here TRUE and true give the summary form, while yes, false and null give the detail
		// form.
		FakeEbs db = new FakeEbs("GL#").on(SEGMENTS, segment(101, ".", "SEGMENT1", "Company"), segment(101, ".", "SEGMENT2", "Account"), segment(102, "-", "SEGMENT1", "Region"));
		assertEquals(pExpected, sql(db, pStructureColumn, pSummary));
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', quoteCharacter = '"', value = {
		"false ;                                                        ; 1 = 1",
		"true  ; WHERE summary_flag = 'N' ORDER BY flex_value           ; summary_flag = 'N'",
		"false ; ORDER BY flex_value                                    ; 1 = 1",
		"false ; AND enabled_flag = 'Y' AND parent = :$FLEX$.XX_COMPANY ; 1 = 1 AND enabled_flag = 'Y'",
		"false ; where session_id = USERENV('SESSIONID') AND x = ?      ; session_id = (SELECT max(session_id) FROM fnd_sessions)"})
	void tableValidatedSegmentsAndTheirWhereClauses(boolean pSummary, String pWhere, String pCondition)
	{
		// The summary form drops the prompt but keeps the lookup. In these cases an empty where
		// clause becomes 1 = 1, and a leading WHERE and any ORDER BY are removed. A leading AND is
		// appended to 1 = 1. Conditions naming :$FLEX$ or a ? bind are dropped, and
		// USERENV('SESSIONID') becomes the highest session id in fnd_sessions.
		assertEquals((pSummary ? "" : "'Account: ' || ") + "nvl((SELECT display_value FROM (SELECT FLEX_VALUE display_value, FLEX_VALUE_ID id_value FROM FND_FLEX_VALUES_VL WHERE "
					 + pCondition + ") WHERE id_value = gcc.SEGMENT2 AND rownum = 1), gcc.SEGMENT2)",
					 sql(new FakeEbs("GL#").on(SEGMENTS, accountSegment(pWhere)), null, String.valueOf(pSummary)));
	}

	@Test
	void withoutSegmentsOnlyTheDecodeShellIsLeft()
	{
		// The fake holds rows for XX# while the process asks for GL#, so no segment is found.
		FakeEbs db = new FakeEbs("XX#").on(SEGMENTS, segment(101, ".", "SEGMENT1", "Company"));
		assertEquals("decode(gcc.N, gcc.N)", sql(db, "gcc.N", "false"));
		// Even without a structure column, an empty result keeps the decode shell, with null in
		// place of the column.
		assertEquals("decode(null, null)", sql(db, null, "false"));
	}

	@Test
	void aSegmentRowWithoutStructureNumberFailsUnchecked()
	{
		FakeEbs db = new FakeEbs("GL#").on(SEGMENTS, segment(101, ".", "SEGMENT1", "Company", "STRUCTURE_INSTANCE_NUMBER", null));
		// A null structure number surfaces as a FlexRuntimeException whose cause is the
		// NullPointerException.
		assertInstanceOf(NullPointerException.class, assertThrows(FlexRuntimeException.class, () -> sql(db, "gcc.N", "false")).getCause());
	}

	/** The detail form doubles the quotes of a prompt inside its SQL literal. */
	@Test
	void promptWithQuoteStaysALiteral()
	{
		String sql = sql(new FakeEbs("GL#").on(SEGMENTS, segment(101, ".", "SEGMENT1", "Owner's Company")), null, "false");
		assertTrue(sql.startsWith("'Owner''s Company: '"), sql);
	}
}
