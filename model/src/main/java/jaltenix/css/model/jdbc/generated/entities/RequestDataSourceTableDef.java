/*
 * Describes the REQUEST_DATA_SOURCE table through one shared instance with five columns: its own
 * id, the request's id, a source type string, a source id and an integer sort number. Column
 * positions 1 to 5 come from the enum ordinals, and the list in initStructure follows the same
 * order.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.REQUEST_DATA_SOURCE: one data source of a request, such as an environment.
 */
public class RequestDataSourceTableDef extends CSSDBTable<RequestDataSourceDBRow> {
	private static final RequestDataSourceTableDef singleton = new RequestDataSourceTableDef();

	private RequestDataSourceTableDef() {
	}

	public static RequestDataSourceTableDef singleton() {
		return singleton;
	}

	/**
	 * SortNumber has ordinal 4, so it is JDBC column 5 and attribute index 4; a new constant must
	 * sit where its column is added in initStructure.
	 */
	public enum AttributesEnum implements Attribute {
		RequestDataSourceId, RequestId, SourceType, SourceId, SortNumber
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestDataSourceId.columnIndex(), "REQUEST_DATA_SOURCE_ID", Types.NUMERIC, true, true, 20, AttributesEnum.RequestDataSourceId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestId.columnIndex(), "REQUEST_ID", Types.NUMERIC, false, true, 20, AttributesEnum.RequestId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.SourceType.columnIndex(), "SOURCE_TYPE", Types.VARCHAR, false, true, 50, AttributesEnum.SourceType.name()));
		// SOURCE_ID is a long of size 20, paired with the 50-character SOURCE_TYPE before it.
		columns.add(new FlexLongDBColumn(AttributesEnum.SourceId.columnIndex(), "SOURCE_ID", Types.NUMERIC, false, true, 20, AttributesEnum.SourceId.name()));
		// SORT_NUMBER is the only integer column here and the only one with both flags false.
		columns.add(new FlexIntegerDBColumn(AttributesEnum.SortNumber.columnIndex(), "SORT_NUMBER", Types.NUMERIC, false, false, 8, AttributesEnum.SortNumber.name()));
		return columns;
	}

	public String getTableName() {
		return "REQUEST_DATA_SOURCE";
	}

	@Override
	public RequestDataSourceDBRow createRowInstance() {
		return new RequestDataSourceDBRow();
	}
}
