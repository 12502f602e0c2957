/*
 * Builds an Oracle SQL expression that joins a key flex field's segment columns into one delimited
 * string. getSelectSql checks the parameters and resolves a structure id, which may come from a
 * ":token" lookup. It then queries the enabled, displayed segments of the flex code through the
 * injected fetch function and groups them by structure number. With a structure id it joins only
 * that structure's columns; without one it builds a decode over the structure column that covers
 * every structure. Each call runs the segment query again, because nothing is cached.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield;

import jaltenix.css.core.util.CoreUtils;
import jaltenix.ff.common.core.exceptions.FlexRuntimeException;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * <p>
 * This class is used to generate SQL statement for concatenated Key Flex Fields.
 * <ul>
 * <li> Concatenated segments are separated by the structure's segment delimiter.
 * <li> If a structure id is given, only the segments of that structure are used;
 *      otherwise a decode over the structure column is built for all structures.
 * </ul>
 * </p>
 */
public class KeyFlexFieldConcatenatedSpecificTypeProcess
{
    private static final FlexLogger LOG = FlexLogger.getLogger(KeyFlexFieldConcatenatedSpecificTypeProcess.class.getName());

    /**
     * Takes a SQL string and a row mapper and returns a stream of the mapped rows.
     */
    private final BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> mFetchDataForSqlFunction;
    private final String mFlexFieldCode;
    private final String mAlias;
    private final String mStructureColumn;
    private final String mStructureId;
    private final String mPrefix;
    private final String mSuffix;
    private final Map<String, String> mReplacementTokens;

    public KeyFlexFieldConcatenatedSpecificTypeProcess(
                    BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> pFetchDataForSqlFunction,
                    String pFlexFieldCode, String pAlias, String pStructureColumn, String pStructureId, String pPrefix, String pSuffix,
                    Map<String, String> pReplacementTokens)
    {
        mFetchDataForSqlFunction = pFetchDataForSqlFunction;
        mFlexFieldCode           = pFlexFieldCode;
        mAlias                   = pAlias;
        mStructureColumn         = pStructureColumn;
        mStructureId             = pStructureId;
        mPrefix                  = pPrefix;
        mSuffix                  = pSuffix;
        // A null token map becomes an empty map, so resolveStructureId can call get without a null
        // check.
        mReplacementTokens       = (pReplacementTokens == null ? Map.of() : pReplacementTokens);
    }

    /**
     * <p>
     * Provide an sql statement used to dynamically generate a concatenated
     * Key Flex Field column value.
     * </p>
     * @return SQL string for generated query
     */
    public String getSelectSql() {
        String vMethodName = "getSelectSql";

        LOG.logFinestEntering(vMethodName);

        // Validation runs before the query, so missing parameters fail before the database is
        // touched.
        validateParameters();

        String vStructureId = resolveStructureId();
        Map<String, List<KeyFlexFieldConcatenatedRow>> vStructureSegmentsByStructureId = getStructureSegmentsMapByStructureId();

        // Kept when a structure id is set but no segments were returned for it, so the caller
        // still gets a valid SQL literal.
        String vSelectSql = "''";
        if(FlexCommonUtils.isNotEmpty(vStructureId))
        {
            // Keys are BigDecimal.toString() of id_flex_num, so the resolved id must match that
            // text exactly: "101" matches, while "0101" finds nothing and leaves the default.
            List<KeyFlexFieldConcatenatedRow> vStructureSegments = vStructureSegmentsByStructureId.get(vStructureId);
            if(FlexCommonUtils.isNotEmpty(vStructureSegments))
            {
                // Every row of one structure carries the same fifs.concatenated_segment_delimiter,
                // so the first row's value serves for all of them.
                vSelectSql = joinSegmentColumnExpressions(vStructureSegments, vStructureSegments.get(0).getConcatenatedSegmentDelimiter());
            }
        }
        else
        {
            // Validation guarantees a structure column here, because the structure id is empty.
            vSelectSql = buildDecodeExpression(vStructureSegmentsByStructureId, mStructureColumn);
        }

        CoreUtils.logFullMessageInChunks(vMethodName, String.format("[%s] KFF Concatenated Select Sql: %s", mFlexFieldCode, vSelectSql), LOG::logFine);
        LOG.logFinestExiting(vMethodName, vSelectSql);

        return vSelectSql;
    }

