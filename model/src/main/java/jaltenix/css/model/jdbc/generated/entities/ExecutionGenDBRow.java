package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.pojo.ExecutionDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Timestamp;

/**
 * Read/write access to rows of the EXECUTION table, as described by ExecutionTableDef.
 */
public class ExecutionGenDBRow extends CSSDBRow<ExecutionDataObject,ExecutionDBRow> {
	/**
	 * Each index below is the ordinal of its ExecutionTableDef.AttributesEnum entry, so reordering
	 * that enum shifts every index here and in the column list at once. For example, ExecutionId
	 * is 0 and LogPurged is 13.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This index is read and written by the primary-key accessors. The matching column is at
	 * position 1 in the table definition.
	 */
	public static final int EXECUTIONID_INDEX = ExecutionTableDef.AttributesEnum.ExecutionId.attributeIndex();
	public static final String EXECUTIONID_NAME = ExecutionTableDef.AttributesEnum.ExecutionId.name();
	public static final int ENDTIME_INDEX = ExecutionTableDef.AttributesEnum.EndTime.attributeIndex();
	public static final String ENDTIME_NAME = ExecutionTableDef.AttributesEnum.EndTime.name();
	public static final int ERRORMESSAGE_INDEX = ExecutionTableDef.AttributesEnum.ErrorMessage.attributeIndex();
	public static final String ERRORMESSAGE_NAME = ExecutionTableDef.AttributesEnum.ErrorMessage.name();
	public static final int EXECUTIONSTATUS_INDEX = ExecutionTableDef.AttributesEnum.ExecutionStatus.attributeIndex();
	public static final String EXECUTIONSTATUS_NAME = ExecutionTableDef.AttributesEnum.ExecutionStatus.name();
	public static final int PLUGINVERSIONID_INDEX = ExecutionTableDef.AttributesEnum.PluginVersionId.attributeIndex();
	public static final String PLUGINVERSIONID_NAME = ExecutionTableDef.AttributesEnum.PluginVersionId.name();
	public static final int REQUESTID_INDEX = ExecutionTableDef.AttributesEnum.RequestId.attributeIndex();
	public static final String REQUESTID_NAME = ExecutionTableDef.AttributesEnum.RequestId.name();
	public static final int STARTTIME_INDEX = ExecutionTableDef.AttributesEnum.StartTime.attributeIndex();
	public static final String STARTTIME_NAME = ExecutionTableDef.AttributesEnum.StartTime.name();
	public static final int CREATEDON_INDEX = ExecutionTableDef.AttributesEnum.CreatedOn.attributeIndex();
	public static final String CREATEDON_NAME = ExecutionTableDef.AttributesEnum.CreatedOn.name();
	public static final int CREATEDBY_INDEX = ExecutionTableDef.AttributesEnum.CreatedBy.attributeIndex();
	public static final String CREATEDBY_NAME = ExecutionTableDef.AttributesEnum.CreatedBy.name();
	public static final int UPDATEDON_INDEX = ExecutionTableDef.AttributesEnum.UpdatedOn.attributeIndex();
	public static final String UPDATEDON_NAME = ExecutionTableDef.AttributesEnum.UpdatedOn.name();
	public static final int UPDATEDBY_INDEX = ExecutionTableDef.AttributesEnum.UpdatedBy.attributeIndex();
	public static final String UPDATEDBY_NAME = ExecutionTableDef.AttributesEnum.UpdatedBy.name();
	public static final int VERSIONNUMBER_INDEX = ExecutionTableDef.AttributesEnum.VersionNumber.attributeIndex();
	public static final String VERSIONNUMBER_NAME = ExecutionTableDef.AttributesEnum.VersionNumber.name();
	public static final int FINEPURGED_INDEX = ExecutionTableDef.AttributesEnum.FinePurged.attributeIndex();
	public static final String FINEPURGED_NAME = ExecutionTableDef.AttributesEnum.FinePurged.name();
	public static final int LOGPURGED_INDEX = ExecutionTableDef.AttributesEnum.LogPurged.attributeIndex();
	public static final String LOGPURGED_NAME = ExecutionTableDef.AttributesEnum.LogPurged.name();
	
	/**
	 * Constructor for ExecutionGenDBRow. 
	 */
	protected ExecutionGenDBRow() {
		// Rows built this way share the single ExecutionTableDef instance rather than creating
		// their own definition.
		super(ExecutionTableDef.singleton());
	}

	/**
	 * Constructor for ExecutionGenDBRow where you say the DEF Type.
	 */
	protected ExecutionGenDBRow(FlexDBTable<ExecutionDBRow> pDef) {
		// This lets a subclass attach a different definition of ExecutionDBRow rows. Its attribute
		// order must still match AttributesEnum, or the index constants read the wrong slots.
		super(pDef);
	}
	
