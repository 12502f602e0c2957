/*
 * Maps one execution table row to and from ExecutionDataObject and adds row rules on top of the
 * generated base row. On create the row takes its id from a database sequence. toDataObject copies
 * every column out, while fromDataObject and fromDataObjectPatch copy only a subset back in, and
 * the patch form skips null fields. Status values are checked against CSSExecutionStatusEnum, and
 * an update that changes the status stamps the start or end time.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowAttributeSetBehavior;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.enums.CSSExecutionStatusEnum;
import jaltenix.css.model.jdbc.generated.entities.ExecutionGenDBRow;
import jaltenix.css.model.pojo.ExecutionDataObject;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Execution table class to map data to/from database
 *
 */
public class ExecutionDBRow extends ExecutionGenDBRow {

    private static final FlexLogger LOG = FlexLogger.getLogger(ExecutionDBRow.class.getName());

    /** Generated serial version id */
    private static final long serialVersionUID = 5194119433193877550L;

    @Override
    protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
        super._initializeCalledFromCreate(pTxn);

        // Runs after the superclass initialization, so the id from CSS_EXECUTION_SEQ is set on top
        // of whatever the base create step prepared.
        setExecutionId(_nextSequenceNumber("CSS_EXECUTION_SEQ"));
    }

    @SuppressWarnings("deprecation")
    @Override
    public ExecutionDataObject toDataObject() {
        ExecutionDataObject dobj = new ExecutionDataObject();
        // Map all columns from database columns to data object
        dobj.setExecutionId(getExecutionId());
        dobj.setEndTime(getEndTime());
        // Enum.valueOf throws IllegalArgumentException when the stored status is not a constant
        // name, and NullPointerException when it is null.
        dobj.setExecutionStatus(CSSExecutionStatusEnum.valueOf(getExecutionStatus()));
        dobj.setErrorMessage(getErrorMessage());
        dobj.setPluginVersionId(getPluginVersionId());
        dobj.setRequestId(getRequestId());
        dobj.setStartTime(getStartTime());
        dobj.setCreatedOn(getCreatedOn());
        dobj.setCreatedBy(getCreatedBy());
        dobj.setUpdatedOn(getUpdatedOn());
        dobj.setUpdatedBy(getUpdatedBy());
        dobj.setVersionNumber(getVersionNumber());
        dobj.setFinePurged(toBoolean(getFinePurged()));
        dobj.setLogPurged(toBoolean(getLogPurged()));

        return dobj;
    }

    @Override
    protected void _defineAdditionalValidators(List<FlexRowValidator<ExecutionDBRow>> pAllValidators) {
        String methodName = "_defineAdditionalValidators";
        LOG.logFinerEntering(methodName, pAllValidators);

        // Superclass validators are kept first, and the list-of-values check on the status column
        // is appended after them.
        super._defineAdditionalValidators(pAllValidators);

        // Add custom validation for CSSExecutionStatusEnum values
        pAllValidators.add(_lovValidator(ExecutionGenDBRow.EXECUTIONSTATUS_INDEX, CSSExecutionStatusEnum.class));

        LOG.logFinerExiting(methodName);
    }

    @Override
    protected void _defineRowAttributeSetBehaviors(List<FlexRowAttributeSetBehavior<ExecutionDBRow>> pRowAttributeSetBehaviors) {
        // Base set behaviors are kept, and one more is appended for the error message column only.
        super._defineRowAttributeSetBehaviors(pRowAttributeSetBehaviors);

        pRowAttributeSetBehaviors.add(_truncateSetAttributeBehavior(ExecutionGenDBRow.ERRORMESSAGE_INDEX));
    }

    @Override
    public void fromDataObject(ExecutionDataObject dobj) {

        // Request and plugin version are written only while the row is new, so a later
        // fromDataObject cannot move an existing execution to another request or plugin version.
        if (isNew()) {
            // If new set all other columns from data object. If row is being updated only
            // fields below should update
            setRequestId(dobj.getRequestId());
            setPluginVersionId(dobj.getPluginVersionId());
        }
        // Times and error message are copied even when null, so a full update can clear them.
        // Status and version keep their stored values when the data object leaves them null.
        setStartTime(dobj.getStartTime());
        setEndTime(dobj.getEndTime());
        setErrorMessage(dobj.getErrorMessage());
        if (dobj.getExecutionStatus() != null) {
            setExecutionStatus(dobj.getExecutionStatus().name());
        }
        if (dobj.getVersionNumber() != null) {
            setVersionNumber(dobj.getVersionNumber());
        }

    }

    @Override
    public void fromDataObjectPatch(ExecutionDataObject dobj) throws SQLException {
        // Each field is written only when non-null, so a patch cannot clear a column; a patch
        // carrying only status FAILURE leaves the start time and error message as stored.
        if (dobj.getStartTime() != null) {
            setStartTime(dobj.getStartTime());
        }
        if (dobj.getEndTime() != null) {
            setEndTime(dobj.getEndTime());
        }
        if (dobj.getExecutionStatus() != null) {
            setExecutionStatus(dobj.getExecutionStatus().name());
        }
        if (dobj.getErrorMessage() != null) {
            setErrorMessage(dobj.getErrorMessage());
        }
        if (dobj.getVersionNumber() != null) {
            setVersionNumber(dobj.getVersionNumber());
        }
    }

    @Override
    public void _beforeUpdate(FlexTransaction pTxn) throws SQLException {
        super._beforeUpdate(pTxn);
        
        // Timestamps are set only when this update changes the status column; saving other columns
        // leaves both times untouched.
        if (isAttributeUpdated(ExecutionGenDBRow.EXECUTIONSTATUS_INDEX)) {
            // RUNNING overwrites the start time with the current clock, replacing any value the
            // row held.
            if (CSSExecutionStatusEnum.RUNNING.name().equals(getExecutionStatus())) { // Set start time when status changes to running
                setStartTime(new Timestamp(System.currentTimeMillis()));
            }
            else if (CSSExecutionStatusEnum.SUCCESS.name().equals(getExecutionStatus())
                    || CSSExecutionStatusEnum.FAILURE.name().equals(getExecutionStatus())
                    || CSSExecutionStatusEnum.WARNING.name().equals(getExecutionStatus())) {
                // SUCCESS, FAILURE and WARNING stamp the end time. Any other status change sets
                // neither time.
                setEndTime(new Timestamp(System.currentTimeMillis()));
            }

        }
    }
    
}
