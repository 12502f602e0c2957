package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexTimestampDBColumn;
import jaltenix.css.model.jdbc.entities.ProcessDefinitionDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.PROCESS_DEFINITION: a stored process definition that requests can be created from.
 */
public class ProcessDefinitionTableDef extends CSSDBTable<ProcessDefinitionDBRow> {
	private static final String     CLZ_NAM   = ProcessDefinitionTableDef.class.getName();
	private static final FlexLogger LOG       = FlexLogger.getLogger(CLZ_NAM);

	private static final ProcessDefinitionTableDef singleton = new ProcessDefinitionTableDef();

	private ProcessDefinitionTableDef() {
	}

	/**
	 * The one shared instance.
	 */
	public static ProcessDefinitionTableDef singleton() {
		return singleton;
	}

	/**
	 * The declaration order of these constants is the order of the columns in initStructure: the
	 * column index and the attribute index both come from ordinal().
	 */
	public enum AttributesEnum {
		ProcessDefinitionId,
		Name,
		OwnerId,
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
		columns.add(new FlexLongDBColumn(AttributesEnum.ProcessDefinitionId.columnIndex(),
										 "PROCESS_DEFINITION_ID",
										 Types.NUMERIC,
										 true,
										 true,
										 20,
										 AttributesEnum.ProcessDefinitionId.name()));

		columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(),
										   "NAME",
										   Types.VARCHAR,
										   false,
										   true,
										   255,
										   AttributesEnum.Name.name()));

		columns.add(new FlexLongDBColumn(AttributesEnum.OwnerId.columnIndex(),
										 "OWNER_ID",
										 Types.NUMERIC,
										 false,
										 false,
										 20,
										 AttributesEnum.OwnerId.name()));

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
		return "PROCESS_DEFINITION";
	}

	protected FlexLogger getLogger() {
		return LOG;
	}

	@Override
	public ProcessDefinitionDBRow createRowInstance() {
		return new ProcessDefinitionDBRow();
	}
}
