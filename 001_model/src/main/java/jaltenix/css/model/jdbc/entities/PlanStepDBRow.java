package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PlanStepTableDef;
import jaltenix.css.model.pojo.PlanStepDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.PLAN_STEP.
 */
public class PlanStepDBRow extends CSSDBRow<PlanStepDataObject, PlanStepDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLANSTEPID_INDEX = PlanStepTableDef.AttributesEnum.PlanStepId.attributeIndex();
	public static final String PLANSTEPID_NAME = PlanStepTableDef.AttributesEnum.PlanStepId.name();
	public static final int PLANID_INDEX = PlanStepTableDef.AttributesEnum.PlanId.attributeIndex();
	public static final String PLANID_NAME = PlanStepTableDef.AttributesEnum.PlanId.name();
	public static final int STEPCODE_INDEX = PlanStepTableDef.AttributesEnum.StepCode.attributeIndex();
	public static final String STEPCODE_NAME = PlanStepTableDef.AttributesEnum.StepCode.name();
	public static final int MODULECODE_INDEX = PlanStepTableDef.AttributesEnum.ModuleCode.attributeIndex();
	public static final String MODULECODE_NAME = PlanStepTableDef.AttributesEnum.ModuleCode.name();

	public PlanStepDBRow() {
		super(PlanStepTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static PlanStepTableDef getTableDef() {
		return PlanStepTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(PlanStepTableDef.singleton());
	}

	/**
	 * Returns the Column PLAN_STEP_ID.
	 */
	public Long getPlanStepId() {
		return (Long)getAttributeValue(PLANSTEPID_INDEX);
	}

	/**
	 * Sets the Column PLAN_STEP_ID.
	 */
	public void setPlanStepId(Long pPlanStepId) {
		setAttributeValue(PLANSTEPID_INDEX, pPlanStepId);
	}

	/**
	 * Returns the Column PLAN_ID.
	 */
	public Long getPlanId() {
		return (Long)getAttributeValue(PLANID_INDEX);
	}

	/**
	 * Sets the Column PLAN_ID.
	 */
	public void setPlanId(Long pPlanId) {
		setAttributeValue(PLANID_INDEX, pPlanId);
	}

	/**
	 * Returns the Column STEP_CODE.
	 */
	public String getStepCode() {
		return (String)getAttributeValue(STEPCODE_INDEX);
	}

	/**
	 * Sets the Column STEP_CODE.
	 */
	public void setStepCode(String pStepCode) {
		setAttributeValue(STEPCODE_INDEX, pStepCode);
	}

	/**
	 * Returns the Column MODULE_CODE.
	 */
	public String getModuleCode() {
		return (String)getAttributeValue(MODULECODE_INDEX);
	}

	/**
	 * Sets the Column MODULE_CODE.
	 */
	public void setModuleCode(String pModuleCode) {
		setAttributeValue(MODULECODE_INDEX, pModuleCode);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setPlanStepId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public PlanStepDataObject toDataObject() {
		PlanStepDataObject dobj = new PlanStepDataObject();
		dobj.setPlanStepId(getPlanStepId());
		dobj.setPlanId(getPlanId());
		dobj.setStepCode(getStepCode());
		dobj.setModuleCode(getModuleCode());
		return dobj;
	}

	/**
	 * The plan is taken only for a new step; a step never moves to another plan.
	 */
	@Override
	public void fromDataObject(PlanStepDataObject dobj) {
		if (isNew()) {
			setPlanId(dobj.getPlanId());
		}
		setStepCode(dobj.getStepCode());
		setModuleCode(dobj.getModuleCode());
	}

	@Override
	public void fromDataObjectPatch(PlanStepDataObject dobj) {
		if (dobj.getStepCode() != null) {
			setStepCode(dobj.getStepCode());
		}
		if (dobj.getModuleCode() != null) {
			setModuleCode(dobj.getModuleCode());
		}
	}
}
