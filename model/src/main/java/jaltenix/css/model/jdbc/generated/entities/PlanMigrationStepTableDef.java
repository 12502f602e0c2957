/*
 * Describes the PLAN_MIGRATION_STEP table: one shared instance lists six columns, names the table
 * and makes rows. A row holds three long ids (its own, the migration's and the plan step's), one
 * integer and two strings. Column positions come from the enum ordinals, running from 1 for
 * PlanMigrationStepId to 6 for Data.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.PlanMigrationStepDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLAN_MIGRATION_STEP: one step of a plan migration, with its record choices as JSON.
 */
public class PlanMigrationStepTableDef extends CSSDBTable<PlanMigrationStepDBRow> {
	private static final PlanMigrationStepTableDef singleton = new PlanMigrationStepTableDef();

	private PlanMigrationStepTableDef() {
	}

	public static PlanMigrationStepTableDef singleton() {
		return singleton;
	}

	/**
	 * Declared in column order; Data has ordinal 5, so it is read and written as JDBC column 6 and
	 * attribute index 5.
	 */
	public enum AttributesEnum implements Attribute {
		PlanMigrationStepId, PlanMigrationId, PlanStepId, SequenceNum, Entity, Data
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanMigrationStepId.columnIndex(), "PLAN_MIGRATION_STEP_ID", Types.NUMERIC, true, true, 20, AttributesEnum.PlanMigrationStepId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanMigrationId.columnIndex(), "PLAN_MIGRATION_ID", Types.NUMERIC, false, true, 20, AttributesEnum.PlanMigrationId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanStepId.columnIndex(), "PLAN_STEP_ID", Types.NUMERIC, false, true, 20, AttributesEnum.PlanStepId.name()));
		// SEQUENCE_NUM is the one integer column, with size 8, while the ids are long columns of
		// size 20.
		columns.add(new FlexIntegerDBColumn(AttributesEnum.SequenceNum.columnIndex(), "SEQUENCE_NUM", Types.NUMERIC, false, false, 8, AttributesEnum.SequenceNum.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Entity.columnIndex(), "ENTITY", Types.VARCHAR, false, false, 255, AttributesEnum.Entity.name()));
		// DATA is declared with size Integer.MAX_VALUE rather than a fixed width like the 255 of
		// ENTITY, and both flags are false.
		columns.add(new FlexStringDBColumn(AttributesEnum.Data.columnIndex(), "DATA", Types.VARCHAR, false, false, Integer.MAX_VALUE, AttributesEnum.Data.name()));
		return columns;
	}

	public String getTableName() {
		return "PLAN_MIGRATION_STEP";
	}

	@Override
	public PlanMigrationStepDBRow createRowInstance() {
		return new PlanMigrationStepDBRow();
	}
}
