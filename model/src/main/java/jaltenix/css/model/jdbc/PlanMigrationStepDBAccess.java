/*
 * Gives CRUD access to the steps of plan migrations. The generic base class does the work; these
 * overrides name the table and the step's id.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.PlanMigrationStepDBRow;
import jaltenix.css.model.pojo.PlanMigrationStepDataObject;

/**
 * Reads and writes the steps of plan migrations.
 */
public class PlanMigrationStepDBAccess extends FlexCrudDBAccess<PlanMigrationStepDataObject, PlanMigrationStepDBRow, Long> {

	public PlanMigrationStepDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	@Override
	protected FlexDBTable<PlanMigrationStepDBRow> getTableDef() {
		return PlanMigrationStepDBRow.getTableDef();
	}

	@Override
	protected Long getId(PlanMigrationStepDataObject pDataObject) {
		// This override and the primary-key index below both refer to the step's own id, not the
		// plan migration id that the step belongs to.
		return pDataObject.getPlanMigrationStepId();
	}

	@Override
	protected int getPrimaryKeyAttributeIndex() {
		return PlanMigrationStepDBRow.PLANMIGRATIONSTEPID_INDEX;
	}
}
