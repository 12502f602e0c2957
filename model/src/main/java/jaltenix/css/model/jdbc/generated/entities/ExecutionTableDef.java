package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexTimestampDBColumn;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the table EXECUTION as used in the current data model.
 */
public class ExecutionTableDef extends CSSDBTable<ExecutionDBRow> {
	/**
	 * LOG is declared before the singleton, so it is already initialized when static
	 * initialization runs the private constructor.
	 */
	private static final String CLZ_NAM = ExecutionTableDef.class.getName();
	private final static FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	/**
	 * The instance is created eagerly during class initialization. Every caller of singleton()
	 * gets this same object.
	 */
	private final static ExecutionTableDef singleton = new ExecutionTableDef();
	
	/**
	 * Accessor for Singleton Instance of the TableDef EXECUTION
	 */
	public static ExecutionTableDef singleton() {
		return singleton;
	}

	/**
	 * Constructor is private force to be used as singleton
	 */
	private ExecutionTableDef() {}
	
	/**
	 * The Attributes Enumeration; its order defines both the column positions and the
	 * DBRow attribute indexes.<br><br>
	 * Enumeration Details:<br>
	 * <div>EXECUTION Table Attributes</div><br>
	 * <div>
	 * ExecutionId Long LONG<br>
	 * EndTime Timestamp TIMESTAMP<br>
	 * ErrorMessage String VARCHAR<br>
	 * ExecutionStatus String VARCHAR<br>
	 * PluginVersionId Long LONG<br>
	 * RequestId Long LONG<br>
	 * StartTime Timestamp TIMESTAMP<br>
	 * CreatedOn Timestamp TIMESTAMP<br>
	 * CreatedBy String VARCHAR<br>
	 * UpdatedOn Timestamp TIMESTAMP<br>
	 * UpdatedBy String VARCHAR<br>
	 * VersionNumber Integer INTEGER<br>
	 * FinePurged String VARCHAR<br>
	 * LogPurged String VARCHAR<br>
	 * </div><br>
	 *
	 */
	public enum AttributesEnum {
		/**
		 * The declaration order is the contract. The 1-based column position and the 0-based row
		 * attribute index both come from ordinal(), and the Gen row constants are computed from
		 * them.
		 */
		ExecutionId,
		EndTime,
		ErrorMessage,
		ExecutionStatus,
		PluginVersionId,
		RequestId,
		StartTime,
		CreatedOn,
		CreatedBy,
		UpdatedOn,
		UpdatedBy,
		VersionNumber,
		FinePurged,
		LogPurged;

		/**
		 * -- AttributesEnum.columnIndex()
		 * Return the 1-based column position for this Attribute within the
		 * RDB Table which maps back to its Enumeration Definition
		 *
		 * @return int
		 */
		public int columnIndex() {
			// The positions are 1-based, as JDBC columns are. For example, ExecutionId has ordinal
			// 0 and is column 1, and LogPurged has ordinal 13 and is column 14.
			return 1+ ordinal();
		}

		/**
		 * -- AttributesEnum.attributeIndex()
		 * Return the Array Index for DBRow Attributes which applies
		 * for this definition.
		 *
		 * @return int
		 */
		public int attributeIndex() {
			// The attribute index is 0-based, so it always equals columnIndex() minus 1.
			return ordinal();
		}

	};
			
