/*
 * Builds one Oracle SQL expression that turns a descriptive flexfield's stored columns into
 * readable "prompt: value" lines joined by chr(10). getSelectSql first runs a metadata query
 * through the injected fetch function and returns null when it yields no row. Otherwise it fetches
 * the enabled segment usages grouped by context code and emits three parts: the global segments,
 * an optional context-name line, and a decode that picks the segment expressions for the row's own
 * context. Table-validated segments become scalar subqueries against their value set table, with
 * the value set's where clause reshaped to fit inside "WHERE (...)". The replacement tokens choose
 * code or meaning display and the NLS date language.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.descriptiveflexfield;

import jaltenix.css.core.util.CoreUtils;
import jaltenix.css.oracle.ebs.applicationSpecific.WhereClauseParsingUtil;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jspecify.annotations.NonNull;

public class DescriptiveFlexFieldSpecificTypeProcess
{
  private static final FlexLogger LOG = FlexLogger.getLogger(DescriptiveFlexFieldSpecificTypeProcess.class.getName());

  /**
   * Runs a SQL string and builds one object per result row from its column map, using the
   * constructor passed in. Both metadata queries go through it.
   */
  private final BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> mFetchDataForSqlFunction;
  /**
   * Must be non-null because the constructor reads from it. It is read again for :NLSLanguage each
   * time a date segment is rendered.
   */
  private final Map<String, String> mReplacementTokens;

  private final String mApplication;
  private final String mDescriptiveFlexFieldCode;

  /**
   * Prefix for every stored-column reference in the generated SQL. For example, alias "t" and
   * column ATTRIBUTE1 give t.ATTRIBUTE1.
   */
  private final String mAlias;
  /**
   * Set once in the constructor and defaults to MEANING. "CODE" shows a table-validated segment's
   * value column; any other value shows its description column, falling back to the value column.
   */
  private String mCodeOrMeaning;

  /**
   * Map of Value Set Code and associated 'where' clause statement, used instead of the value set's own where clause.
   */
  private final Map<String, String> mValueSetCodeWhereClauses = Map.of("PER_FREQUENCY", "WHERE lookup_type = 'FREQUENCY'", "ORA_HRX_US_SCHOOL_DISTRICT", "WHERE a.geography_type = 'SCHOOL_DISTRICT'");

  public DescriptiveFlexFieldSpecificTypeProcess(BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> pFetchDataForSqlFunction, Map<String, String> pReplacementTokens, String pApplication, String pDescriptiveFlexFieldCode, String pAlias)
  {
    mFetchDataForSqlFunction = pFetchDataForSqlFunction;
    mReplacementTokens = pReplacementTokens;

    mApplication = pApplication;
    mDescriptiveFlexFieldCode = pDescriptiveFlexFieldCode;
    mAlias = pAlias;
    mCodeOrMeaning = pReplacementTokens.get(":CSS_APPLICATION_SPECIFIC_DFF_CODE_OR_MEANING");
    // A missing or empty token falls back to MEANING.
    if (FlexCommonUtils.isEmpty(mCodeOrMeaning))
    {
      mCodeOrMeaning = "MEANING";
    }
  }

  /**
   * Each call re-runs both metadata queries. The result is null when the application/code pair
   * matches no flexfield with an enabled column usage, as the EXISTS filter in getBasicDFFInfoSql
   * requires.
   */
  public String getSelectSql()
  {
    String methodName = "getSelectSql";
    LOG.logFinestEntering(methodName);

    DescriptiveFlexFieldBasicInfo basicInfo = fetchBasicFlexFieldInfo();
    if (basicInfo == null)
    {
      LOG.logFine(methodName, "{0} DFF Select Sql: null", new Object[] { mDescriptiveFlexFieldCode });
      LOG.logFinestExiting(methodName);
      return null;
    }

    String selectStatement = getSelectStatement(basicInfo);
    CoreUtils.logFullMessageInChunks(methodName, String.format("[%s] DFF Select Sql: %s", mDescriptiveFlexFieldCode, selectStatement), LOG::logFine);
    LOG.logFinestExiting(methodName, selectStatement);
    return selectStatement;
  }

  /**
   * Joins up to three parts with chr(10). A separator is added only after earlier text, so the
   * expression never starts with one.
   */
  private String getSelectStatement(DescriptiveFlexFieldBasicInfo pFlexFieldInfo)
  {
    StringBuilder sb = new StringBuilder();

    Map<String, List<DescriptiveFlexFieldContextSegment>> contextDetails = fetchContextDetailsMap();
    // Segments of this context code are emitted outside the decode, so they show for every row
    // whatever its context value.
    if (contextDetails.containsKey("Global Data Elements"))
    {
      sb.append(getSelectSqlForContextSegments(contextDetails.get("Global Data Elements")));
    }

    // Shown only when the context override flag is "Y". The context's translated name is looked
    // up, and the raw context column value is used when no context row matches.
    if (FlexCommonUtils.areEqual("Y", pFlexFieldInfo.getIsContextVisible()))
    {
      if (FlexCommonUtils.isNotEmpty(sb.toString()))
      {
        sb.append(" || chr(10) || ");
      }

      sb.append(String.format("'%s: ' || nvl((SELECT descriptive_flex_context_name FROM fnd_descr_flex_contexts_vl WHERE application_id = %s AND descriptive_flexfield_name = '%s' AND descriptive_flex_context_code = %s.%s), %s.%s)", CoreUtils.escapeSqlParameter(pFlexFieldInfo.getContextPrompt()), pFlexFieldInfo.getApplicationId(), CoreUtils.escapeSqlParameter(mDescriptiveFlexFieldCode), mAlias, pFlexFieldInfo.getContextDbColumn(), mAlias, pFlexFieldInfo.getContextDbColumn()));
    }

    // Only reached when at least one segment usage was fetched. For contexts US and UK this gives
    // decode(t.CTX ,'US', exprUS,'UK', exprUK, ''). Branch order follows HashMap iteration, which
    // doesn't change the result because the keys are distinct.
    if (FlexCommonUtils.isNotEmpty(contextDetails))
    {
      if (FlexCommonUtils.isNotEmpty(sb.toString()))
      {
        sb.append(" || chr(10) || ");
      }

      sb.append(String.format("decode(%s.%s ", mAlias, pFlexFieldInfo.getContextDbColumn()));
      for (Map.Entry<String, List<DescriptiveFlexFieldContextSegment>> context : contextDetails.entrySet())
      {
        // A context whose segments are all hidden shows the empty string, so its branch keeps a value.
        String contextSegmentsSql = getSelectSqlForContextSegments(context.getValue());
        sb.append(String.format(",'%s', %s", CoreUtils.escapeSqlParameter(context.getKey()), FlexCommonUtils.isNotEmpty(contextSegmentsSql) ? contextSegmentsSql : "''"));
      }
      // Rows whose context value has no branch render as the empty string.
      sb.append(", '')");
    }

    return sb.toString();
  }

  /**
   * A null or empty list gives "". A segment is left out only when its display flag is exactly
   * "N", so a null flag counts as visible. Validation type "F" gets the value-set lookup; every
   * other type renders the stored column.
   */
  private String getSelectSqlForContextSegments(List<DescriptiveFlexFieldContextSegment> pContextSegments)
  {
    List<String> contextSegmentValues = new ArrayList<>();
    if (FlexCommonUtils.isNotEmpty(pContextSegments))
    {
      for (DescriptiveFlexFieldContextSegment segment : pContextSegments)
      {
        // Hidden segments are skipped
        if (!FlexCommonUtils.areEqual("N", segment.getIsVisible()))
        {
          if (FlexCommonUtils.areEqual("F", segment.getValidationType()))
          {
            contextSegmentValues.add(getTableValidatedContextStatement(segment));
          }
          else
          {
            contextSegmentValues.add(getDefaultContextSelectStatement(segment));
          }
        }
      }
    }
    // Each visible segment becomes its own line in the output.
    return String.join(" || chr(10) || ", contextSegmentValues);
  }

  /**
   * Zero-filled segments are padded with '0' to the value set's maximum size, and their prompt
   * gets a " *" marker. For example, size 5 and stored 42 give 00042.
   */
  private String getDefaultContextSelectStatement(DescriptiveFlexFieldContextSegment segment)
  {
    String columnName = segment.getColumnName();
    String prompt = segment.getPrompt();

    String result;
    if (FlexCommonUtils.areEqual("Yes", segment.getZeroFillFlag()))
    {
      result = String.format("'%s *: ' || lpad(%s.%s, '%s', '0')", CoreUtils.escapeSqlParameter(prompt), mAlias, columnName, segment.getMaximumLength());
    }
    else
    {
      String nlsLanguage = getNlsLanguage();
      // A null type is mapped to "" because a switch on a null String would throw a
      // NullPointerException.
      String valueDataType = FlexCommonUtils.isNotEmpty(segment.getValueDataType()) ? segment.getValueDataType() : "";
      result = switch (valueDataType)
               {
                 // Type X parses text stored as 'YYYY/MM/DD' and shows it as DD-MON-YYYY in the
                 // configured language; type Y does the same with the time of day.
                 case "X" -> String.format("'%s: ' || to_char(to_date(%s.%s, 'YYYY/MM/DD'),'DD-MON-YYYY','NLS_DATE_LANGUAGE=%s')", CoreUtils.escapeSqlParameter(prompt), mAlias, columnName, CoreUtils.escapeSqlParameter(nlsLanguage));
                 case "Y" -> String.format("'%s: ' || to_char(to_date(%s.%s, 'YYYY/MM/DD HH24:MI:SS'),'DD-MON-YYYY HH24:MI:SS','NLS_DATE_LANGUAGE=%s')", CoreUtils.escapeSqlParameter(prompt), mAlias, columnName, CoreUtils.escapeSqlParameter(nlsLanguage));
                 default -> String.format("'%s: ' || %s.%s", CoreUtils.escapeSqlParameter(prompt), mAlias, columnName);
               };
    }

    return result;
  }

  /**
   * The token may arrive as a quoted SQL literal. For example, 'FRENCH' becomes FRENCH, and an
   * empty token becomes AMERICAN.
   */
  @NonNull
  private String getNlsLanguage()
  {
    String nlsLanguage = mReplacementTokens.get(":NLSLanguage");
    if (FlexCommonUtils.isEmpty(nlsLanguage))
    {
      nlsLanguage = "AMERICAN";
    }
    if (nlsLanguage.startsWith("'") && nlsLanguage.endsWith("'"))
    {
      nlsLanguage = nlsLanguage.substring(1, nlsLanguage.length() - 1);
    }
    return nlsLanguage;
  }

  private String getTableValidatedContextStatement(DescriptiveFlexFieldContextSegment pContextSegment)
  {
    StringBuilder result = new StringBuilder();
    String parameterColumn = "";
    // Only an exact "MEANING" counts here.
    boolean isMeaning = FlexCommonUtils.areEqual("MEANING", mCodeOrMeaning);
    // Translate when the value set has an ID column, or a distinct description column is shown as meaning
    boolean isTranslationNeeded = FlexCommonUtils.isNotEmpty(pContextSegment.getIdColumnName()) || FlexCommonUtils.isNotEmpty(pContextSegment.getDescriptionColumnName()) && isMeaning && FlexCommonUtils.areNotEqual(pContextSegment.getDescriptionColumnName(), pContextSegment.getValueColumnName());

    // Without translation the segment is rendered like a non-validated one, directly from the
    // stored column.
    if (isTranslationNeeded)
    {
      String selectColumn;
      if (FlexCommonUtils.areEqual("CODE", mCodeOrMeaning))
      {
        selectColumn = pContextSegment.getValueColumnName();
      }
      else
      {
        if (FlexCommonUtils.isNotEmpty(pContextSegment.getDescriptionColumnName()))
        {
          selectColumn = String.format("nvl(%s, %s)", pContextSegment.getDescriptionColumnName(), pContextSegment.getValueColumnName());
        }
        else
        {
          selectColumn = pContextSegment.getValueColumnName();
        }
      }

      // Stored values are matched against the ID column when the value set has one, otherwise
      // against the value column.
      if (FlexCommonUtils.isNotEmpty(pContextSegment.getIdColumnName()))
      {
        parameterColumn = pContextSegment.getIdColumnName();
      }
      else
      {
        parameterColumn = pContextSegment.getValueColumnName();
      }

      // Example in MEANING mode, with value column FLEX_VALUE, ID column FLEX_VALUE_ID,
      // description DESCRIPTION, alias t and column ATTRIBUTE3: 'Prompt: ' || nvl((SELECT
      // to_char(nvl(DESCRIPTION, FLEX_VALUE))FROM tbl WHERE (cond) AND to_char(FLEX_VALUE_ID) =
      // t.ATTRIBUTE3 AND rownum = 1), t.ATTRIBUTE3).
      result.append(String.format("'%s: ' || nvl((SELECT ", CoreUtils.escapeSqlParameter(pContextSegment.getPrompt())));
      if (FlexCommonUtils.areEqual("Yes", pContextSegment.getZeroFillFlag()))
      {
        result.append(String.format("lpad(%s, %s, '0')", selectColumn, pContextSegment.getMaximumLength()));
      }
      else
      {
        result.append(String.format("to_char(%s)", selectColumn));
      }
      // For the two value set codes in mValueSetCodeWhereClauses, the mapped clause replaces the
      // value set's own clause; either one is sanitized before use.
      result.append(String.format("FROM %s WHERE (%s)", pContextSegment.getFromClause(), getSanitizedWhereClause(mValueSetCodeWhereClauses.getOrDefault(pContextSegment.getValueSetCode(), pContextSegment.getWhereClause()))));
      // A ROWID column is compared through rowidtochar, since the stored segment value is text.
      if (FlexCommonUtils.areEqual("ROWID", parameterColumn))
      {
        result.append(String.format(" AND rowidtochar(%s) = %s.%s", parameterColumn, mAlias, pContextSegment.getColumnName()));
      }
      else
      {
        result.append(String.format(" AND to_char(%s) = %s.%s", parameterColumn, mAlias, pContextSegment.getColumnName()));
      }
      // rownum = 1 keeps the scalar subquery to at most one row. The outer nvl shows the stored
      // value when no row matches.
      result.append(String.format(" AND rownum = 1), %s.%s)", mAlias, pContextSegment.getColumnName()));
    }
    else
    {
      result.append(getDefaultContextSelectStatement(pContextSegment));
    }

    return result.toString();
  }

  /**
   * Turns a value set where clause into a condition that can be placed inside "WHERE (...)": unresolvable bind
   * parameters are replaced or removed, and a leading WHERE keyword and a trailing ORDER BY are stripped.
   *
   * @param pWhere where clause of the value set
   *
   * @return the sanitized condition, "1 = 1" if nothing is left
   */
  private String getSanitizedWhereClause(String pWhere)
  {
    // "1 = 1" keeps the enclosing "WHERE (...)" valid when the value set has no clause.
    if (FlexCommonUtils.isEmpty(pWhere))
    {
      return "1 = 1";
    }

    String where = pWhere.trim();
    // Computed once from the trimmed input, so the later contains checks test the original text,
    // not the replaced one.
    String uppercaseWhere = where.toUpperCase();
    // A clause starting with AND gets a neutral first operand. For example, "AND x = 1" becomes "1
    // = 1 AND x = 1".
    if (uppercaseWhere.matches("(?s)AND\\b.*"))
    {
      where = String.format("1 = 1 %s", where);
    }

    // The match ignores case, so both $FLEX$ and $flex$ become the placeholder.
    if (uppercaseWhere.contains("$FLEX$"))
    {
      where = where.replaceAll("(?i)\\$flex\\$", ":CSS_INVALID_BIND_PARAM_FLEX");
    }

    if (uppercaseWhere.contains("$PROFILES.GL_SET_OF_BKS_ID"))
    {
      where = where.replaceAll("(?i)\\$PROFILES.GL_SET_OF_BKS_ID", ":CSS_INVALID_BIND_PARAM_PROFILES");
    }
    // A colon, question mark or "--" anywhere in the original text sends the clause to
    // WhereClauseParsingUtil to remove parameterized statements.
    if (uppercaseWhere.contains(":") || uppercaseWhere.contains("?") || uppercaseWhere.contains("--"))
    {
      where = WhereClauseParsingUtil.removeParameterizedStatementsFromWhereClause(where);
    }

    // The where clause may start with the WHERE keyword itself
    if (where.toLowerCase().trim().matches("(?s)where\\b.*"))
    {
      where = where.substring("where".length()).trim();
    }

    where = where.replace("USERENV('SESSIONID')", "(SELECT max(session_id) FROM fnd_sessions)");

    // An ORDER BY cannot stay inside the condition, so it is cut off
    if (where.toLowerCase().trim().contains("order by"))
    {
      where = where.substring(0, where.toLowerCase().indexOf("order by")).trim();
      // When the clause held only an ORDER BY, nothing is left. For example, "order by meaning"
      // becomes "" and then "1 = 1".
      if (FlexCommonUtils.isEmpty(where))
      {
        where = "1 = 1";
      }
    }

    return where;
  }

  /**
   * Only the first row is used; a query with no rows yields null.
   */
  private DescriptiveFlexFieldBasicInfo fetchBasicFlexFieldInfo()
  {
    String basicFlexFieldInfoSQL = getBasicDFFInfoSql();
    List<DescriptiveFlexFieldBasicInfo> basicFlexFieldInfo = (List<DescriptiveFlexFieldBasicInfo>) mFetchDataForSqlFunction.apply(basicFlexFieldInfoSQL, DescriptiveFlexFieldBasicInfo::new).toList();
    return FlexCommonUtils.isNotEmpty(basicFlexFieldInfo) ? basicFlexFieldInfo.get(0) : null;
  }

  /**
   * Segments keep the query's order inside each context's list, which is sorted by column
   * sequence, so lines appear in sequence order. A null stream gives an empty map, and then no
   * decode is emitted.
   */
  private Map<String, List<DescriptiveFlexFieldContextSegment>> fetchContextDetailsMap()
  {
    Map<String, List<DescriptiveFlexFieldContextSegment>> result = new HashMap<>();

    Stream<DescriptiveFlexFieldContextSegment> segments = (Stream<DescriptiveFlexFieldContextSegment>) mFetchDataForSqlFunction.apply(getContextDetailsSql(), DescriptiveFlexFieldContextSegment::new);

    if (segments != null)
    {
      segments.forEach(segment -> result.computeIfAbsent(segment.getContextCode(), key -> new ArrayList<>()).add(segment));
    }

    return result;
  }

  /**
   * Both values are escaped before being embedded as string literals.
   */
  private String getBasicDFFInfoSql()
  {
    return String.format("SELECT fdf.FREEZE_FLEX_DEFINITION_FLAG deployment_status\n,      fdf.DESCRIPTIVE_FLEXFIELD_NAME descriptive_flexfield_code\n,      fdf.context_column_name context_db_column\n,      fdf.concatenated_segment_delimiter delimiter\n,      fa2.application_short_name\n,      fdf.context_user_override_flag is_context_visible\n,      fa.application_id\n,      fdf.form_context_prompt context_prompt\nFROM   fnd_descriptive_flexs_vl   fdf\n,      fnd_application fa2\n,      fnd_application fa\nWHERE  fa.application_short_name = '%s'\nAND    fdf.application_id = fa.application_id\nAND    fdf.DESCRIPTIVE_FLEXFIELD_NAME = '%s'\nAND    fa2.application_id(+) = fdf.table_application_id\nAND EXISTS (SELECT 'y'\n            FROM   FND_DESCR_FLEX_COLUMN_USAGES  fdfcu\n            WHERE  fdfcu.application_id = fdf.application_id\n            AND    fdfcu.descriptive_flexfield_name = fdf.descriptive_flexfield_name\n            AND    fdfcu.enabled_flag = 'Y')\n", CoreUtils.escapeSqlParameter(mApplication), CoreUtils.escapeSqlParameter(mDescriptiveFlexFieldCode));
  }

  /**
   * The outer joins keep segments that have no value set or validation table; such segments then
   * carry no validation type and render their stored column. zero_fill_flag is "Yes" only for
   * value sets that disallow alphanumerics and have numeric mode "Y". The ORDER BY sets the
   * segment order that fetchContextDetailsMap relies on.
   */
  private String getContextDetailsSql()
  {
    return String.format("SELECT fdfcu.descriptive_flex_context_code context_code\n,      fdfcu.application_column_name column_name\n,      fdfcu.form_left_prompt prompt\n,      ffvt.value_column_name\n,      ffvt.application_table_name from_clause\n,      ffvt.additional_where_clause where_clause\n,      ffvt.id_column_name\n,      ffvt.meaning_column_name description_column_name\n,      ffvs.validation_type validation_type\n,      ffvs.maximum_size maximum_length\n,    decode(ffvs.ALPHANUMERIC_ALLOWED_FLAG,'N',decode(ffvs.numeric_mode_enabled_flag,'Y','Yes','N','No',null,'No',ffvs.numeric_mode_enabled_flag),'No') zero_fill_flag\n,      fdfcu.end_user_column_name\n,      ffvs.flex_value_set_name value_set_code\n,      fdfcu.display_flag is_visible\n,      ffvs.format_type value_data_type\nFROM   FND_FLEX_VALIDATION_EVENTS  ffve\n,      fnd_flex_validation_tables  ffvt\n,      fnd_flex_value_sets      ffvs\n,      fnd_descr_flex_col_usage_vl     fdfcu\n,      fnd_application_vl      fa\n,      fnd_descriptive_flexs   fdf\nWHERE  fdf.descriptive_flexfield_name = '%s'\nAND    fa.application_id = fdf.application_id\nAND    fa.application_short_name = '%s'\nAND    fdfcu.application_id = fdf.application_id\nAND    fdfcu.descriptive_flexfield_name = fdf.descriptive_flexfield_name\nAND    fdfcu.enabled_flag = 'Y'\nAND    ffvs.flex_value_set_id(+) = fdfcu.flex_value_set_id\nAND    ffvt.flex_value_set_id(+) = ffvs.flex_value_set_id\nAND    ffve.flex_value_set_id(+) = ffvs.flex_value_set_id\nAND    ffve.event_code(+) = 'E'\nORDER BY fdfcu.descriptive_flex_context_code, fdfcu.column_seq_num\n", CoreUtils.escapeSqlParameter(mDescriptiveFlexFieldCode), CoreUtils.escapeSqlParameter(mApplication));
  }
}
