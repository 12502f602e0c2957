/*
 * Batch-loads plans by id for the GraphQL graph: the base loader selects all requested plan ids in
 * one query and returns one plan per key, in key order, with null where no plan matches.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.CssPlanDBRow;
import jaltenix.css.model.pojo.CssPlanDataObject;

/**
 * Loads plans by id.
 */
public class PlanDataLoader extends AbstractByIdDataLoader<CssPlanDataObject, CssPlanDBRow> {
	public static final String LOADER_KEY = "plan";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<CssPlanDBRow> getTableDef() {
		return CssPlanDBRow.getTableDef();
	}

	@Override
	protected int getIdAttributeIndex() {
		return CssPlanDBRow.PLANID_INDEX;
	}
}
