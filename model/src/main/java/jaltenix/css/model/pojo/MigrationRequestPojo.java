/*
 * Adds to the fields shared by every new request the migration and plan ids and the step list,
 * each step of the same type as ExecutionContext's migration steps.
 */
package jaltenix.css.model.pojo;

import jaltenix.css.plugin.input.PluginStepMigrationInput;

import java.util.List;

/**
 * Input for creating the request that runs a plan migration, with its steps in order.
 */
public class MigrationRequestPojo extends RequestCreatePojo {

	private static final long serialVersionUID = 1L;

	private Long mPlanMigrationId;
	private Long mPlanId;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through here.
	 */
	private List<PluginStepMigrationInput> mSteps;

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

	public List<PluginStepMigrationInput> getSteps() {
		return mSteps;
	}

	public void setSteps(List<PluginStepMigrationInput> pSteps) {
		mSteps = pSteps;
	}
}