    private void validateParameters() {
        if (FlexCommonUtils.isEmpty(mFlexFieldCode)) {
            throw new FlexRuntimeException("KFF_CONCATENATED requires parameter 'flexFieldCode'.");
        }

        if (FlexCommonUtils.isEmpty(mAlias)) {
            throw new FlexRuntimeException("KFF_CONCATENATED requires parameter 'alias'.");
        }

        // At least one is required; when both are set, getSelectSql uses the structure id and
        // ignores the column.
        if (FlexCommonUtils.isEmpty(mStructureColumn) && FlexCommonUtils.isEmpty(mStructureId)) {
            throw new FlexRuntimeException("KFF_CONCATENATED requires one of the following parameters: 'structureColumn' or 'structureId'");
        }
    }

    /**
     * A value starting with ":" is a token name, looked up with its colon in the replacement
     * tokens. For example, ":STRUCT" mapped to " 101 " resolves to "101"; a missing or empty value
     * throws.
     */
    private String resolveStructureId() {
        if (FlexCommonUtils.isEmpty(mStructureId)) {
            return "";
        }

        String vStructureId = mStructureId.trim();
        if (!vStructureId.startsWith(":")) {
            return vStructureId;
        }

        String vStructureIdValue = mReplacementTokens.get(vStructureId);
        if (FlexCommonUtils.isEmpty(vStructureIdValue)) {
            throw new FlexRuntimeException(String.format("KFF_CONCATENATED - structureId value replacement token not found for %s", vStructureId));
        }

        return vStructureIdValue.trim();
    }

    private Map<String, List<KeyFlexFieldConcatenatedRow>> getStructureSegmentsMapByStructureId() {
        // LinkedHashMap keeps the ORDER BY id_flex_num order, so decode branches follow the
        // structure numbers and each list keeps segment_num order.
        Map<String, List<KeyFlexFieldConcatenatedRow>> vResult = new LinkedHashMap<>();
        String vSql = getStructureSegmentDetailsSql();
        // The fetch function's stream is wildcard-typed, so each element is cast back to the row
        // type.
        List<KeyFlexFieldConcatenatedRow> vRows = mFetchDataForSqlFunction
                        .apply(vSql, KeyFlexFieldConcatenatedRow::new)
                        .map(KeyFlexFieldConcatenatedRow.class::cast)
                        .toList();

        if (FlexCommonUtils.isNotEmpty(vRows)) {
            vRows.forEach(r -> vResult
                            .computeIfAbsent(r.getStructureInstanceNumber().toString(), k -> new ArrayList<>())
                            .add(r));
        }

        return vResult;
    }

    /**
     * For structure 101 with SEGMENT1 and SEGMENT2, delimiter "." and alias gcc, this yields
     * decode(col, '101', replace(gcc.SEGMENT1, '.', '\.') || '.' || replace(gcc.SEGMENT2, '.',
     * '\.'), col). The structure column is used exactly as passed.
     */
    private String buildDecodeExpression(Map<String, List<KeyFlexFieldConcatenatedRow>> pStructureSegmentColumnsByStructureInstanceId, String pStructureColumnExpression) {
        if (pStructureSegmentColumnsByStructureInstanceId.isEmpty()) {
            // With no branch every value falls through, and decode needs at least one branch.
            return pStructureColumnExpression;
        }

        StringBuilder vBuilder = new StringBuilder("decode(");

        vBuilder.append(pStructureColumnExpression);

        for (Map.Entry<String, List<KeyFlexFieldConcatenatedRow>> vEntry : pStructureSegmentColumnsByStructureInstanceId.entrySet()) {
            vBuilder.append(", '");
            vBuilder.append(vEntry.getKey());
            vBuilder.append("', ");
            vBuilder.append(joinSegmentColumnExpressions(vEntry.getValue(), vEntry.getValue().get(0).getConcatenatedSegmentDelimiter()));
        }

        // The final default returns the raw structure column value for any structure number that
        // has no branch.
        vBuilder.append(", ");
        vBuilder.append(pStructureColumnExpression);
        vBuilder.append(")");

        return vBuilder.toString();
    }

