/*
 * Batch-loads plugin versions by id in one query per batch, answering each requested id with its
 * version, or null when no row has that id, in the order of the keys.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.PluginVersionDBRow;
import jaltenix.css.model.pojo.PluginVersionDataObject;

/**
 * Loads plugin versions by id.
 */
public class PluginVersionByIdDataLoader extends AbstractByIdDataLoader<PluginVersionDataObject, PluginVersionDBRow> {
	public static final String LOADER_KEY = "pluginVersionById";

	@Override
	public String getKey() {
		return LOADER_KEY;
	}

	@Override
	protected FlexDBTable<PluginVersionDBRow> getTableDef() {
		return PluginVersionDBRow.getTableDef();
	}

	@Override
	protected int getIdAttributeIndex() {
		return PluginVersionDBRow.PLUGINVERSIONID_INDEX;
	}
}
