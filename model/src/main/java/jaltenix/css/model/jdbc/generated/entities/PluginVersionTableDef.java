/*
 * Describes the PLUGIN_VERSION table with one shared instance: its id, the plugin's id, the
 * version text and an active flag, at JDBC positions 1 to 4.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.PluginVersionDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLUGIN_VERSION: one installed version of a plugin.
 */
public class PluginVersionTableDef extends CSSDBTable<PluginVersionDBRow> {
	private static final PluginVersionTableDef singleton = new PluginVersionTableDef();

	private PluginVersionTableDef() {
	}

	public static PluginVersionTableDef singleton() {
		return singleton;
	}

	/**
	 * Active has ordinal 3, so it sits at JDBC column 4 and attribute index 3.
	 */
	public enum AttributesEnum implements Attribute {
		PluginVersionId, PluginId, PluginVersion, Active
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PluginVersionId.columnIndex(), "PLUGIN_VERSION_ID", Types.NUMERIC, true, true, 20, AttributesEnum.PluginVersionId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.PluginId.columnIndex(), "PLUGIN_ID", Types.NUMERIC, false, true, 20, AttributesEnum.PluginId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.PluginVersion.columnIndex(), "PLUGIN_VERSION", Types.VARCHAR, false, true, 50, AttributesEnum.PluginVersion.name()));
		// ACTIVE is a VARCHAR one character wide, so the flag is stored as a single character
		// rather than a boolean type.
		columns.add(new FlexStringDBColumn(AttributesEnum.Active.columnIndex(), "ACTIVE", Types.VARCHAR, false, true, 1, AttributesEnum.Active.name()));
		return columns;
	}

	public String getTableName() {
		return "PLUGIN_VERSION";
	}

	@Override
	public PluginVersionDBRow createRowInstance() {
		// A new, empty row on each call.
		return new PluginVersionDBRow();
	}
}
