package jaltenix.css.oracle.ebs.applicationSpecific.keyflexfield;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * The class {@code KeyFlexFieldStructureSegment} represents one segment of a
 * Key Flex Field structure.  It is a Serializable dynamic access object from a
 * Map passed to its constructor, where each column is mapped to an individual
 * value.
 * </p>
 */
public class KeyFlexFieldStructureSegment implements Serializable
{
    /**
     * Keys are the upper-case column aliases of the segment query; the maximum length is its
     * maximum_size column.
     */
    public static final String STRUCTURE_INSTANCE_NUMBER        = "STRUCTURE_INSTANCE_NUMBER";
    public static final String COLUMN_NAME                      = "COLUMN_NAME";
    public static final String PROMPT                           = "PROMPT";
    public static final String VALUE_COLUMN_NAME                = "VALUE_COLUMN_NAME";
    public static final String FROM_CLAUSE                      = "FROM_CLAUSE";
    public static final String WHERE_CLAUSE                     = "WHERE_CLAUSE";
    public static final String ID_COLUMN_NAME                   = "ID_COLUMN_NAME";
    public static final String DESCRIPTION_COLUMN_NAME          = "DESCRIPTION_COLUMN_NAME";
    public static final String VALIDATION_TYPE                  = "VALIDATION_TYPE";
    public static final String MAXIMUM_LENGTH                   = "MAXIMUM_SIZE";
    public static final String ZERO_FILL_FLAG                   = "ZERO_FILL_FLAG";
    public static final String VALUE_SET_CODE                   = "VALUE_SET_CODE";
    public static final String DELIMITER                        = "DELIMITER";

    private static final long serialVersionUID = 570229665474206294L;

    /**
     * The constructor replaces this default map with the caller's map without copying it, so
     * changes to that map show through the getters.
     */
    Map<String, Object> mKeyFlexFieldStructureSegmentFields    = new HashMap<String, Object>();

    /**
     * <p>
     * Creates a new KeyFlexFieldStructureSegment backed by the Map
     * <b>pKeyFlexFieldStructureSegmentFields</b>.
     * </p>
     * @param pKeyFlexFieldStructureSegmentFields Map of column values of this segment
     */
    public KeyFlexFieldStructureSegment(Map<String, Object> pKeyFlexFieldStructureSegmentFields)
    {
        super();
        this.mKeyFlexFieldStructureSegmentFields = pKeyFlexFieldStructureSegmentFields;
    }

    public BigDecimal getStructureInstanceNumber()
    {
         // Throws ClassCastException if the structure number arrives as anything other than
         // BigDecimal.
         return (BigDecimal) mKeyFlexFieldStructureSegmentFields.get(STRUCTURE_INSTANCE_NUMBER);
     }

    public String getColumnName()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(COLUMN_NAME);
     }

    public String getPrompt()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(PROMPT);
     }

    public String getValueColumnName()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(VALUE_COLUMN_NAME);
     }

    public String getFromClause()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(FROM_CLAUSE);
     }

    public String getWhereClause()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(WHERE_CLAUSE);
     }

    public String getIdColumnName()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(ID_COLUMN_NAME);
     }

    public String getDescriptionColumnName()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(DESCRIPTION_COLUMN_NAME);
     }

    public String getValidationType()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(VALIDATION_TYPE);
     }

    public String getMaximumLength()
    {
         // The database hands the size over as a number, so it is turned into text.
         return Objects.toString(mKeyFlexFieldStructureSegmentFields.get(MAXIMUM_LENGTH), null);
     }

    public String getZeroFillFlag()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(ZERO_FILL_FLAG);
     }

    public String getValueSetCode()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(VALUE_SET_CODE);
     }

    public String getDelimiter()
    {
         return (String) mKeyFlexFieldStructureSegmentFields.get(DELIMITER);
     }

}
