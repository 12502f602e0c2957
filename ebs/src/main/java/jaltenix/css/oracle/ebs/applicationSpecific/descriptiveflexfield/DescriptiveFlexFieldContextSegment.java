/*
 * Gives read-only access to one context segment of a descriptive flexfield, held in a map keyed by
 * the constants below. The segment covers its column, prompt, value set, data type and the
 * FROM_CLAUSE and WHERE_CLAUSE text. Each getter fetches one key and casts the value to String, so
 * an absent key yields null and a non-String value throws ClassCastException.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.descriptiveflexfield;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DescriptiveFlexFieldContextSegment implements Serializable
{
    /**
     * Keys expected in the constructor's map; each of the fifteen keys has exactly one getter
     * below.
     */
    public static final String CONTEXT_CODE = "CONTEXT_CODE";
    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String IS_VISIBLE = "IS_VISIBLE";
    public static final String PROMPT = "PROMPT";
    public static final String VALUE_COLUMN_NAME = "VALUE_COLUMN_NAME";
    public static final String FROM_CLAUSE = "FROM_CLAUSE";
    public static final String WHERE_CLAUSE = "WHERE_CLAUSE";
    public static final String ID_COLUMN_NAME = "ID_COLUMN_NAME";
    public static final String DESCRIPTION_COLUMN_NAME = "DESCRIPTION_COLUMN_NAME";
    public static final String VALIDATION_TYPE = "VALIDATION_TYPE";
    public static final String MAXIMUM_LENGTH = "MAXIMUM_LENGTH";
    public static final String ZERO_FILL_FLAG = "ZERO_FILL_FLAG";
    public static final String VALUE_SET_CODE = "VALUE_SET_CODE";
    public static final String VALUE_DATA_TYPE = "VALUE_DATA_TYPE";
    public static final String UOM_CLASS = "UOM_CLASS";

    private static final long serialVersionUID = 570229665474206294L;

    /**
     * Serialization works only if the map held here and all its values are serializable.
     */
    private Map<String, Object> mDescriptiveFlexFieldContextSegmentFields = new HashMap <> ();

    /**
     * Stores a reference to the caller's map, not a copy, so changes made to it later are seen by
     * every getter; the field's initial HashMap is replaced.
     */
    public DescriptiveFlexFieldContextSegment(Map<String, Object> pDescriptiveFlexFieldContextSegmentFields)
    {
        mDescriptiveFlexFieldContextSegmentFields = pDescriptiveFlexFieldContextSegmentFields;
    }

    public String getContextCode()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(CONTEXT_CODE);
    }

    public String getColumnName()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(COLUMN_NAME);
    }

    public String getPrompt()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(PROMPT);
    }

    public String getValueColumnName()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(VALUE_COLUMN_NAME);
    }

    public String getFromClause()
    {
        // Returns the stored text exactly as it is; nothing here parses, checks or rewrites it.
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(FROM_CLAUSE);
    }

    public String getWhereClause()
    {
        // Returned unchanged like the FROM_CLAUSE text; any cleaning of bind parameters has to
        // happen in the caller.
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(WHERE_CLAUSE);
    }

    public String getIdColumnName()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(ID_COLUMN_NAME);
    }

    public String getDescriptionColumnName()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(DESCRIPTION_COLUMN_NAME);
    }

    public String getValidationType()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(VALIDATION_TYPE);
    }

    /**
     * Cast to String like every other getter, so the length must be stored as text; a numeric
     * value in the map throws ClassCastException.
     */
    public String getMaximumLength()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(MAXIMUM_LENGTH);
    }

    public String getZeroFillFlag()
    {
        // Returns the flag text as stored, without converting it to a boolean.
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(ZERO_FILL_FLAG);
    }

    public String getValueSetCode()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(VALUE_SET_CODE);
    }

    public String getValueDataType()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(VALUE_DATA_TYPE);
    }

    public String getUomClass()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(UOM_CLASS);
    }

    /**
     * Returns the stored visibility text as is; it is not converted to a boolean.
     */
    public String getIsVisible()
    {
        return (String) mDescriptiveFlexFieldContextSegmentFields.get(IS_VISIBLE);
    }
}
