/*
 * Gives CRUD access to plan steps. The generic base class performs the reads and writes; the
 * overrides supply the step table, read a step's id from its data object, and name the attribute
 * that holds that id.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.PlanStepDBRow;
import jaltenix.css.model.pojo.PlanStepDataObject;

/**
 * Reads and writes the steps of plans.
 */
public class PlanStepDBAccess extends FlexCrudDBAccess<PlanStepDataObject, PlanStepDBRow, Long> {

	public PlanStepDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	@Override
	protected FlexDBTable<PlanStepDBRow> getTableDef() {
		return PlanStepDBRow.getTableDef();
	}

	@Override
	protected Long getId(PlanStepDataObject pDataObject) {
		return pDataObject.getPlanStepId();
	}

	@Override
	protected int getPrimaryKeyAttributeIndex() {
		return PlanStepDBRow.PLANSTEPID_INDEX;
	}
}
