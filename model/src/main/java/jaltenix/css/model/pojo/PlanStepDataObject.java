package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * One step of a plan: the module and the step code within that module.
 */
public class PlanStepDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mPlanStepId;
	/**
	 * A step code is read within its module, so compare steps by module code and step code
	 * together.
	 */
	private String mStepCode;
	private String mModuleCode;

	public Long getPlanStepId() {
		return mPlanStepId;
	}

	public void setPlanStepId(Long pPlanStepId) {
		mPlanStepId = pPlanStepId;
	}

	public String getStepCode() {
		return mStepCode;
	}

	public void setStepCode(String pStepCode) {
		mStepCode = pStepCode;
	}

	public String getModuleCode() {
		return mModuleCode;
	}

	public void setModuleCode(String pModuleCode) {
		mModuleCode = pModuleCode;
	}
}
