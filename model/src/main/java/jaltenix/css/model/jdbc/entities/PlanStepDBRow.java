/*
 * Read-only view of a plan step row. Its getters cast the base row's attribute values at generated
 * indexes, and toDataObject copies step id, step code and module code into a plan step data
 * object.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PlanStepTableDef;
import jaltenix.css.model.jdbc.generated.entities.PlanStepTableDef.AttributesEnum;
import jaltenix.css.model.pojo.PlanStepDataObject;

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

	public Long getPlanStepId() {
		return (Long)getAttributeValue(PLANSTEPID_INDEX);
	}

	public String getStepCode() {
		return (String)getAttributeValue(STEPCODE_INDEX);
	}

	public String getModuleCode() {
		return (String)getAttributeValue(MODULECODE_INDEX);
	}

	@Override
	public PlanStepDataObject toDataObject() {
		// A fresh data object is built on each call, and each value is copied as stored with no
		// conversion, so null columns stay null in it.
		PlanStepDataObject dobj = new PlanStepDataObject();
		dobj.setPlanStepId(getPlanStepId());
		dobj.setStepCode(getStepCode());
		dobj.setModuleCode(getModuleCode());
		return dobj;
	}
}
