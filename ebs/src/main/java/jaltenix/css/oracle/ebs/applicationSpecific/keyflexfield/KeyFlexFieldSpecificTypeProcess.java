/*
 * Builds a SQL expression that renders a key flex field's segments in one of two ways. In summary
 * mode it produces a delimited string; otherwise it produces newline-separated "prompt: value"
 * lines. It queries every enabled, displayed segment of the flex code together with its value set
 * and validation table, and groups the segments by structure number. Without a structure column,
 * the segments of all structures form one chain; with one, each structure becomes a decode branch.
 * Table-validated segments show a looked-up display value and fall back to the raw column when no
 * match is found.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield;

import jaltenix.css.core.util.CoreUtils;
import jaltenix.css.oracle.ebs.applicationSpecific.WhereClauseParsingUtil;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

public class KeyFlexFieldSpecificTypeProcess
{
    private static final FlexLogger LOG = FlexLogger.getLogger(KeyFlexFieldSpecificTypeProcess.class.getName());

    private final BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> mFetchDataForSqlFunction;
    private final String mFlexFieldCode;
    private final String mAlias;
    private final String mStructureColumn;
    /**
     * True only for "true" in any letter case; null or any other text gives detail mode.
     */
    private final boolean mSummary;

    public KeyFlexFieldSpecificTypeProcess(BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> pFetchDataForSqlFunction,
                                           String pFlexFieldCode, String pAlias, String pStructureColumn, String pSummary) {
        mFetchDataForSqlFunction = pFetchDataForSqlFunction;
        mFlexFieldCode = pFlexFieldCode;
        mAlias = pAlias;
        mStructureColumn = pStructureColumn;
        mSummary = "true".equalsIgnoreCase(pSummary);
    }

    public String getSelectSql() {
        String vMethodName = "getSelectSql";
        LOG.logFinestEntering(vMethodName);

        String vSelectSql = "";
        Map<String, List<KeyFlexFieldStructureSegment>> vAllSegmentsPerStructure = getStructureSegmentsMap();

        // The structure lists come from a HashMap, so the order of structures in this chain is not
        // fixed, although each structure keeps its segment order.
        if (FlexCommonUtils.isEmpty(mStructureColumn) && FlexCommonUtils.isNotEmpty(vAllSegmentsPerStructure)) {
            vSelectSql = getSelectForStructureSegments(vAllSegmentsPerStructure.values().stream().flatMap(Collection::stream).toList());
        }
        else {
            // Also reached when no segments were found; the decode then holds only the structure
            // column as its default.
            vSelectSql = getDecodeStatement(vAllSegmentsPerStructure);
        }

        CoreUtils.logFullMessageInChunks(vMethodName, String.format("[%s] KFF Select Sql: %s", mFlexFieldCode, vSelectSql), LOG::logFine);
        LOG.logFinestExiting(vMethodName, vSelectSql);

        return vSelectSql;
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<KeyFlexFieldStructureSegment>> getStructureSegmentsMap() {
        // A HashMap, so decode branches do not follow the query's structure order.
        Map<String, List<KeyFlexFieldStructureSegment>> vAllSegmentsPerStructure = new HashMap<>();
        try {
            String vSqlStatement = getKeyFlexFieldStructureSegmentSql();
            // The unchecked cast relies on the mapper producing KeyFlexFieldStructureSegment; a
            // null stream leaves the map empty.
            Stream<KeyFlexFieldStructureSegment> vSegments = (Stream<KeyFlexFieldStructureSegment>) mFetchDataForSqlFunction.apply(vSqlStatement, KeyFlexFieldStructureSegment::new);
            if (vSegments != null) {
                vSegments.forEach(segment -> vAllSegmentsPerStructure.computeIfAbsent(segment.getStructureInstanceNumber().toString(), key -> new ArrayList<>()).add(segment));
            }
            return vAllSegmentsPerStructure;
        }
        catch (Exception e) {
            // Any failure during fetching or grouping is rethrown as a FlexRuntimeException.
            throw new FlexRuntimeException(e);
        }
    }

    /**
     * The (+) outer joins keep segments that have no value set or validation table; their
     * validation columns come back null. zero_fill_flag maps Y to Yes, N or null to No, and passes
     * any other value through unchanged.
     */
    private String getKeyFlexFieldStructureSegmentSql() {
        return String.format (
                "SELECT     fifs.id_flex_num structure_instance_number\n" +
                ",      fifs.concatenated_segment_delimiter delimiter\n" +
                ",      fifseg.application_column_name column_name\n" +
                ",      fifseg.form_left_prompt prompt\n" +
                ",      ffvt.value_column_name\n" +
                ",      ffvt.application_table_name from_clause\n" +
                ",      ffvt.additional_where_clause where_clause\n" +
                ",      ffvt.id_column_name\n" +
                ",      ffvt.MEANING_COLUMN_NAME description_column_name\n" +
                ",      ffvs.validation_type\n" +
                ",      ffvs.maximum_size\n" +
                ",      decode(ffvs.numeric_mode_enabled_flag,'Y','Yes','N','No',null,'No',ffvs.numeric_mode_enabled_flag) zero_fill_flag\n" +
                ",      ffvs.flex_value_set_name value_set_code\n" +
                "FROM   fnd_flex_value_sets      ffvs\n" +
                ",      fnd_flex_validation_tables  ffvt\n" +
                ",      fnd_id_flex_segments_vl     fifseg\n" +
                ",      fnd_id_flex_structures   fifs\n" +
                "WHERE  fifs.id_flex_code = '%s'\n" +
                "AND    fifseg.application_id = fifs.application_id\n" +
                "AND    fifseg.id_flex_code = fifs.id_flex_code\n" +
                "AND    fifseg.id_flex_num = fifs.id_flex_num\n" +
                "AND    fifseg.enabled_flag = 'Y'\n" +
                "AND    fifseg.display_flag = 'Y'\n" +
                "AND    ffvs.flex_value_set_id(+) = fifseg.flex_value_set_id\n" +
                "AND    ffvt.flex_value_set_id(+) = ffvs.flex_value_set_id\n" +
                "ORDER BY fifs.id_flex_num, fifseg.segment_num\n"
                , escapeSqlLiteral(mFlexFieldCode));
    }

    private static String escapeSqlLiteral(String pValue) {
        return pValue == null ? null : pValue.replace("'", "''");
    }

    private String getDecodeStatement(Map<String, List<KeyFlexFieldStructureSegment>> pStructureSegmentsMap) {
        String vMethodName = "getDecodeStatement";
        LOG.logFinestEntering(vMethodName, new Object[] {pStructureSegmentsMap});

        // Produces decode(col, 'key1', expr1, 'key2', expr2, col), so an unmatched structure value
        // falls back to itself.
        StringBuilder vDecodeStatement = new StringBuilder(String.format("decode(%s", mStructureColumn));
        for (Map.Entry<String, List<KeyFlexFieldStructureSegment>> vStructure : pStructureSegmentsMap.entrySet()) {
            vDecodeStatement.append(", ");
            vDecodeStatement.append(String.format("'%s'", vStructure.getKey())).append(", ");
            vDecodeStatement.append(getSelectForStructureSegments(vStructure.getValue()));
        }
        vDecodeStatement.append(String.format(", %s)", mStructureColumn));

        LOG.logFinestExiting(vMethodName, vDecodeStatement.toString());

        return vDecodeStatement.toString();
    }

    private String getSelectForStructureSegments(List<KeyFlexFieldStructureSegment> pStructureSegments) {
        StringBuilder vSqlStatement = new StringBuilder();
        for (int segmentNumber = 0; segmentNumber < pStructureSegments.size(); segmentNumber++) {
            KeyFlexFieldStructureSegment vSegment = pStructureSegments.get(segmentNumber);

            if (segmentNumber > 0) {
                // Summary mode separates segments with the current segment's delimiter; detail
                // mode uses chr(10) so each segment starts a new line.
                vSqlStatement.append(" || ").append(mSummary ? String.format("'%s'", vSegment.getDelimiter()) : "chr(10)").append(" || ");
            }

            // Validation type "F" marks a table-validated value set, whose display value is read
            // from the validation table.
            if (FlexCommonUtils.areEqual("F", vSegment.getValidationType())) {
                vSqlStatement.append(getTableValidatedContextStatement(vSegment));
            }
            else if (mSummary) {
                // The delimiter is escaped with a backslash so that values containing it stay
                // separable.
                vSqlStatement.append(String.format("replace(%s.%s, '%s', '\\%s')", mAlias, vSegment.getColumnName(), vSegment.getDelimiter(), vSegment.getDelimiter()));
            }
            else {
                // Produces, for example, 'Company: ' || gcc.SEGMENT1 for the prompt Company, alias
                // gcc and column SEGMENT1; the prompt passes through CoreUtils.escapeSqlParameter
                // first.
                vSqlStatement.append(String.format("'%s: ' || %s.%s", CoreUtils.escapeSqlParameter(vSegment.getPrompt()), mAlias, vSegment.getColumnName()));
            }
        }

        return vSqlStatement.toString();
    }

    private String getTableValidatedContextStatement(KeyFlexFieldStructureSegment pStructureSegment) {
        // The inner select exposes the value and id columns under fixed aliases, and the outer
        // select takes the first row whose id equals alias.column. If no row matches, nvl returns
        // the raw column value.
        String vValue = String.format("nvl((SELECT display_value FROM (SELECT %s display_value, %s id_value FROM %s WHERE %s) WHERE id_value = %s.%s AND rownum = 1), %s.%s)",
                                    pStructureSegment.getValueColumnName(), pStructureSegment.getIdColumnName(), pStructureSegment.getFromClause(),
                                    getSanitizedWhereClause(pStructureSegment.getWhereClause()), mAlias, pStructureSegment.getColumnName(), mAlias, pStructureSegment.getColumnName());

        if (mSummary) {
            return vValue;
        }
        else {
            return String.format("'%s: ' || %s", CoreUtils.escapeSqlParameter(pStructureSegment.getPrompt()), vValue);
        }
    }

    /**
     * Turns a stored where clause into a bare condition. An empty clause gives "1 = 1", and a
     * leading AND gets "1 = 1 " in front. Bind markers and comments are handed to
     * WhereClauseParsingUtil, a leading WHERE is dropped, and anything from ORDER BY onward is
     * cut. For example, "WHERE enabled_flag = 'Y' ORDER BY name" becomes "enabled_flag = 'Y'".
     */
    private String getSanitizedWhereClause(String pWhere) {
        if (FlexCommonUtils.isEmpty(pWhere)) {
            return "1 = 1";
        }

        String vWhere = pWhere.trim();
        String vWhereUpperCase = vWhere.toUpperCase();
        if (vWhereUpperCase.startsWith("AND")) {
            vWhere = String.format("1 = 1 %s", vWhere);
        }

        // The test uses the upper-case copy taken before the AND prefix was added; those added
        // characters hold no ":", "?" or "--".
        if (vWhereUpperCase.contains(":") || vWhereUpperCase.contains("?") || vWhereUpperCase.contains("--")) {
            vWhere = WhereClauseParsingUtil.removeParameterizedStatementsFromWhereClause(vWhere);
        }

        if (vWhere.toLowerCase().trim().startsWith("where")) {
            vWhere = vWhere.substring(5).trim();
        }

        // Only this exact spelling and case is replaced, swapping the session function for a
        // lookup in fnd_sessions.
        vWhere = vWhere.replace("USERENV('SESSIONID')", "(SELECT max(session_id) FROM fnd_sessions)");

        if (vWhere.toLowerCase().trim().contains("order by")) {
            // Cuts at the first "order by" in any letter case; if nothing is left, the clause
            // falls back to "1 = 1".
            vWhere = vWhere.substring(0, vWhere.toLowerCase().indexOf("order by")).trim();
            if (FlexCommonUtils.isEmpty(vWhere)) {
                vWhere = "1 = 1";
            }
        }

        return vWhere;
    }
}
