/*
 * Describes the ENVIRONMENT table with two columns, an id and a name, through one shared instance
 * built when the class loads. The private constructor leaves singleton() as the only way to reach
 * it.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.EnvironmentDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.ENVIRONMENT: an environment that requests read from.
 */
public class EnvironmentTableDef extends CSSDBTable<EnvironmentDBRow> {
	private static final EnvironmentTableDef singleton = new EnvironmentTableDef();

	private EnvironmentTableDef() {
	}

	public static EnvironmentTableDef singleton() {
		return singleton;
	}

	/**
	 * EnvironmentId has ordinal 0, so it is JDBC column 1 and attribute index 0; Name follows as
	 * column 2.
	 */
	public enum AttributesEnum implements Attribute {
		EnvironmentId, Name
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.EnvironmentId.columnIndex(), "ENVIRONMENT_ID", Types.NUMERIC, true, true, 20, AttributesEnum.EnvironmentId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(), "NAME", Types.VARCHAR, false, true, 255, AttributesEnum.Name.name()));
		return columns;
	}

	/**
	 * Unqualified; the CSS schema comes from CSSDBTable.getSchemaName().
	 */
	public String getTableName() {
		return "ENVIRONMENT";
	}

	@Override
	public EnvironmentDBRow createRowInstance() {
		return new EnvironmentDBRow();
	}
}
