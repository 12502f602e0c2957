package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexTimestampDBColumn;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.REQUEST_DATA_SOURCE: one data source of a request, such as an environment.
 */
public class RequestDataSourceTableDef extends CSSDBTable<RequestDataSourceDBRow> {
	private static final String     CLZ_NAM   = RequestDataSourceTableDef.class.getName();
	private static final FlexLogger LOG       = FlexLogger.getLogger(CLZ_NAM);

	private static final RequestDataSourceTableDef singleton = new RequestDataSourceTableDef();

	private RequestDataSourceTableDef() {
	}

	/**
	 * The one shared instance.
	 */
	public static RequestDataSourceTableDef singleton() {
		return singleton;
	}

	/**
	 * The declaration order of these constants is the order of the columns in initStructure: the
	 * column index and the attribute index both come from ordinal().
	 */
	public enum AttributesEnum {
		RequestDataSourceId,
		RequestId,
		SourceType,
		SourceId,
		SortNumber,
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
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestDataSourceId.columnIndex(),
										 "REQUEST_DATA_SOURCE_ID",
										 Types.NUMERIC,
										 true,
										 true,
										 20,
										 AttributesEnum.RequestDataSourceId.name()));

		columns.add(new FlexLongDBColumn(AttributesEnum.RequestId.columnIndex(),
										 "REQUEST_ID",
										 Types.NUMERIC,
										 false,
										 true,
										 20,
										 AttributesEnum.RequestId.name()));

		columns.add(new FlexStringDBColumn(AttributesEnum.SourceType.columnIndex(),
										   "SOURCE_TYPE",
										   Types.VARCHAR,
										   false,
										   true,
										   50,
										   AttributesEnum.SourceType.name()));

		columns.add(new FlexLongDBColumn(AttributesEnum.SourceId.columnIndex(),
										 "SOURCE_ID",
										 Types.NUMERIC,
										 false,
										 true,
										 20,
										 AttributesEnum.SourceId.name()));

		columns.add(new FlexIntegerDBColumn(AttributesEnum.SortNumber.columnIndex(),
											"SORT_NUMBER",
											Types.NUMERIC,
											false,
											false,
											8,
											AttributesEnum.SortNumber.name()));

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
		return "REQUEST_DATA_SOURCE";
	}

	protected FlexLogger getLogger() {
		return LOG;
	}

	@Override
	public RequestDataSourceDBRow createRowInstance() {
		return new RequestDataSourceDBRow();
	}
}
