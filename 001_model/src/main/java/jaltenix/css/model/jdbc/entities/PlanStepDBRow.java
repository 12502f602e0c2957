package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PlanStepTableDef;
import jaltenix.css.model.jdbc.generated.entities.PlanStepTableDef.AttributesEnum;
import jaltenix.css.model.pojo.PlanStepDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.PLAN_STEP.
 */
public class PlanStepDBRow extends CSSDBRow<PlanStepDataObject, PlanStepDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLANSTEPID_INDEX = AttributesEnum.PlanStepId.attributeIndex();
	public static final int PLANID_INDEX = AttributesEnum.PlanId.attributeIndex();
	public static final int STEPCODE_INDEX = AttributesEnum.StepCode.attributeIndex();
	public static final int MODULECODE_INDEX = AttributesEnum.ModuleCode.attributeIndex();

	public PlanStepDBRow() {
		super(PlanStepTableDef.singleton());
	}

	public static PlanStepTableDef getTableDef() {
		return PlanStepTableDef.singleton();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(PlanStepTableDef.singleton());
	}

	public Long getPlanStepId() {
		return (Long)getAttributeValue(PLANSTEPID_INDEX);
	}

	public void setPlanStepId(Long pPlanStepId) {
		setAttributeValue(PLANSTEPID_INDEX, pPlanStepId);
	}

	public Long getPlanId() {
		return (Long)getAttributeValue(PLANID_INDEX);
	}

	public void setPlanId(Long pPlanId) {
		setAttributeValue(PLANID_INDEX, pPlanId);
	}

	public String getStepCode() {
		return (String)getAttributeValue(STEPCODE_INDEX);
	}

	public void setStepCode(String pStepCode) {
		setAttributeValue(STEPCODE_INDEX, pStepCode);
	}

	public String getModuleCode() {
		return (String)getAttributeValue(MODULECODE_INDEX);
	}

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

	/** The plan is taken only for a new step. */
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
