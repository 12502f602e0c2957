package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.pojo.RequestDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Timestamp;

/**
 * Read/write access to rows of the REQUEST table, as described by RequestTableDef.
 */
public class RequestGenDBRow extends CSSDBRow<RequestDataObject,RequestDBRow> {
	/**
	 * Each index constant below comes from RequestTableDef.AttributesEnum, so the accessors follow
	 * whatever order that enum declares. Changing the enum changes which slot each accessor reads
	 * or writes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This index is used by both accessors of REQUEST_ID.
	 */
	public static final int REQUESTID_INDEX = RequestTableDef.AttributesEnum.RequestId.attributeIndex();
	public static final String REQUESTID_NAME = RequestTableDef.AttributesEnum.RequestId.name();
	public static final int APPLICATIONTYPE_INDEX = RequestTableDef.AttributesEnum.ApplicationType.attributeIndex();
	public static final String APPLICATIONTYPE_NAME = RequestTableDef.AttributesEnum.ApplicationType.name();
	public static final int ENDTIME_INDEX = RequestTableDef.AttributesEnum.EndTime.attributeIndex();
	public static final String ENDTIME_NAME = RequestTableDef.AttributesEnum.EndTime.name();
	public static final int NAME_INDEX = RequestTableDef.AttributesEnum.Name.attributeIndex();
	public static final String NAME_NAME = RequestTableDef.AttributesEnum.Name.name();
	public static final int PLANID_INDEX = RequestTableDef.AttributesEnum.PlanId.attributeIndex();
	public static final String PLANID_NAME = RequestTableDef.AttributesEnum.PlanId.name();
	public static final int PLANMIGRATIONID_INDEX = RequestTableDef.AttributesEnum.PlanMigrationId.attributeIndex();
	public static final String PLANMIGRATIONID_NAME = RequestTableDef.AttributesEnum.PlanMigrationId.name();
	public static final int PROCESSDEFINITIONID_INDEX = RequestTableDef.AttributesEnum.ProcessDefinitionId.attributeIndex();
	public static final String PROCESSDEFINITIONID_NAME = RequestTableDef.AttributesEnum.ProcessDefinitionId.name();
	public static final int REQUESTEDBYUSERID_INDEX = RequestTableDef.AttributesEnum.RequestedByUserId.attributeIndex();
	public static final String REQUESTEDBYUSERID_NAME = RequestTableDef.AttributesEnum.RequestedByUserId.name();
	public static final int REQUESTEDON_INDEX = RequestTableDef.AttributesEnum.RequestedOn.attributeIndex();
	public static final String REQUESTEDON_NAME = RequestTableDef.AttributesEnum.RequestedOn.name();
	public static final int REQUESTSTATUS_INDEX = RequestTableDef.AttributesEnum.RequestStatus.attributeIndex();
	public static final String REQUESTSTATUS_NAME = RequestTableDef.AttributesEnum.RequestStatus.name();
	public static final int SCHEDULERUNTIME_INDEX = RequestTableDef.AttributesEnum.ScheduleRunTime.attributeIndex();
	public static final String SCHEDULERUNTIME_NAME = RequestTableDef.AttributesEnum.ScheduleRunTime.name();
	public static final int TRIGGERTYPE_INDEX = RequestTableDef.AttributesEnum.TriggerType.attributeIndex();
	public static final String TRIGGERTYPE_NAME = RequestTableDef.AttributesEnum.TriggerType.name();
	public static final int ORIGINREQUESTID_INDEX = RequestTableDef.AttributesEnum.OriginRequestId.attributeIndex();
	public static final String ORIGINREQUESTID_NAME = RequestTableDef.AttributesEnum.OriginRequestId.name();
	public static final int RUNTYPE_INDEX = RequestTableDef.AttributesEnum.RunType.attributeIndex();
	public static final String RUNTYPE_NAME = RequestTableDef.AttributesEnum.RunType.name();
	public static final int STARTTIME_INDEX = RequestTableDef.AttributesEnum.StartTime.attributeIndex();
	public static final String STARTTIME_NAME = RequestTableDef.AttributesEnum.StartTime.name();
	public static final int CREATEDON_INDEX = RequestTableDef.AttributesEnum.CreatedOn.attributeIndex();
	public static final String CREATEDON_NAME = RequestTableDef.AttributesEnum.CreatedOn.name();
	public static final int CREATEDBY_INDEX = RequestTableDef.AttributesEnum.CreatedBy.attributeIndex();
	public static final String CREATEDBY_NAME = RequestTableDef.AttributesEnum.CreatedBy.name();
	public static final int UPDATEDON_INDEX = RequestTableDef.AttributesEnum.UpdatedOn.attributeIndex();
	public static final String UPDATEDON_NAME = RequestTableDef.AttributesEnum.UpdatedOn.name();
	public static final int UPDATEDBY_INDEX = RequestTableDef.AttributesEnum.UpdatedBy.attributeIndex();
	public static final String UPDATEDBY_NAME = RequestTableDef.AttributesEnum.UpdatedBy.name();
	public static final int VERSIONNUMBER_INDEX = RequestTableDef.AttributesEnum.VersionNumber.attributeIndex();
	public static final String VERSIONNUMBER_NAME = RequestTableDef.AttributesEnum.VersionNumber.name();
	
