package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.exceptions.FlexValidationException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexRowJoinDef;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowAttributeSetBehavior;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.core.dataaccess.jdbc.internal.ReadJoinedDBRows;
import jaltenix.css.model.api.CSSAPITransaction;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestTriggerTypeEnum;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.jdbc.entities.tracker.CopyPlanDataTracker;
import jaltenix.css.model.jdbc.entities.tracker.SubmitWorkerTracker;
import jaltenix.css.model.jdbc.generated.entities.RequestGenDBRow;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.security.CSSAccessChecker;
import jaltenix.css.model.security.CSSSecurityConstants;
import jaltenix.css.model.security.CSSSecurityObjectType;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Request table class to map data to/from database
 *
 */
public class RequestDBRow extends RequestGenDBRow {

    private static final FlexLogger LOG = FlexLogger.getLogger(RequestDBRow.class.getName());

    /** Generated serial version id */
    private static final long serialVersionUID = -5350514952362965563L;

    /** Row List of input children rows */
    private List<RequestInputDBRow> mRequestInputDBRows = null;

    /** Row List of data source children rows */
    private List<RequestDataSourceDBRow> mRequestDataSourceDBRows = null;

    /** Row List of security children rows */
    private List<RequestSecurityDBRow> mRequestSecurityDBRows = null;

    @Override
    protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
        super._initializeCalledFromCreate(pTxn);

