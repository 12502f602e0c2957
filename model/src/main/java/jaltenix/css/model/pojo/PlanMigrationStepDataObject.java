/*
 * Holds one step of a plan migration. It links a migration, by plan migration id, to a plan step,
 * by plan step id, with an optional position, an optional entity name and a map of per-record
 * choices. The map values are PlanMigrationStepRecordData, the stored counterpart of the plugin's
 * PluginStepMigrationRecordData.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;

import java.util.Map;

/**
 * One step of a plan migration, with the choices per record keyed by record key.
 */
public class PlanMigrationStepDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mPlanMigrationStepId;
	private Long mPlanMigrationId;
	private Long mPlanStepId;
	/**
	 * Position of the step within its migration; the getter is declared nullable, so readers must
	 * handle a missing value.
	 */
	private Integer mSequenceNum;
	private String mEntity;
	/**
	 * The setter stores the given map itself, so changes the caller makes to it afterwards show
	 * through.
	 */
	private Map<String, PlanMigrationStepRecordData> mData;

	public Long getPlanMigrationStepId() {
		return mPlanMigrationStepId;
	}

	public void setPlanMigrationStepId(Long pPlanMigrationStepId) {
		mPlanMigrationStepId = pPlanMigrationStepId;
	}

	public Long getPlanMigrationId() {
		return mPlanMigrationId;
	}

	public void setPlanMigrationId(Long pPlanMigrationId) {
		mPlanMigrationId = pPlanMigrationId;
	}

	public Long getPlanStepId() {
		return mPlanStepId;
	}

	public void setPlanStepId(Long pPlanStepId) {
		mPlanStepId = pPlanStepId;
	}

	@GraphQueryFieldMeta(nullable = true)
	public Integer getSequenceNum() {
		return mSequenceNum;
	}

	public void setSequenceNum(Integer pSequenceNum) {
		mSequenceNum = pSequenceNum;
	}

	@GraphQueryFieldMeta(nullable = true)
	public String getEntity() {
		return mEntity;
	}

	public void setEntity(String pEntity) {
		mEntity = pEntity;
	}

	/** Never null when read from the database. */
	public Map<String, PlanMigrationStepRecordData> getData() {
		return mData;
	}

	public void setData(Map<String, PlanMigrationStepRecordData> pData) {
		mData = pData;
	}
}
