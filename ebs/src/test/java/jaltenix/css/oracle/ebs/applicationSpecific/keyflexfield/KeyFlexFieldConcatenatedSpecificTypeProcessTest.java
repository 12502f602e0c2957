/*
 * Checks the SQL expression built for a concatenated key flexfield. Each segment column of a
 * structure is wrapped in replace, so its delimiter is escaped with a backslash, and the wrapped
 * columns are joined by that delimiter. A structure id, given literally or through a token,
 * selects one structure; otherwise a structure column drives a decode over all structures. Every
 * case runs against one fake with two structures, and each refusal must happen before any query is
 * made.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield;

import static jaltenix.css.oracle.ebs.FakeEbs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jaltenix.css.oracle.ebs.FakeEbs;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class KeyFlexFieldConcatenatedSpecificTypeProcessTest
{
	/**
	 * Structure 101 has SEGMENT1 and SEGMENT2 delimited by '.'; structure 102 has only SEGMENT1,
	 * delimited by '-'.
	 */
	private static final FakeEbs DB = new FakeEbs("GL#").on("fnd_id_flex_structures", segment(101, "SEGMENT1", "."), segment(101, "SEGMENT2", "."), segment(102, "SEGMENT1", "-"));
	/**
	 * The token's value has spaces around it, yet the first parameterized case still yields
	 * structure 102's expression.
	 */
	private static final Map<String, String> TOKENS = Map.of(":COA_ID", " 102 ");

	private static Map<String, Object> segment(int pStructure, String pColumn, String pDelimiter)
	{
		// The structure number is a BigDecimal, the type a numeric column comes back as.
		return row("STRUCTURE_INSTANCE_NUMBER", new BigDecimal(pStructure), "COLUMN_NAME", pColumn, "CONCATENATED_SEGMENT_DELIMITER", pDelimiter);
	}

	private static String sql(String pCode, String pAlias, String pStructureColumn, String pStructureId, String pPrefix, String pSuffix)
	{
		// Each call builds a new process over the fake's fetch function; the prefix and suffix
		// wrap each column name, so GL_ and _V turn SEGMENT1 into GL_SEGMENT1_V.
		return new KeyFlexFieldConcatenatedSpecificTypeProcess(DB.fetch(), pCode, pAlias, pStructureColumn, pStructureId, pPrefix, pSuffix, TOKENS).getSelectSql();
	}

	@Test
	void byStructureId()
	{
		assertEquals("replace(gcc.SEGMENT1, '.', '\\.') || '.' || replace(gcc.SEGMENT2, '.', '\\.')", sql("GL#", "gcc", null, "101", null, null));
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', quoteCharacter = '"', value = {
		// a token names the structure id; a given id wins over the structure column
		"gcc.N ; :COA_ID ;     ;      ; replace(gcc.SEGMENT1, '-', '\\-')",
		"gcc.N ;         ; GL_ ; _V   ; decode(gcc.N, '101', replace(gcc.GL_SEGMENT1_V, '.', '\\.') || '.' || replace(gcc.GL_SEGMENT2_V, '.', '\\.'), '102', replace(gcc.GL_SEGMENT1_V, '-', '\\-'), gcc.N)",
		"      ; 999     ;     ;      ; ''"})
	void byStructureIdOrByDecode(String pStructureColumn, String pStructureId, String pPrefix, String pSuffix, String pExpected)
	{
		// An id that matches no structure, such as 999, gives the empty literal ''; the decode
		// form falls back to the structure column's own value.
		assertEquals(pExpected, sql("GL#", "gcc", pStructureColumn, pStructureId, pPrefix, pSuffix));
	}

	@ParameterizedTest
	@CsvSource(delimiter = ';', quoteCharacter = '"', value = {
		"    ; gcc ; gcc.N ;         ; KFF_CONCATENATED requires parameter 'flexFieldCode'.",
		"GL# ;     ; gcc.N ;         ; KFF_CONCATENATED requires parameter 'alias'.",
		"GL# ; gcc ;       ;         ; KFF_CONCATENATED requires one of the following parameters: 'structureColumn' or 'structureId'",
		// an unknown token does not fall back to the decode form
		"GL# ; gcc ; gcc.N ; :NO_ID  ; KFF_CONCATENATED - structureId value replacement token not found for :NO_ID"})
	void missingParametersAndUnresolvedTokensAreRefusedBeforeAnyQuery(String pCode, String pAlias, String pStructureColumn, String pStructureId, String pMessage)
	{
		// The fetch function fails the test if it is called, so each refusal is shown to come
		// before any query.
		KeyFlexFieldConcatenatedSpecificTypeProcess process = new KeyFlexFieldConcatenatedSpecificTypeProcess((sql, toRow) -> { throw new AssertionError("queried: " + sql); },
																											  pCode, pAlias, pStructureColumn, pStructureId, null, null, TOKENS);
		assertEquals(pMessage, assertThrows(FlexRuntimeException.class, process::getSelectSql).getMessage());
	}
}