        // Request ids come from the same sequence as execution ids, so the two never share a
        // value.
        setRequestId(_nextSequenceNumber("CSS_EXECUTION_SEQ"));
        // New rows start with empty child lists, not null, so the getters do not try to lazy-load
        // children of a row that is not yet stored.
        setRequestInputDBRows(new ArrayList<RequestInputDBRow>());
        setRequestDataSourceDBRows(new ArrayList<RequestDataSourceDBRow>());
        setRequestSecurityDBRows(new ArrayList<RequestSecurityDBRow>());
        setStartTime(new Timestamp(System.currentTimeMillis()));
        // Every new request defaults to MANUAL; fromDataObject replaces this only when the data
        // object carries a trigger type.
        setTriggerType(RequestTriggerTypeEnum.MANUAL.name());
    }

    @SuppressWarnings("deprecation")
    @Override
    public RequestDataObject toDataObject() {
        RequestDataObject dobj = new RequestDataObject();
        // Map all columns from database columns to data object
        dobj.setRequestId(getRequestId());
        dobj.setName(getName());
        dobj.setApplicationType(CSSApplicationTypeEnum.valueOf(getApplicationType()));
        dobj.setEndTime(getEndTime());
        dobj.setRequestedByUserId(getRequestedByUserId());
        dobj.setRequestedOn(getRequestedOn());
        dobj.setRequestStatus(CSSRequestStatusEnum.valueOf(getRequestStatus()));
        dobj.setScheduleRunTime(getScheduleRunTime());
        // Trigger type may be empty on older rows, so it is mapped only when present; the other
        // enum columns throw on null.
        if (FlexCommonUtils.isNotEmpty(getTriggerType())) {
            dobj.setTriggerType(RequestTriggerTypeEnum.valueOf(getTriggerType()));
        }
        dobj.setOriginRequestId(getOriginRequestId());
        dobj.setRunType(CSSRunTypeEnum.valueOf(getRunType()));
        dobj.setStartTime(getStartTime());
        dobj.setProcessDefinitionId(getProcessDefinitionId());
        dobj.setPlanId(getPlanId());
        dobj.setPlanMigrationId(getPlanMigrationId());        
        dobj.setCreatedOn(getCreatedOn());
        dobj.setCreatedBy(getCreatedBy());
        dobj.setUpdatedOn(getUpdatedOn());
        dobj.setUpdatedBy(getUpdatedBy());
        dobj.setVersionNumber(getVersionNumber());

        return dobj;
    }

    @Override
    public void fromDataObject(RequestDataObject dobj) {

        if (isNew()) {
            // If new set all other columns from data object. If data object is being
            // updated only fields below should update
            if (dobj.getApplicationType() != null) {
                setApplicationType(dobj.getApplicationType().name());
            }
            if (dobj.getRunType() != null) {
                setRunType(dobj.getRunType().name());
            }
            setRequestedByUserId(dobj.getRequestedByUserId());
            setRequestedOn(dobj.getRequestedOn());
            setProcessDefinitionId(dobj.getProcessDefinitionId());
            setPlanId(dobj.getPlanId());
            setPlanMigrationId(dobj.getPlanMigrationId());
            setName(dobj.getName());
            setScheduleRunTime(dobj.getScheduleRunTime());
            if(dobj.getTriggerType() != null) {
                setTriggerType(dobj.getTriggerType().name());
            }
            setOriginRequestId(dobj.getOriginRequestId());   

        }

        // Status and version can change on any save; all other fields are frozen once the row
        // exists.
        if (dobj.getRequestStatus() != null) {
            setRequestStatus(dobj.getRequestStatus().name());
        }
        if (dobj.getVersionNumber() != null) {
            setVersionNumber(dobj.getVersionNumber());
        }
        
    }

    @Override
    public void fromDataObjectPatch(RequestDataObject dobj) {
        if (dobj.getRequestStatus() != null) {
            setRequestStatus(dobj.getRequestStatus().name());
        }
        if (dobj.getVersionNumber() != null) {
            setVersionNumber(dobj.getVersionNumber());
        }
    }
    
    @Override
    protected void _defineAdditionalValidators(List<FlexRowValidator<RequestDBRow>> pAllValidators) {
        
        String methodName = "_defineAdditionalValidators";
        LOG.logFinerEntering(methodName);
        
        super._defineAdditionalValidators(pAllValidators);
        
        // Add custom validation for CSSRunTypeEnum values
        pAllValidators.add(_lovValidator(RUNTYPE_INDEX, CSSRunTypeEnum.class));
        // Add custom validation for CSSRequestStatusEnum values
        pAllValidators.add(_lovValidator(REQUESTSTATUS_INDEX, CSSRequestStatusEnum.class));
        // Add custom validation for CSSApplicationTypeEnum values
        pAllValidators.add(_lovValidator(APPLICATIONTYPE_INDEX, CSSApplicationTypeEnum.class));
        // Add custom validation for RequestTriggerTypeEnum values
        pAllValidators.add(_lovValidator(TRIGGERTYPE_INDEX, RequestTriggerTypeEnum.class));
        
        LOG.logFinerExiting(methodName);
       
    }
    
    /**
     * Called by Flex framework before the commit is executed. Validates that a new
     * request has inputs, data sources and a name where required.
     *
     * @throws SQLException
     */
    @Override
    public void _beforeCommit() throws SQLException {
 
        super._beforeCommit();

        if (isNew()) {
            // A new request must come with at least one input and at least one data source before
            // it can be committed.
            if (FlexCommonUtils.isEmpty(getRequestInputDBRows())) {
                throw new FlexValidationException(CSSModelMessages.EXC_REQUEST_INPUTS_ARE_REQUIRED);
            }
            
            if (FlexCommonUtils.isEmpty(getRequestDataSourceDBRows())) {
                throw new FlexValidationException(CSSModelMessages.EXC_REQUEST_DATA_SOURCES_ARE_REQUIRED);
            }

            // Run type must be set by now; valueOf throws on null or an unknown name.
            CSSRunTypeEnum runType = CSSRunTypeEnum.valueOf(getRunType());
            if (CSSRunTypeEnum.BASELINE == runType && FlexCommonUtils.isEmpty(getName())) {
                throw new FlexValidationException(CSSModelMessages.EXC_NAME_IS_REQUIRED, runType);
            }
            
            // Compare-environment needs two or more data sources, for example two environments;
            // every other run type needs exactly one.
            if (CSSRunTypeEnum.COMPARE_ENVIRONMENT == runType) {
                if (getRequestDataSourceDBRows().size() <= 1) {
                    throw new FlexValidationException(CSSModelMessages.EXC_COMPARE_ENVIRONMENT_MUST_HAVE_TWO_OR_MORE_SOURCES);
                }
            } else if (getRequestDataSourceDBRows().size() != 1) {
                throw new FlexValidationException(CSSModelMessages.EXC_ONLY_ONE_SOURCE_ENVIRONMENT_REQUIRED, getRunType());         
            }
        }
    }

    /**
     * returns join definition for children rows of list of request inputs
     *
     * @return join definition for children rows of list of request inputs
     */
    public FlexRowJoinDef<RequestDBRow, RequestInputDBRow> getRequestInputJoinDef() {
        return new FlexRowJoinDef<RequestDBRow, RequestInputDBRow>("RequestInputDBRows")
                .parent(getDef(), REQUESTID_INDEX)
                .child(RequestInputDBRow.getTableDef(), RequestInputDBRow.REQUESTID_INDEX);
    }

    /**
     * returns join definition for children rows of list of request data sources
     *
     * @return join definition for children rows of list of request data sources
     */
    public FlexRowJoinDef<RequestDBRow, RequestDataSourceDBRow> getRequestDataSourceJoinDef() {
        return new FlexRowJoinDef<RequestDBRow, RequestDataSourceDBRow>("RequestDataSourceDBRows")
                .parent(getDef(), REQUESTID_INDEX)
                .child(RequestDataSourceDBRow.getTableDef(), RequestDataSourceDBRow.REQUESTID_INDEX);
    }

    /***
     * Set list of RequestInputDBRows
     *
     * @param pRequestInputDBRows
     *            list of input objects
     */
    public void setRequestInputDBRows(List<RequestInputDBRow> pRequestInputDBRows) {
        mRequestInputDBRows = pRequestInputDBRows;
    }
    
    /***
     * Set list of RequestDataSourceDBRows
     *
     * @param pRequestDataSourceDBRows
     *            list of RequestDataSource objects
     */
    public void setRequestDataSourceDBRows(List<RequestDataSourceDBRow> pRequestDataSourceDBRows) {
        mRequestDataSourceDBRows = pRequestDataSourceDBRows;
    }

    /**
     * Get list of Request Inputs and lazily load if not already loaded
     *
     * @return list of Request Inputs
     */
    public List<RequestInputDBRow> getRequestInputDBRows() throws SQLException {

        // Null means not yet loaded; an empty list means loaded with no children, so it is not
        // read again.
        if (mRequestInputDBRows == null) {
            // Do lazy load
            ReadJoinedDBRows<RequestDBRow, RequestInputDBRow> util =
                    new ReadJoinedDBRows<RequestDBRow, RequestInputDBRow>(FlexTransaction.getCurrent(), this,
                            getRequestInputJoinDef());
            // readChildRows fills the list through the setter named by the join definition, which
            // is why the field is returned afterwards rather than a result of the call.
            util.readChildRows();
        }

        return mRequestInputDBRows;
    }
    
    /**
     * Get list of Request Datasources and lazily load if not already loaded
     *
     * @return list of Request Data Sources
     */
    public List<RequestDataSourceDBRow> getRequestDataSourceDBRows() throws SQLException {
    
        if (mRequestDataSourceDBRows == null) {
            // Do lazy load
            ReadJoinedDBRows<RequestDBRow, RequestDataSourceDBRow> util =
                    new ReadJoinedDBRows<RequestDBRow, RequestDataSourceDBRow>(FlexTransaction.getCurrent(), this,
                            getRequestDataSourceJoinDef());
            util.readChildRows();
        }

        return mRequestDataSourceDBRows;
    }

    @Override
    public void _beforeDML(int pDMLType, FlexTransaction pTxn) throws SQLException {
        String methodName = "_beforeDML";
        LOG.logFinerEntering(methodName);
        
        super._beforeDML(pDMLType, pTxn);
        
        // A worker is submitted on commit only for rows inserted already in READY state; later
        // changes to READY do not queue one here.
        if (isNew() && CSSRequestStatusEnum.READY.name().equals(getRequestStatus())) {
            pTxn.addCommitTracker(new SubmitWorkerTracker());
        }
        
        LOG.logFinerExiting(methodName);
    }
    
    @Override
    public void _beforeUpdate(FlexTransaction pTxn) throws SQLException {
        super._beforeUpdate(pTxn);
        
        if (isAttributeUpdated(REQUESTSTATUS_INDEX)) {
            // Cancelling is allowed only from SCHEDULED, judged by the value still in the
            // database, not the one being set.
            if (CSSRequestStatusEnum.CANCELLED.name().equals(getRequestStatus())
                    && !CSSRequestStatusEnum.SCHEDULED.name().equals(getDbAttributeValue(REQUESTSTATUS_INDEX))) {
                throw new FlexAPIException(CSSModelMessages.EXC_REQUEST_SCHEDULE_CANCEL_INVALID);
            }
            
            // Terminal statuses stamp the end time with now on every status change into them.
            if (CSSRequestStatusEnum.COMPLETED.name().equals(getRequestStatus())
                    || CSSRequestStatusEnum.FAILED.name().equals(getRequestStatus())
                    || CSSRequestStatusEnum.WARNING.name().equals(getRequestStatus())) {
                setEndTime(new Timestamp(System.currentTimeMillis()));
                // Copy plan data on commit when a plan run finishes
                if (getPlanId() != null && CSSRunTypeEnum.PLAN.name().equals(getRunType())) {
                    pTxn.addCommitTracker(new CopyPlanDataTracker(this));
                }
            }
        }
        
    }

    /**
     * Set list of RequestSecurityDBRows
     *
     * @param pRequestSecurityDBRows
     *            list of RequestSecurity objects
     */
    public void setRequestSecurityDBRows(List<RequestSecurityDBRow> pRequestSecurityDBRows) {
        mRequestSecurityDBRows = pRequestSecurityDBRows;
    }

    /**
     * Get list of security access objects for request and lazily load if not
     * already loaded
     *
     * @return list of RequestSecurityDBRows
     */
    public List<RequestSecurityDBRow> getRequestSecurityDBRows() throws SQLException {

        if (mRequestSecurityDBRows == null) {
            // Do lazy load
            ReadJoinedDBRows<RequestDBRow, RequestSecurityDBRow> util =
                    new ReadJoinedDBRows<RequestDBRow, RequestSecurityDBRow>(FlexTransaction.getCurrent(), this,
                            getRequestSecurityJoinDef());
            util.readChildRows();
        }

        return mRequestSecurityDBRows;
    }

    /**
     * returns join definition for children rows of list of request security rows
     *
     * @return join definition for children rows of list of request security rows
     */
    public FlexRowJoinDef<RequestDBRow, RequestSecurityDBRow> getRequestSecurityJoinDef() {
        return new FlexRowJoinDef<RequestDBRow, RequestSecurityDBRow>("RequestSecurityDBRows")
                .parent(getDef(), REQUESTID_INDEX)
                .child(RequestSecurityDBRow.getTableDef(), RequestSecurityDBRow.REQUESTID_INDEX);
    }

    /**
     * Throws when the user lacks read access to the linked process definition, the linked plan, or
     * any object in the request's security rows.
     */
    public void checkReadAccess(CSSAPITransaction transaction) throws SQLException {

        Long currentUserId = FlexContext.singleton().getUserProfile().getUserInternalId();
        
        if (getProcessDefinitionId() != null) {
            // The owner check only reads the row; ownership skips only that check, not the
            // security-row checks below.
            ProcessDefinitionDBRow processRow = ProcessDefinitionDBRow.getTableDef()
                    .selectByPrimaryKey(transaction, getProcessDefinitionId());
            // Check read access on associated process definition unless current user owns it.
            if (FlexCommonUtils.areNotEqual(currentUserId, processRow.getOwnerId())) {
                CSSAccessChecker.checkReadAccess(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PROCESS_DEFINITION,
                        getProcessDefinitionId());
            }
        }

        // Check read access on associated plan unless current user owns it.
        if (getPlanId() != null) {
            CssPlanDBRow planRow = CssPlanDBRow.getTableDef().selectByPrimaryKey(transaction, getPlanId());
            if (FlexCommonUtils.areNotEqual(currentUserId, planRow.getOwnerId())) {
                CSSAccessChecker.checkReadAccess(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN, getPlanId());
            }
        }

        for (RequestSecurityDBRow secRow : getRequestSecurityDBRows()) {
            // Each security row names an object type and id; every listed object must be readable,
            // so one denial rejects the whole request.
            CSSSecurityObjectType ot = CSSSecurityObjectType.valueOf(secRow.getObjectType());
            CSSAccessChecker.checkReadAccess(ot.getFlexSecurityObjectType(), secRow.getObjectId());
        }
    }

    @Override
    protected void _defineRowAttributeSetBehaviors(
            List<FlexRowAttributeSetBehavior<RequestDBRow>> pFlexRowAttributeSetBehaviors) {
        super._defineRowAttributeSetBehaviors(pFlexRowAttributeSetBehaviors);
        // Names longer than the column are cut to fit on set instead of failing the write.
        pFlexRowAttributeSetBehaviors.add(_truncateSetAttributeBehavior(RequestGenDBRow.NAME_INDEX));
    }
}
