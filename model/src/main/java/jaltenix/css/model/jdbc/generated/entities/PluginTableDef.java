/*
 * Describes the PLUGIN table through one shared instance: an id, a code and an application type,
 * placed at JDBC positions 1, 2 and 3 by the enum ordinals.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.PluginDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLUGIN: an installed plugin for one application type.
 */
public class PluginTableDef extends CSSDBTable<PluginDBRow> {
	private static final PluginTableDef singleton = new PluginTableDef();

	private PluginTableDef() {
	}

	public static PluginTableDef singleton() {
		return singleton;
	}

	/**
	 * Code has ordinal 1, so columnIndex() gives 2 and attributeIndex() gives 1.
	 */
	public enum AttributesEnum implements Attribute {
		PluginId, Code, ApplicationType
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PluginId.columnIndex(), "PLUGIN_ID", Types.NUMERIC, true, true, 20, AttributesEnum.PluginId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Code.columnIndex(), "CODE", Types.VARCHAR, false, true, 100, AttributesEnum.Code.name()));
		// APPLICATION_TYPE is 50 characters wide, the same width CssPlanTableDef gives its
		// APPLICATION_TYPE column.
		columns.add(new FlexStringDBColumn(AttributesEnum.ApplicationType.columnIndex(), "APPLICATION_TYPE", Types.VARCHAR, false, true, 50, AttributesEnum.ApplicationType.name()));
		return columns;
	}

	public String getTableName() {
		return "PLUGIN";
	}

	@Override
	public PluginDBRow createRowInstance() {
		return new PluginDBRow();
	}
}
