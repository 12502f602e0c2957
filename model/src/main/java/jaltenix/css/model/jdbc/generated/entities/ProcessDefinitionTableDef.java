/*
 * Describes the PROCESS_DEFINITION table through one shared instance: an id, a 255-character name
 * and an owner id, placed at JDBC positions 1, 2 and 3 by the enum ordinals.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.ProcessDefinitionDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PROCESS_DEFINITION: a stored process definition that requests can be created from.
 */
public class ProcessDefinitionTableDef extends CSSDBTable<ProcessDefinitionDBRow> {
	private static final ProcessDefinitionTableDef singleton = new ProcessDefinitionTableDef();

	private ProcessDefinitionTableDef() {
	}

	public static ProcessDefinitionTableDef singleton() {
		return singleton;
	}

	/**
	 * The order here is the column order; OwnerId, ordinal 2, maps to JDBC column 3 and attribute
	 * index 2.
	 */
	public enum AttributesEnum implements Attribute {
		ProcessDefinitionId, Name, OwnerId
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.ProcessDefinitionId.columnIndex(), "PROCESS_DEFINITION_ID", Types.NUMERIC, true, true, 20, AttributesEnum.ProcessDefinitionId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(), "NAME", Types.VARCHAR, false, true, 255, AttributesEnum.Name.name()));
		// OWNER_ID has both flags false, as in CssPlanTableDef, while NAME has the second flag
		// set.
		columns.add(new FlexLongDBColumn(AttributesEnum.OwnerId.columnIndex(), "OWNER_ID", Types.NUMERIC, false, false, 20, AttributesEnum.OwnerId.name()));
		return columns;
	}

	public String getTableName() {
		return "PROCESS_DEFINITION";
	}

	@Override
	public ProcessDefinitionDBRow createRowInstance() {
		return new ProcessDefinitionDBRow();
	}
}
