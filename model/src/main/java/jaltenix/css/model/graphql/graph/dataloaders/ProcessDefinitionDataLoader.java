/*
 * Batch-loads process definitions by id. The base loader answers keys positionally, so a repeated
 * key gets the same object again: keys [7, 9, 7], with only 7 present, give [def7, null, def7].
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.ProcessDefinitionDBRow;
import jaltenix.css.model.pojo.ProcessDefinitionDataObject;

/**
 * Loads process definitions by id.
 */
public class ProcessDefinitionDataLoader extends AbstractByIdDataLoader<ProcessDefinitionDataObject, ProcessDefinitionDBRow> {
	public static final String LOADER_KEY = "processDefinition";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<ProcessDefinitionDBRow> getTableDef() {
		return ProcessDefinitionDBRow.getTableDef();
	}

	@Override
	protected int getIdAttributeIndex() {
		return ProcessDefinitionDBRow.PROCESSDEFINITIONID_INDEX;
	}
}
