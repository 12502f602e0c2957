/*
 * Batch-loads plan migrations by id through the shared by-id loader, which answers each requested
 * key with its migration or null.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.CssPlanMigrationDBRow;
import jaltenix.css.model.pojo.CssPlanMigrationDataObject;

/**
 * Loads plan migrations by id.
 */
public class PlanMigrationDataLoader extends AbstractByIdDataLoader<CssPlanMigrationDataObject, CssPlanMigrationDBRow> {
	public static final String LOADER_KEY = "planMigration";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<CssPlanMigrationDBRow> getTableDef() {
		return CssPlanMigrationDBRow.getTableDef();
	}

	@Override
	protected int getIdAttributeIndex() {
		// The base loader uses this index twice: to build the OR-of-equals condition on the keys,
		// and to read each row's id back so it can be matched to its key.
		return CssPlanMigrationDBRow.PLANMIGRATIONID_INDEX;
	}
}
