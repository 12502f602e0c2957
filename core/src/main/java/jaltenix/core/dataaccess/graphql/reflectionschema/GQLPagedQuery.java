package jaltenix.core.dataaccess.graphql.reflectionschema;

import jaltenix.core.dataaccess.graphql.reflectionschema.filter.FilterJoinConfig;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method of a graph class as a paged Query field over a table, with the arguments
 * filter, orderBy and page, handed to the method as FlexDBQueryCriteria, FlexDBOrderByCriteria and FlexPageInput.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GQLPagedQuery {

	/**
	 * The field name.
	 */
	String name();

	/**
	 * The table definition; it must have a public static singleton() method.
	 */
	@SuppressWarnings("rawtypes")
	Class<? extends FlexDBTable> jdbcDef();

	/**
	 * The joined tables that the filter offers, created with its no-argument constructor.
	 */
	Class<? extends FilterJoinConfig> joinConfig();
}