	/**
	 * Here is where we create data model EXECUTION
	 * <br>
	 * <b>Column Common Parameters Glossary:</b><br>
     * <div>index -&gt; The relative position within the ordered list of columns.</div>
	 * <div>name -&gt; The name specific to this table.</div>
	 * <div>type -&gt; The java.sql.Types for this column.</div>
	 * <div>notnull -&gt; Whether it can be null or not. Consider Constraint as well.</div>
	 * <div>size -&gt; The maximum length of the column.</div>
	 * <div>attribute -&gt; The attribute name mapped to this column.</div>
	 *
	 */
	protected List<FlexDBColumn> initStructure() {
		// Columns are added in enum order. Each one takes its index from AttributesEnum, so its
		// list position and its declared index agree.
		List<FlexDBColumn> columns = new ArrayList<FlexDBColumn>();

		//Column EXECUTION_ID ExecutionId
		columns.add(new FlexLongDBColumn(
			AttributesEnum.ExecutionId.columnIndex(),
			"EXECUTION_ID",
			java.sql.Types.NUMERIC,
			true,
			true,
			20,
			AttributesEnum.ExecutionId.name()
			));

		//Column END_TIME EndTime
		columns.add(new FlexTimestampDBColumn(
			AttributesEnum.EndTime.columnIndex(),
			"END_TIME",
			java.sql.Types.TIMESTAMP,
			false,
			false,
			11,
			AttributesEnum.EndTime.name()
			));

		//Column ERROR_MESSAGE ErrorMessage
		columns.add(new FlexStringDBColumn(
			AttributesEnum.ErrorMessage.columnIndex(),
			"ERROR_MESSAGE",
			java.sql.Types.VARCHAR,
			false,
			false,
			4000,
			AttributesEnum.ErrorMessage.name()
			));

		//Column EXECUTION_STATUS ExecutionStatus
		columns.add(new FlexStringDBColumn(
			AttributesEnum.ExecutionStatus.columnIndex(),
			"EXECUTION_STATUS",
			java.sql.Types.VARCHAR,
			false,
			true,
			50,
			AttributesEnum.ExecutionStatus.name()
			));

		//Column PLUGIN_VERSION_ID PluginVersionId
		columns.add(new FlexLongDBColumn(
			AttributesEnum.PluginVersionId.columnIndex(),
			"PLUGIN_VERSION_ID",
			java.sql.Types.NUMERIC,
			false,
			true,
			20,
			AttributesEnum.PluginVersionId.name()
			));

		//Column REQUEST_ID RequestId
		columns.add(new FlexLongDBColumn(
			AttributesEnum.RequestId.columnIndex(),
			"REQUEST_ID",
			java.sql.Types.NUMERIC,
			false,
			true,
			20,
			AttributesEnum.RequestId.name()
			));

		//Column START_TIME StartTime
		columns.add(new FlexTimestampDBColumn(
			AttributesEnum.StartTime.columnIndex(),
			"START_TIME",
			java.sql.Types.TIMESTAMP,
			false,
			false,
			11,
			AttributesEnum.StartTime.name()
			));

		//Column CREATED_ON CreatedOn
		columns.add(new FlexTimestampDBColumn(
			AttributesEnum.CreatedOn.columnIndex(),
			"CREATED_ON",
			java.sql.Types.TIMESTAMP,
			false,
			true,
			11,
			AttributesEnum.CreatedOn.name()
			));

		//Column CREATED_BY CreatedBy
		columns.add(new FlexStringDBColumn(
			AttributesEnum.CreatedBy.columnIndex(),
			"CREATED_BY",
			java.sql.Types.VARCHAR,
			false,
			true,
			128,
			AttributesEnum.CreatedBy.name()
			));

		//Column UPDATED_ON UpdatedOn
		columns.add(new FlexTimestampDBColumn(
			AttributesEnum.UpdatedOn.columnIndex(),
			"UPDATED_ON",
			java.sql.Types.TIMESTAMP,
			false,
			true,
			11,
			AttributesEnum.UpdatedOn.name()
			));

		//Column UPDATED_BY UpdatedBy
		columns.add(new FlexStringDBColumn(
			AttributesEnum.UpdatedBy.columnIndex(),
			"UPDATED_BY",
			java.sql.Types.VARCHAR,
			false,
			true,
			128,
			AttributesEnum.UpdatedBy.name()
			));

		//Column VERSION_NUMBER VersionNumber
		columns.add(new FlexIntegerDBColumn(
			AttributesEnum.VersionNumber.columnIndex(),
			"VERSION_NUMBER",
			java.sql.Types.NUMERIC,
			false,
			false,
			8,
			AttributesEnum.VersionNumber.name()
			));

		//Column FINE_PURGED FinePurged
		columns.add(new FlexStringDBColumn(
			AttributesEnum.FinePurged.columnIndex(),
			"FINE_PURGED",
			java.sql.Types.VARCHAR,
			false,
			false,
			1,
			AttributesEnum.FinePurged.name()
			));

		//Column LOG_PURGED LogPurged
		columns.add(new FlexStringDBColumn(
			AttributesEnum.LogPurged.columnIndex(),
			"LOG_PURGED",
			java.sql.Types.VARCHAR,
			false,
			false,
			1,
			AttributesEnum.LogPurged.name()
			));

		// This list holds 14 columns, one per AttributesEnum entry. Adding a column requires a new
		// enum entry and the matching Gen row accessors.
		return columns;
	}
			
	/**
	 * Returns the Name of the Schema associated to this Table.
	 */				
	public String getSchemaName() {
		// The schema and table names are fixed strings. Changing them points every row of this
		// type at a different table.
		return "CSS";
	}
			
	/**
	 * Returns the Name of the Table being defined.
	 */				
	public String getTableName() {
		return "EXECUTION";
	}
	
	/**
	 * Returns the Framework defined Logger Instance.
	 */	
	protected FlexLogger getLogger() {
		return LOG;
	}

	@Override
	public ExecutionDBRow createRowInstance() {
		// The framework uses this factory to build rows for this table, so rows it creates are
		// always ExecutionDBRow instances.
		return new ExecutionDBRow();
	}
	
}
