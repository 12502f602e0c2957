/*
 * Describes the PLAN table: one eagerly built instance, reached only through singleton() because
 * the constructor is private, lists four columns, names the table and creates rows. Column
 * positions follow the enum, so PlanId is 1 and ApplicationType is 4.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.CssPlanDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLAN: a plan: the steps that plan runs and migrations are built from.
 */
public class CssPlanTableDef extends CSSDBTable<CssPlanDBRow> {
	private static final CssPlanTableDef singleton = new CssPlanTableDef();

	private CssPlanTableDef() {
	}

	public static CssPlanTableDef singleton() {
		return singleton;
	}

	/**
	 * Keep in step with initStructure: each constant's ordinal gives its column, so OwnerId, with
	 * ordinal 2, is JDBC column 3 and attribute index 2.
	 */
	public enum AttributesEnum implements Attribute {
		PlanId, Name, OwnerId, ApplicationType
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanId.columnIndex(), "PLAN_ID", Types.NUMERIC, true, true, 20, AttributesEnum.PlanId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(), "NAME", Types.VARCHAR, false, true, 255, AttributesEnum.Name.name()));
		// OWNER_ID is the only column here with both boolean flags false, unlike NAME and
		// APPLICATION_TYPE.
		columns.add(new FlexLongDBColumn(AttributesEnum.OwnerId.columnIndex(), "OWNER_ID", Types.NUMERIC, false, false, 20, AttributesEnum.OwnerId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.ApplicationType.columnIndex(), "APPLICATION_TYPE", Types.VARCHAR, false, true, 50, AttributesEnum.ApplicationType.name()));
		return columns;
	}

	public String getTableName() {
		return "PLAN";
	}

	@Override
	public CssPlanDBRow createRowInstance() {
		return new CssPlanDBRow();
	}
}
