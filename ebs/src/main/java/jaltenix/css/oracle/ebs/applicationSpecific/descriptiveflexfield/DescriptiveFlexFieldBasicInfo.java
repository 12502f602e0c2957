/*
 * Gives read-only access to a descriptive flexfield's header attributes, held in a map keyed by
 * the constants below. Each getter looks up one key and casts the value, so a missing key gives
 * null and a value of another type throws ClassCastException.
 */
package jaltenix.css.oracle.ebs.applicationSpecific.descriptiveflexfield;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DescriptiveFlexFieldBasicInfo implements Serializable
{
    /**
     * Keys expected in the map given to the constructor; each getter reads the entry under one of
     * them.
     */
    public static final String DEPLOYMENT_STATUS = "DEPLOYMENT_STATUS";
    public static final String DESCRIPTIVE_FLEXFIELD_CODE = "DESCRIPTIVE_FLEXFIELD_CODE";
    public static final String DELIMITER = "DELIMITER";
    public static final String APPLICATION_SHORT_NAME = "APPLICATION_SHORT_NAME";
    public static final String APPLICATION_ID = "APPLICATION_ID";
    public static final String CONTEXT_PROMPT = "CONTEXT_PROMPT";
    public static final String IS_CONTEXT_VISIBLE = "IS_CONTEXT_VISIBLE";
    public static final String CONTEXT_DB_COLUMN = "CONTEXT_DB_COLUMN";
    public static final String HAS_CONTEXT_SEGMENT ="HAS_CONTEXT_SEGMENT";

    private static final long serialVersionUID = -7394556421723744665L;

    /**
     * Serialization works only if the map held here and all its values are serializable.
     */
    Map <String, Object> mDescriptiveFlexFieldInfoFields = new HashMap <> ();

    /**
     * Keeps a reference to the caller's map rather than a copy, so later changes to it show
     * through the getters; the empty HashMap from the field initializer is replaced.
     */
    public DescriptiveFlexFieldBasicInfo(Map<String, Object> pDescriptiveFlexFieldInfoFields)
    {
        mDescriptiveFlexFieldInfoFields = pDescriptiveFlexFieldInfoFields;
    }

    public String getDeploymentStatus()
    {
        return (String) mDescriptiveFlexFieldInfoFields.get(DEPLOYMENT_STATUS);
    }

    public String getDescriptiveFlexFieldCode()
    {
        return (String) mDescriptiveFlexFieldInfoFields.get(DESCRIPTIVE_FLEXFIELD_CODE);
    }

    public String getDelimiter()
    {
        return (String) mDescriptiveFlexFieldInfoFields.get(DELIMITER);
    }

    public String getApplicationShortName()
    {
        return (String) mDescriptiveFlexFieldInfoFields.get(APPLICATION_SHORT_NAME);
    }

    public BigDecimal getApplicationId()
    {
        // The only getter that does not return a String: the APPLICATION_ID entry must be a
        // BigDecimal, or the cast throws.
        return (BigDecimal) mDescriptiveFlexFieldInfoFields.get(APPLICATION_ID);
    }

    public String getContextPrompt()
    {
        return (String) mDescriptiveFlexFieldInfoFields.get(CONTEXT_PROMPT);
    }

    /**
     * Returns the stored flag text as is; it is not converted to a boolean.
     */
    public String getIsContextVisible()
    {
        return (String) mDescriptiveFlexFieldInfoFields.get(IS_CONTEXT_VISIBLE);
    }

    public String getContextDbColumn()
    {
        return (String)mDescriptiveFlexFieldInfoFields.get(CONTEXT_DB_COLUMN);
    }

    /**
     * Returns the stored flag text unconverted, like getIsContextVisible.
     */
    public String getHasContextSegment() { return (String)mDescriptiveFlexFieldInfoFields.get(HAS_CONTEXT_SEGMENT); }
}
