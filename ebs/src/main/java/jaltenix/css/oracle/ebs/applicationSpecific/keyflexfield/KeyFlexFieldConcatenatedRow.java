/*
 * Wraps one row of the concatenated-segment query, copying the column-to-value map so later
 * changes to the caller's map do not reach the row. KeyFlexFieldConcatenatedSpecificTypeProcess
 * groups these rows by structure number and joins their column names using the delimiter.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents one flat row that is used by {@code KFF_CONCATENATED}.
 *
 */
public class KeyFlexFieldConcatenatedRow implements Serializable
{
    /**
     * Keys are the upper-case column aliases of the segment query; if a key does not match, its
     * getter returns null.
     */
    public static final String STRUCTURE_INSTANCE_NUMBER        = "STRUCTURE_INSTANCE_NUMBER";
    public static final String COLUMN_NAME                      = "COLUMN_NAME";
    public static final String CONCATENATED_SEGMENT_DELIMITER   = "CONCATENATED_SEGMENT_DELIMITER";

    private static final long serialVersionUID = 2384510789442211037L;

    private final Map<String, Object> mFields;

    public KeyFlexFieldConcatenatedRow(Map<String, Object> pFields) {
        // The HashMap copy constructor throws NullPointerException for a null map.
        mFields = new HashMap<>(pFields);
    }

    public BigDecimal getStructureInstanceNumber() {
        // The cast expects the fetch layer to return the number as a BigDecimal; any other type
        // throws ClassCastException.
        return (BigDecimal) mFields.get(STRUCTURE_INSTANCE_NUMBER);
    }

    public String getColumnName() {
        return (String) mFields.get(COLUMN_NAME);
    }

    public String getConcatenatedSegmentDelimiter() {
        return (String) mFields.get(CONCATENATED_SEGMENT_DELIMITER);
    }
}
