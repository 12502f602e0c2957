package jaltenix.css.model.jdbc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a database row as JSON for the log download: one member per column, named by column and
 * in column order, timestamps as text (yyyy-mm-dd hh:mm:ss.fff) and missing values as null.
 */
public class LogsDownloadJSONMapper {

	/**
	 * A configured ObjectMapper can be shared across threads, so one instance serves every call.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

	public String rowToJSON(FlexDBRow<?, ?> pRow) {
		// LinkedHashMap keeps the table's column order in the JSON output.
		Map<String, Object> columns = new LinkedHashMap<>();
		for (FlexDBColumn column : pRow.getDef().getColumns()) {
			Object value = pRow.getAttributeValue(column.getAttributeIndex());
			// Timestamp.toString trims trailing zeros from the fraction: 500 ms prints as .5, and
			// a whole second prints as .0.
			columns.put(column.getName(), value instanceof Timestamp ? value.toString() : value);
		}
		try {
			return OBJECT_MAPPER.writeValueAsString(columns);
		} catch (JsonProcessingException pE) {
			// JsonProcessingException is checked, so it is wrapped into the unchecked
			// FlexFrameworkException.
			throw new FlexFrameworkException(pE);
		}
	}
}
