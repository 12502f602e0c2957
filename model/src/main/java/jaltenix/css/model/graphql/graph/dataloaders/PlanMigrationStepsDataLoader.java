/*
 * Batch-loads the steps of many plan migrations in one query. The base loader groups the rows by
 * plan migration id and returns one list per requested id, or an empty list when a migration has
 * no steps.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.PlanMigrationStepDBRow;
import jaltenix.css.model.pojo.PlanMigrationStepDataObject;

/**
 * Loads the steps of plan migrations in sequence, one list per plan migration id.
 */
public class PlanMigrationStepsDataLoader extends AbstractByParentIdDataLoader<PlanMigrationStepDataObject, PlanMigrationStepDBRow> {
	public static final String LOADER_KEY = "planMigrationSteps";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<PlanMigrationStepDBRow> getTableDef() {
		return PlanMigrationStepDBRow.getTableDef();
	}

	@Override
	protected int getParentIdAttributeIndex() {
		return PlanMigrationStepDBRow.PLANMIGRATIONID_INDEX;
	}

	@Override
	protected int getOrderAttributeIndex() {
		// Rows come back sorted by this column before grouping, so each migration's list keeps
		// step sequence order.
		return PlanMigrationStepDBRow.SEQUENCENUM_INDEX;
	}
}