    /**
     * Renders each column as replace(alias.<prefix>COLUMN<suffix>, 'd', '\d') and puts || 'd' ||
     * between consecutive columns, where d is the delimiter.
     */
    private String joinSegmentColumnExpressions(List<KeyFlexFieldConcatenatedRow> pStructureSegments, String pDelimiter) {
        List<String> vColumnNames = pStructureSegments.stream()
                        .map(KeyFlexFieldConcatenatedRow::getColumnName)
                        .toList();

        StringBuilder vBuilder = new StringBuilder();
        for (int vSegmentIndex = 0; vSegmentIndex < vColumnNames.size(); vSegmentIndex++) {
            if (vSegmentIndex > 0) {
                vBuilder.append(" || ");
                vBuilder.append(String.format("'%s'", pDelimiter));
                vBuilder.append(" || ");
            }

            vBuilder.append("replace(");
            vBuilder.append(mAlias);
            vBuilder.append(".");
            if (FlexCommonUtils.isNotEmpty(mPrefix)) {
                vBuilder.append(mPrefix);
            }

            vBuilder.append(vColumnNames.get(vSegmentIndex));
            if (FlexCommonUtils.isNotEmpty(mSuffix)) {
                vBuilder.append(mSuffix);
            }

            // The Java "\\%s" produces a backslash before the delimiter, so a delimiter inside a
            // value turns into backslash plus delimiter and is not read as a separator.
            vBuilder.append(String.format(", '%s', '\\%s')", pDelimiter, pDelimiter));
        }

        return vBuilder.toString();
    }

    /**
     * Limited to enabled structures and enabled, displayed segments, ordered by structure and then
     * by segment number. The aliases match the keys of KeyFlexFieldConcatenatedRow, since Oracle
     * returns unquoted aliases in upper case.
     */
    private String getStructureSegmentDetailsSql() {
        return String.format (
            "SELECT     fifs.id_flex_num STRUCTURE_INSTANCE_NUMBER\n" +
            ",      fifseg.application_column_name COLUMN_NAME\n" +
            ",      fifs.concatenated_segment_delimiter CONCATENATED_SEGMENT_DELIMITER\n" +
            "FROM   fnd_id_flex_segments_vl     fifseg\n" +
            ",      fnd_id_flex_structures       fifs\n" +
            "WHERE  fifs.id_flex_code = '%s'\n" +
            "AND    fifs.enabled_flag = 'Y'\n" +
            "AND    fifseg.application_id = fifs.application_id\n" +
            "AND    fifseg.id_flex_code = fifs.id_flex_code\n" +
            "AND    fifseg.id_flex_num = fifs.id_flex_num\n" +
            "AND    fifseg.enabled_flag = 'Y'\n" +
            "AND    fifseg.display_flag = 'Y'\n" +
            "ORDER BY fifs.id_flex_num, fifseg.segment_num\n"
            , escapeSqlLiteral(mFlexFieldCode));
    }

    /**
     * Doubles single quotes so the flex code can sit inside a SQL string literal.
     */
    private static String escapeSqlLiteral(String pValue) {
        return pValue == null ? null : pValue.replace("'", "''");
    }
}
