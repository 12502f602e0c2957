/*
 * Holds one plan migration row: its own id, the id of the plan it belongs to, and a name.
 * PlanMigrationStepDataObject rows refer back to it through their plan migration id.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * A migration of a plan's data; its steps are PlanMigrationStepDataObjects.
 */
public class CssPlanMigrationDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Same value as the plan migration id carried by its steps and by a MigrationRequestPojo.
	 */
	private Long mPlanMigrationId;
	private Long mPlanId;
	private String mName;

	public Long getPlanMigrationId() {
		return mPlanMigrationId;
	}

	public void setPlanMigrationId(Long pPlanMigrationId) {
		mPlanMigrationId = pPlanMigrationId;
	}

	public Long getPlanId() {
		return mPlanId;
	}

	public void setPlanId(Long pPlanId) {
		mPlanId = pPlanId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}
}
