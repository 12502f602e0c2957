package jaltenix.css.oracle.ebs.applicationSpecific;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.sf.jsqlparser.schema.Column;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.NullAndEmptySource;

class WhereClauseParsingUtilTest
{
	@Test
	void bindAndTemplateConditionsAreDropped()
	{
		// The keyword comes back as lower-case "where", and the kept conditions keep their own
		// case and order. Conditions with a ":{...}" template or a ":p" bind are dropped.
		assertEquals("where lookup_type = 'YES_NO' AND enabled_flag = 'Y'",
					 WhereClauseParsingUtil.removeParameterizedStatementsFromWhereClause("WHERE lookup_type = 'YES_NO' AND meaning = :{meaning} AND enabled_flag = 'Y' AND tag = :p"));
	}

	/**
	 * CsvSource trims unquoted values, so the padding that lines up the columns is part of neither
	 * the input nor the expected text.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = ';', quoteCharacter = '"', value = {
		// AND / OR keep the surviving side; a whole dropped tree leaves an always-true condition
		"(a = 1 OR b = :p) AND c = 3                     ; where (a = 1) AND c = 3",
		"a = :p OR b = ?                                   ; where 1 = 1",
		"and a = 1 and b = ::{dt}                          ; where 1 = 1 AND a = 1",
		// IN lists lose their bind items, and go when none is left
		"x IN (1, :p, 3) AND y IN (:q)                     ; where x IN (1, 3)",
		"x BETWEEN 1 AND 10 AND y BETWEEN :lo AND 5        ; where x BETWEEN 1 AND 10",
		// a function with a bind argument goes as a whole
		"upper(x) = 'A' AND nvl(y, :p) = 1 AND z IS NULL   ; where upper(x) = 'A' AND z IS NULL",
		// NOT, CAST and CASE are cleaned inside, and a CASE goes as a whole when any of its parts goes
		"NOT (a = 1 AND b = :p) AND NOT c = :q             ; where NOT (a = 1)",
		"CAST(:p AS NUMBER) = 1 AND CASE WHEN c = ? THEN 1 END = 1 AND d = 1 ; where d = 1",
		// sub-selects are cleaned inside
		"x IN (SELECT y FROM t WHERE z = :p)               ; where x IN (SELECT y FROM t)",
		"EXISTS (SELECT 1 FROM t WHERE t.a = :p AND t.b = 1) ; where EXISTS (SELECT 1 FROM t WHERE t.b = 1)",
		"x = (SELECT max(y) FROM t WHERE t.z = :p)         ; where x = (SELECT max(y) FROM t)"})
	void removeParameterizedStatements(String pWhere, String pExpected)
	{
		assertEquals(pExpected, WhereClauseParsingUtil.removeParameterizedStatementsFromWhereClause(pWhere));
	}

	@ParameterizedTest
	@NullAndEmptySource
	void noClauseIsAlwaysTrue(String pWhere)
	{
		// Null and the empty string both give the always-true clause, so callers can always append
		// it.
		assertEquals("where 1 = 1", WhereClauseParsingUtil.removeParameterizedStatementsFromWhereClause(pWhere));
	}

	@Test
	void callerChosenExpressionsAreDroppedAndParseFailuresRethrown()
	{
		// The predicate is asked about each expression. Here it matches the column "secret", so
		// that condition goes and its AND goes with it.
		assertEquals("where a = 1", WhereClauseParsingUtil.cleanWhereClauseString("a = 1 AND secret = 2", e -> e instanceof Column c && c.getColumnName().equals("secret")));
		// "= 1" does not parse, and the failure reaches the caller unchecked.
		assertThrows(RuntimeException.class, () -> WhereClauseParsingUtil.cleanWhereClauseString("= 1", e -> false));
	}

	/** Leading blanks before "where" do not shift the cut. */
	@Test
	void leadingBlanksBeforeWhere()
	{
		assertEquals("where a = 1", WhereClauseParsingUtil.removeParameterizedStatementsFromWhereClause("  where a = 1 AND b = :p"));
	}
}
