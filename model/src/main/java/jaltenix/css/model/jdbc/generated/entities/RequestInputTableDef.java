/*
 * Describes the REQUEST_INPUT table through one shared instance: its id, the request's id, a
 * 50-character code and a text payload, at JDBC positions 1 to 4.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.REQUEST_INPUT: one stored input of a request (run options, steps, entities, schedule).
 */
public class RequestInputTableDef extends CSSDBTable<RequestInputDBRow> {
	private static final RequestInputTableDef singleton = new RequestInputTableDef();

	private RequestInputTableDef() {
	}

	public static RequestInputTableDef singleton() {
		return singleton;
	}

	/**
	 * InputData has ordinal 3, so columnIndex() gives 4 and attributeIndex() gives 3.
	 */
	public enum AttributesEnum implements Attribute {
		RequestInputId, RequestId, Code, InputData
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestInputId.columnIndex(), "REQUEST_INPUT_ID", Types.NUMERIC, true, true, 20, AttributesEnum.RequestInputId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestId.columnIndex(), "REQUEST_ID", Types.NUMERIC, false, true, 20, AttributesEnum.RequestId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.Code.columnIndex(), "CODE", Types.VARCHAR, false, true, 50, AttributesEnum.Code.name()));
		// INPUT_DATA is declared with size Integer.MAX_VALUE and both flags false, unlike CODE,
		// which is capped at 50 and has the second flag set.
		columns.add(new FlexStringDBColumn(AttributesEnum.InputData.columnIndex(), "INPUT_DATA", Types.VARCHAR, false, false, Integer.MAX_VALUE, AttributesEnum.InputData.name()));
		return columns;
	}

	public String getTableName() {
		return "REQUEST_INPUT";
	}

	@Override
	public RequestInputDBRow createRowInstance() {
		// A new, empty row on each call.
		return new RequestInputDBRow();
	}
}
