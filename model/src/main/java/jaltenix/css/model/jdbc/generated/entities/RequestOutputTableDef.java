/*
 * Describes the REQUEST_OUTPUT table through one shared instance: an id, the request's id and a
 * name, at JDBC positions 1, 2 and 3.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.RequestOutputDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.REQUEST_OUTPUT: one file that the execution of a request left as its output.
 */
public class RequestOutputTableDef extends CSSDBTable<RequestOutputDBRow> {
	private static final RequestOutputTableDef singleton = new RequestOutputTableDef();

	private RequestOutputTableDef() {
	}

	public static RequestOutputTableDef singleton() {
		return singleton;
	}

	public enum AttributesEnum implements Attribute {
		/**
		 * Name has ordinal 2, so it is JDBC column 3 and attribute index 2.
		 */
		RequestOutputId, RequestId, Name
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestOutputId.columnIndex(), "REQUEST_OUTPUT_ID", Types.NUMERIC, true, true, 20, AttributesEnum.RequestOutputId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestId.columnIndex(), "REQUEST_ID", Types.NUMERIC, false, true, 20, AttributesEnum.RequestId.name()));
		// NAME allows 1024 characters, four times the 255 used for names in the plan and
		// environment tables.
		columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(), "NAME", Types.VARCHAR, false, true, 1024, AttributesEnum.Name.name()));
		return columns;
	}

	public String getTableName() {
		return "REQUEST_OUTPUT";
	}

	@Override
	public RequestOutputDBRow createRowInstance() {
		return new RequestOutputDBRow();
	}
}
