package jaltenix.css.oracle.ebs.pojo;

import java.io.Serializable;

/**
 * Class representing the parts of the SQL statement used to query data
 * for ID value sets.
 */
public record ValueSetIdSql(String valueSetId, String valueColumnName,
		String idColumnName, String meaningColumnName, String fromClause, String whereClause) implements Serializable {

}
