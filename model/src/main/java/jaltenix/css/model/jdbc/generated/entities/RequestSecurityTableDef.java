/*
 * Describes the REQUEST_SECURITY table through one shared instance: its id, the request's id, an
 * object type and an object id, at JDBC positions 1 to 4.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.css.model.jdbc.entities.RequestSecurityDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Table definition of CSS.REQUEST_SECURITY: one object that a reader of a request must be allowed to read.
 */
public class RequestSecurityTableDef extends CSSDBTable<RequestSecurityDBRow> {
	private static final RequestSecurityTableDef singleton = new RequestSecurityTableDef();

	private RequestSecurityTableDef() {
	}

	public static RequestSecurityTableDef singleton() {
		return singleton;
	}

	public enum AttributesEnum implements Attribute {
		/**
		 * ObjectId has ordinal 3, so it is JDBC column 4 and attribute index 3; the adds in
		 * initStructure follow this order.
		 */
		RequestSecurityId, RequestId, ObjectType, ObjectId
	}

	protected List<FlexDBColumn> initStructure() {
		List<FlexDBColumn> columns = new ArrayList<>();
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestSecurityId.columnIndex(), "REQUEST_SECURITY_ID", Types.NUMERIC, true, true, 20, AttributesEnum.RequestSecurityId.name()));
		columns.add(new FlexLongDBColumn(AttributesEnum.RequestId.columnIndex(), "REQUEST_ID", Types.NUMERIC, false, true, 20, AttributesEnum.RequestId.name()));
		columns.add(new FlexStringDBColumn(AttributesEnum.ObjectType.columnIndex(), "OBJECT_TYPE", Types.VARCHAR, false, true, 50, AttributesEnum.ObjectType.name()));
		// OBJECT_ID is a long column; together with OBJECT_TYPE it names one object, and every
		// column after the first has the second flag set.
		columns.add(new FlexLongDBColumn(AttributesEnum.ObjectId.columnIndex(), "OBJECT_ID", Types.NUMERIC, false, true, 20, AttributesEnum.ObjectId.name()));
		return columns;
	}

	public String getTableName() {
		return "REQUEST_SECURITY";
	}

	@Override
	public RequestSecurityDBRow createRowInstance() {
		return new RequestSecurityDBRow();
	}
}
