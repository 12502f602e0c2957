package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexTimestampDBColumn;
import jaltenix.css.model.jdbc.entities.PlanMigrationStepDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PLAN_MIGRATION_STEP: one step of a plan migration, with its record choices as JSON.
 */
public class PlanMigrationStepTableDef extends CSSDBTable<PlanMigrationStepDBRow> {
	private static final String     CLZ_NAM   = PlanMigrationStepTableDef.class.getName();
	private static final FlexLogger LOG       = FlexLogger.getLogger(CLZ_NAM);

	private static final PlanMigrationStepTableDef singleton = new PlanMigrationStepTableDef();

	private PlanMigrationStepTableDef() {
	}

	/**
	 * The one shared instance.
	 */
	public static PlanMigrationStepTableDef singleton() {
		return singleton;
	}

	/**
	 * The declaration order of these constants is the order of the columns in initStructure: the
	 * column index and the attribute index both come from ordinal().
	 */
	public enum AttributesEnum {
		PlanMigrationStepId,
		PlanMigrationId,
		PlanStepId,
		SequenceNum,
		Entity,
		Data,
		CreatedOn,
		CreatedBy,
		UpdatedOn,
		UpdatedBy,
		VersionNumber;

		/**
		 * The 1-based JDBC column position.
		 */
		public int columnIndex() {
			return 1 + ordinal();
		}

		/**
		 * The 0-based attribute position, always columnIndex() minus 1.
		 */
		public int attributeIndex() {
			return ordinal();
		}
	}

	/**
	 * One column per AttributesEnum constant, in the same order.
	 */
	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.PlanMigrationStepId.columnIndex(),
										 "PLAN_MIGRATION_STEP_ID",
										 Types.NUMERIC,
										 true,
										 true,
										 20,
										 AttributesEnum.PlanMigrationStepId.name()));

		columns.add(new FlexLongDBColumn(AttributesEnum.PlanMigrationId.columnIndex(),
										 "PLAN_MIGRATION_ID",
										 Types.NUMERIC,
										 false,
										 true,
										 20,
										 AttributesEnum.PlanMigrationId.name()));

		columns.add(new FlexLongDBColumn(AttributesEnum.PlanStepId.columnIndex(),
										 "PLAN_STEP_ID",
										 Types.NUMERIC,
										 false,
										 true,
										 20,
										 AttributesEnum.PlanStepId.name()));

		columns.add(new FlexIntegerDBColumn(AttributesEnum.SequenceNum.columnIndex(),
											"SEQUENCE_NUM",
											Types.NUMERIC,
											false,
											false,
											8,
											AttributesEnum.SequenceNum.name()));

		columns.add(new FlexStringDBColumn(AttributesEnum.Entity.columnIndex(),
										   "ENTITY",
										   Types.VARCHAR,
										   false,
										   false,
										   255,
										   AttributesEnum.Entity.name()));

		// DATA is a TEXT column, so its size is not limited.
		columns.add(new FlexStringDBColumn(AttributesEnum.Data.columnIndex(),
										   "DATA",
										   Types.VARCHAR,
										   false,
										   false,
										   Integer.MAX_VALUE,
										   AttributesEnum.Data.name()));

		columns.add(new FlexTimestampDBColumn(AttributesEnum.CreatedOn.columnIndex(),
											  "CREATED_ON",
											  Types.TIMESTAMP,
											  false,
											  true,
											  11,
											  AttributesEnum.CreatedOn.name()));

		columns.add(new FlexStringDBColumn(AttributesEnum.CreatedBy.columnIndex(),
										   "CREATED_BY",
										   Types.VARCHAR,
										   false,
										   true,
										   128,
										   AttributesEnum.CreatedBy.name()));

		columns.add(new FlexTimestampDBColumn(AttributesEnum.UpdatedOn.columnIndex(),
											  "UPDATED_ON",
											  Types.TIMESTAMP,
											  false,
											  true,
											  11,
											  AttributesEnum.UpdatedOn.name()));

		columns.add(new FlexStringDBColumn(AttributesEnum.UpdatedBy.columnIndex(),
										   "UPDATED_BY",
										   Types.VARCHAR,
										   false,
										   true,
										   128,
										   AttributesEnum.UpdatedBy.name()));

		columns.add(new FlexIntegerDBColumn(AttributesEnum.VersionNumber.columnIndex(),
											"VERSION_NUMBER",
											Types.NUMERIC,
											false,
											false,
											8,
											AttributesEnum.VersionNumber.name()));

		return columns;
	}

	public String getSchemaName() {
		return "CSS";
	}

	public String getTableName() {
		return "PLAN_MIGRATION_STEP";
	}

	protected FlexLogger getLogger() {
		return LOG;
	}

	@Override
	public PlanMigrationStepDBRow createRowInstance() {
		return new PlanMigrationStepDBRow();
	}
}
