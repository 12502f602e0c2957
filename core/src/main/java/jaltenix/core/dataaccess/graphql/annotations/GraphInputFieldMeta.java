package jaltenix.core.dataaccess.graphql.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on the setter of an input field to choose its GraphQL scalar type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GraphInputFieldMeta {

	/**
	 * The scalar type of the field.
	 */
	ScalarEnum scalarType();
}