	/**
	 * Returns the TableDef for this class. 
	 */
	public static ExecutionTableDef getTableDef() {
		// This is the same instance that every row built by the no-argument constructor uses, and
		// the one reattached after deserialization.
		return ExecutionTableDef.singleton();
	}
	
	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
		// Default field data must be read first, so that setDef runs on a fully restored object.
		// Reversing these two steps would let the stream overwrite the definition.
		in.defaultReadObject();
		// The definition is re-linked to the in-process singleton, not taken from the stream, so
		// all deserialized rows keep sharing one definition.
		setDef(ExecutionTableDef.singleton());
	}

	/**
	 * Returns the Primary Key EXECUTION_ID.
	 *
	 * @return Long
	 */
	public Long getExecutionId() {
		// The cast fails with ClassCastException if a value other than a Long was stored at this
		// index. It returns null when the value is null.
		return (Long)getAttributeValue(EXECUTIONID_INDEX);
	}

	/**
	 * Sets the Primary Key EXECUTION_ID.
	 *
	 * @param pExecutionId in Long form
	 */
	public void setExecutionId(Long pExecutionId) {
		setAttributeValue(EXECUTIONID_INDEX,pExecutionId);
	}

	/**
	 * Returns the Column END_TIME.
	 *
	 * @return Timestamp
	 */
	public Timestamp getEndTime() {
		// The cast expects java.sql.Timestamp, so a plain java.util.Date stored here would fail on
		// read.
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
	 * Returns the Column ERROR_MESSAGE.
	 *
	 * @return String maxSize 4000
	 */
	public String getErrorMessage() {
		// The definition limits this column to 4000 characters. This setter-getter pair does not
		// enforce that limit itself.
		return (String)getAttributeValue(ERRORMESSAGE_INDEX);
	}

	/**
	 * Sets the Column ERROR_MESSAGE.
	 *
	 * @param pErrorMessage in String form
	 */
	public void setErrorMessage(String pErrorMessage) {
		setAttributeValue(ERRORMESSAGE_INDEX,pErrorMessage);
	}

	/**
	 * Returns the Column EXECUTION_STATUS.
	 *
	 * @return String maxSize 50
	 */
	public String getExecutionStatus() {
		// The definition limits this column to 50 characters.
		return (String)getAttributeValue(EXECUTIONSTATUS_INDEX);
	}

	/**
	 * Sets the Column EXECUTION_STATUS.
	 *
	 * @param pExecutionStatus in String form
	 */
	public void setExecutionStatus(String pExecutionStatus) {
		setAttributeValue(EXECUTIONSTATUS_INDEX,pExecutionStatus);
	}

	/**
	 * Returns the Column PLUGIN_VERSION_ID.
	 *
	 * @return Long
	 */
	public Long getPluginVersionId() {
		return (Long)getAttributeValue(PLUGINVERSIONID_INDEX);
	}

	/**
	 * Sets the Column PLUGIN_VERSION_ID.
	 *
	 * @param pPluginVersionId in Long form
	 */
	public void setPluginVersionId(Long pPluginVersionId) {
		setAttributeValue(PLUGINVERSIONID_INDEX,pPluginVersionId);
	}

	/**
	 * Returns the Column REQUEST_ID.
	 *
	 * @return Long
	 */
	public Long getRequestId() {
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
	 * @return String maxSize 128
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
	 * @return String maxSize 128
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
		// This is an Integer, not a Long, so the value stored at this index must be boxed as
		// Integer for the cast to succeed.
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

	/**
	 * Returns the Column FINE_PURGED.
	 *
	 * @return String maxSize 1
	 */
	public String getFinePurged() {
		// The column holds at most one character.
		return (String)getAttributeValue(FINEPURGED_INDEX);
	}

	/**
	 * Sets the Column FINE_PURGED.
	 *
	 * @param pFinePurged in String form
	 */
	public void setFinePurged(String pFinePurged) {
		setAttributeValue(FINEPURGED_INDEX,pFinePurged);
	}

	/**
	 * Returns the Column LOG_PURGED.
	 *
	 * @return String maxSize 1
	 */
	public String getLogPurged() {
		return (String)getAttributeValue(LOGPURGED_INDEX);
	}

	/**
	 * Sets the Column LOG_PURGED.
	 *
	 * @param pLogPurged in String form
	 */
	public void setLogPurged(String pLogPurged) {
		setAttributeValue(LOGPURGED_INDEX,pLogPurged);
	}

}
