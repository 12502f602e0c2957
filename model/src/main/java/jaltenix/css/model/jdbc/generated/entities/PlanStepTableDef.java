/*
 * Describes the PLAN_STEP table through one shared instance: four columns, an id, the plan's id
 * and two 100-character codes. Column positions follow the enum, 1 through 4.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.PlanStepDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLAN_STEP: one step of a plan.
 */
public class PlanStepTableDef extends CSSDBTable<PlanStepDBRow> {
	private static final PlanStepTableDef singleton = new PlanStepTableDef();

	private PlanStepTableDef() {
	}

	public static PlanStepTableDef singleton() {
		return singleton;
	}

	/**
	 * ModuleCode has ordinal 3, so it is JDBC column 4 and attribute index 3; the adds in
	 * initStructure must stay in this order.
	 */
	public enum AttributesEnum implements Attribute {
		PlanStepId, PlanId, StepCode, ModuleCode
	}

	/**
	 * Each call builds a new list; every column here has the second flag set.
	 */
	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanStepId.columnIndex(), "PLAN_STEP_ID", Types.NUMERIC, true, true, 20, AttributesEnum.PlanStepId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanId.columnIndex(), "PLAN_ID", Types.NUMERIC, false, true, 20, AttributesEnum.PlanId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.StepCode.columnIndex(), "STEP_CODE", Types.VARCHAR, false, true, 100, AttributesEnum.StepCode.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.ModuleCode.columnIndex(), "MODULE_CODE", Types.VARCHAR, false, true, 100, AttributesEnum.ModuleCode.name()));
		return columns;
	}

	public String getTableName() {
		return "PLAN_STEP";
	}

	/**
	 * Hands the framework a fresh empty row on each call.
	 */
	@Override
	public PlanStepDBRow createRowInstance() {
		return new PlanStepDBRow();
	}
}
