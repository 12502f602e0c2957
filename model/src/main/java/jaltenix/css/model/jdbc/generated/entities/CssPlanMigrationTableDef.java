/*
 * Describes the PLAN_MIGRATION table to the data-access framework: one shared instance lists its
 * three columns, gives the table name and makes empty rows. Each column's JDBC position comes from
 * its enum constant through CSSDBTable.Attribute, so PlanMigrationId, PlanId and Name sit at
 * positions 1, 2 and 3.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.CssPlanMigrationDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLAN_MIGRATION: a migration of a plan's data into an environment.
 */
public class CssPlanMigrationTableDef extends CSSDBTable<CssPlanMigrationDBRow> {
	private static final CssPlanMigrationTableDef singleton = new CssPlanMigrationTableDef();

	private CssPlanMigrationTableDef() {
	}

	public static CssPlanMigrationTableDef singleton() {
		return singleton;
	}

	/**
	 * The constant order is the column order, so inserting a constant in the middle shifts every
	 * later column and attribute index.
	 */
	public enum AttributesEnum implements Attribute {
		PlanMigrationId, PlanId, Name
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanMigrationId.columnIndex(), "PLAN_MIGRATION_ID", Types.NUMERIC, true, true, 20, AttributesEnum.PlanMigrationId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanId.columnIndex(), "PLAN_ID", Types.NUMERIC, false, true, 20, AttributesEnum.PlanId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(), "NAME", Types.VARCHAR, false, true, 255, AttributesEnum.Name.name()));
		return columns;
	}

	public String getTableName() {
		return "PLAN_MIGRATION";
	}

	/**
	 * Returns a new, unfilled row on each call.
	 */
	@Override
	public CssPlanMigrationDBRow createRowInstance() {
		return new CssPlanMigrationDBRow();
	}
}
