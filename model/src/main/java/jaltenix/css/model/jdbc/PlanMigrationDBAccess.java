/*
 * Gives CRUD access to plan migrations through the generic base class. Delete is widened so that
 * the migration's steps are removed first, one row at a time on this object's transaction, before
 * the base delete runs.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.CssPlanMigrationDBRow;
import jaltenix.css.model.jdbc.entities.PlanMigrationStepDBRow;
import jaltenix.css.model.pojo.CssPlanMigrationDataObject;

import java.sql.SQLException;

/**
 * Reads and writes plan migrations.
 */
public class PlanMigrationDBAccess extends FlexCrudDBAccess<CssPlanMigrationDataObject, CssPlanMigrationDBRow, Long> {

	public PlanMigrationDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	@Override
	protected FlexDBTable<CssPlanMigrationDBRow> getTableDef() {
		return CssPlanMigrationDBRow.getTableDef();
	}

	@Override
	protected Long getId(CssPlanMigrationDataObject pDataObject) {
		return pDataObject.getPlanMigrationId();
	}

	@Override
	protected int getPrimaryKeyAttributeIndex() {
		return CssPlanMigrationDBRow.PLANMIGRATIONID_INDEX;
	}

	/**
	 * Deletes the migration together with its steps.
	 */
	@Override
	public CssPlanMigrationDataObject delete(Long pId) throws SQLException {
		// Matches every step whose plan migration id is the one being deleted. A migration with no
		// steps leaves the loop empty, and only the migration row is deleted.
		FlexDBQueryCriteria criteria = PlanMigrationStepDBRow.getTableDef().createQueryCriteria()
				.andEqual(PlanMigrationStepDBRow.PLANMIGRATIONID_INDEX, pId);
		for (PlanMigrationStepDBRow step : PlanMigrationStepDBRow.getTableDef().selectAll(getTransaction(), criteria, -1)) {
			step.delete(getTransaction());
		}
		// The steps are deleted first, so no step row still refers to the migration when it goes.
		// The result is whatever the base delete returns.
		return super.delete(pId);
	}
}
