package jaltenix.core.dataaccess.graphql.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on the getter of an output field; output fields are non-null unless marked nullable.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GraphQueryFieldMeta {

	/**
	 * Whether the field may be null.
	 */
	boolean nullable() default false;
}