	/**
	 * Constructor for RequestGenDBRow. 
	 */
	protected RequestGenDBRow() {
		// Rows built this way share the single RequestTableDef instance.
		super(RequestTableDef.singleton());
	}

	/**
	 * Constructor for RequestGenDBRow where you say the DEF Type.
	 */
	protected RequestGenDBRow(FlexDBTable<RequestDBRow> pDef) {
		// A definition passed here must keep the same attribute order as
		// RequestTableDef.AttributesEnum. Otherwise the index constants address the wrong
		// attributes.
		super(pDef);
	}
	
	/**
	 * Returns the TableDef for this class. 
	 */
	public static RequestTableDef getTableDef() {
		// This is the same instance that the no-argument constructor uses and that readObject
		// reattaches.
		return RequestTableDef.singleton();
	}
	
	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
		// The default fields are read first, and only then is the definition set. The stream
		// therefore cannot replace the shared definition.
		in.defaultReadObject();
		// After deserialization, the row points to the in-process singleton instead of a copy
		// carried in the stream.
		setDef(RequestTableDef.singleton());
	}

	/**
	 * Returns the Column REQUEST_ID.
	 *
	 * @return Long
	 */
	public Long getRequestId() {
		// The cast throws ClassCastException if the stored value is not a Long, and it returns
		// null for an unset value.
		return (Long)getAttributeValue(REQUESTID_INDEX);
	}

	/**
	 * Sets the Column REQUEST_ID.
	 *
	 * @param pRequestId in Long form
	 */
	public void setRequestId(Long pRequestId) {
		setAttributeValue(REQUESTID_INDEX,pRequestId);
	}

	/**
	 * Returns the Column APPLICATION_TYPE.
	 *
	 * @return String
	 */
	public String getApplicationType() {
		// Unlike the EXECUTION accessors, these String getters carry no size limit in their docs.
		// Any limit comes from RequestTableDef.
		return (String)getAttributeValue(APPLICATIONTYPE_INDEX);
	}

	/**
	 * Sets the Column APPLICATION_TYPE.
	 *
	 * @param pApplicationType in String form
	 */
	public void setApplicationType(String pApplicationType) {
		setAttributeValue(APPLICATIONTYPE_INDEX,pApplicationType);
	}

	/**
	 * Returns the Column END_TIME.
	 *
	 * @return Timestamp
	 */
	public Timestamp getEndTime() {
		// The cast requires a java.sql.Timestamp at this index, so a plain java.util.Date would
		// fail on read.
		return (Timestamp)getAttributeValue(ENDTIME_INDEX);
	}

	/**
	 * Sets the Column END_TIME.
	 *
	 * @param pEndTime in Timestamp form
	 */
	public void setEndTime(Timestamp pEndTime) {
		setAttributeValue(ENDTIME_INDEX,pEndTime);
	}

	/**
	 * Returns the Column NAME.
	 *
	 * @return String
	 */
	public String getName() {
		// The getter is named getName, but it reads the NAME column, which is a stored attribute.
		return (String)getAttributeValue(NAME_INDEX);
	}

	/**
	 * Sets the Column NAME.
	 *
	 * @param pName in String form
	 */
	public void setName(String pName) {
		setAttributeValue(NAME_INDEX,pName);
	}

	/**
	 * Returns the Column PLAN_ID.
	 *
	 * @return Long
	 */
	public Long getPlanId() {
		return (Long)getAttributeValue(PLANID_INDEX);
	}

	/**
	 * Sets the Column PLAN_ID.
	 *
	 * @param pPlanId in Long form
	 */
	public void setPlanId(Long pPlanId) {
		setAttributeValue(PLANID_INDEX,pPlanId);
	}

	/**
	 * Returns the Column PLAN_MIGRATION_ID.
	 *
	 * @return Long
	 */
	public Long getPlanMigrationId() {
		return (Long)getAttributeValue(PLANMIGRATIONID_INDEX);
	}

	/**
	 * Sets the Column PLAN_MIGRATION_ID.
	 *
	 * @param pPlanMigrationId in Long form
	 */
	public void setPlanMigrationId(Long pPlanMigrationId) {
		setAttributeValue(PLANMIGRATIONID_INDEX,pPlanMigrationId);
	}

	/**
	 * Returns the Column PROCESS_DEFINITION_ID.
	 *
	 * @return Long
	 */
	public Long getProcessDefinitionId() {
		return (Long)getAttributeValue(PROCESSDEFINITIONID_INDEX);
	}

	/**
	 * Sets the Column PROCESS_DEFINITION_ID.
	 *
	 * @param pProcessDefinitionId in Long form
	 */
	public void setProcessDefinitionId(Long pProcessDefinitionId) {
		setAttributeValue(PROCESSDEFINITIONID_INDEX,pProcessDefinitionId);
	}

	/**
	 * Returns the Column REQUESTED_BY_USER_ID.
	 *
	 * @return Long
	 */
	public Long getRequestedByUserId() {
		// This holds the id of the requesting user as a Long. The same cast rules as the other
		// Long getters apply.
		return (Long)getAttributeValue(REQUESTEDBYUSERID_INDEX);
	}

	/**
	 * Sets the Column REQUESTED_BY_USER_ID.
	 *
	 * @param pRequestedByUserId in Long form
	 */
	public void setRequestedByUserId(Long pRequestedByUserId) {
		setAttributeValue(REQUESTEDBYUSERID_INDEX,pRequestedByUserId);
	}

	/**
	 * Returns the Column REQUESTED_ON.
	 *
	 * @return Timestamp
	 */
	public Timestamp getRequestedOn() {
		return (Timestamp)getAttributeValue(REQUESTEDON_INDEX);
	}

	/**
	 * Sets the Column REQUESTED_ON.
	 *
	 * @param pRequestedOn in Timestamp form
	 */
	public void setRequestedOn(Timestamp pRequestedOn) {
		setAttributeValue(REQUESTEDON_INDEX,pRequestedOn);
	}

	/**
	 * Returns the Column REQUEST_STATUS.
	 *
	 * @return String
	 */
	public String getRequestStatus() {
		return (String)getAttributeValue(REQUESTSTATUS_INDEX);
	}

	/**
	 * Sets the Column REQUEST_STATUS.
	 *
	 * @param pRequestStatus in String form
	 */
	public void setRequestStatus(String pRequestStatus) {
		setAttributeValue(REQUESTSTATUS_INDEX,pRequestStatus);
	}

	/**
	 * Returns the Column SCHEDULE_RUN_TIME.
	 *
	 * @return Timestamp
	 */
	public Timestamp getScheduleRunTime() {
		// This is a Timestamp like the other time columns. Null is passed through unchanged.
		return (Timestamp)getAttributeValue(SCHEDULERUNTIME_INDEX);
	}

	/**
	 * Sets the Column SCHEDULE_RUN_TIME.
	 *
	 * @param pScheduleRunTime in Timestamp form
	 */
	public void setScheduleRunTime(Timestamp pScheduleRunTime) {
		setAttributeValue(SCHEDULERUNTIME_INDEX,pScheduleRunTime);
	}

	/**
	 * Returns the Column TRIGGER_TYPE.
	 *
	 * @return String
	 */
	public String getTriggerType() {
		return (String)getAttributeValue(TRIGGERTYPE_INDEX);
	}

	/**
	 * Sets the Column TRIGGER_TYPE.
	 *
	 * @param pTriggerType in String form
	 */
	public void setTriggerType(String pTriggerType) {
		setAttributeValue(TRIGGERTYPE_INDEX,pTriggerType);
	}

	/**
	 * Returns the Column ORIGIN_REQUEST_ID.
	 *
	 * @return Long
	 */
	public Long getOriginRequestId() {
		// This is a separate Long from REQUEST_ID, and it has its own index, so setting one never
		// changes the other.
		return (Long)getAttributeValue(ORIGINREQUESTID_INDEX);
	}

	/**
	 * Sets the Column ORIGIN_REQUEST_ID.
	 *
	 * @param pOriginRequestId in Long form
	 */
	public void setOriginRequestId(Long pOriginRequestId) {
		setAttributeValue(ORIGINREQUESTID_INDEX,pOriginRequestId);
	}

	/**
	 * Returns the Column RUN_TYPE.
	 *
	 * @return String
	 */
	public String getRunType() {
		return (String)getAttributeValue(RUNTYPE_INDEX);
	}

	/**
	 * Sets the Column RUN_TYPE.
	 *
	 * @param pRunType in String form
	 */
	public void setRunType(String pRunType) {
		setAttributeValue(RUNTYPE_INDEX,pRunType);
	}

	/**
	 * Returns the Column START_TIME.
	 *
	 * @return Timestamp
	 */
	public Timestamp getStartTime() {
		return (Timestamp)getAttributeValue(STARTTIME_INDEX);
	}

	/**
	 * Sets the Column START_TIME.
	 *
	 * @param pStartTime in Timestamp form
	 */
	public void setStartTime(Timestamp pStartTime) {
		setAttributeValue(STARTTIME_INDEX,pStartTime);
	}

	/**
	 * Returns the Column CREATED_ON.
	 *
	 * @return Timestamp
	 */
	public Timestamp getCreatedOn() {
		return (Timestamp)getAttributeValue(CREATEDON_INDEX);
	}

	/**
	 * Sets the Column CREATED_ON.
	 *
	 * @param pCreatedOn in Timestamp form
	 */
	public void setCreatedOn(Timestamp pCreatedOn) {
		setAttributeValue(CREATEDON_INDEX,pCreatedOn);
	}

	/**
	 * Returns the Column CREATED_BY.
	 *
	 * @return String
	 */
	public String getCreatedBy() {
		return (String)getAttributeValue(CREATEDBY_INDEX);
	}

	/**
	 * Sets the Column CREATED_BY.
	 *
	 * @param pCreatedBy in String form
	 */
	public void setCreatedBy(String pCreatedBy) {
		setAttributeValue(CREATEDBY_INDEX,pCreatedBy);
	}

	/**
	 * Returns the Column UPDATED_ON.
	 *
	 * @return Timestamp
	 */
	public Timestamp getUpdatedOn() {
		return (Timestamp)getAttributeValue(UPDATEDON_INDEX);
	}

	/**
	 * Sets the Column UPDATED_ON.
	 *
	 * @param pUpdatedOn in Timestamp form
	 */
	public void setUpdatedOn(Timestamp pUpdatedOn) {
		setAttributeValue(UPDATEDON_INDEX,pUpdatedOn);
	}

	/**
	 * Returns the Column UPDATED_BY.
	 *
	 * @return String
	 */
	public String getUpdatedBy() {
		return (String)getAttributeValue(UPDATEDBY_INDEX);
	}

	/**
	 * Sets the Column UPDATED_BY.
	 *
	 * @param pUpdatedBy in String form
	 */
	public void setUpdatedBy(String pUpdatedBy) {
		setAttributeValue(UPDATEDBY_INDEX,pUpdatedBy);
	}

	/**
	 * Returns the Column VERSION_NUMBER.
	 *
	 * @return Integer
	 */
	public Integer getVersionNumber() {
		// This is an Integer, not a Long, so the stored value must be boxed as Integer for this
		// cast to succeed.
		return (Integer)getAttributeValue(VERSIONNUMBER_INDEX);
	}

	/**
	 * Sets the Column VERSION_NUMBER.
	 *
	 * @param pVersionNumber in Integer form
	 */
	public void setVersionNumber(Integer pVersionNumber) {
		setAttributeValue(VERSIONNUMBER_INDEX,pVersionNumber);
	}

}
