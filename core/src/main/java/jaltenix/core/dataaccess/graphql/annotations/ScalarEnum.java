package jaltenix.core.dataaccess.graphql.annotations;

/**
 * Scalar types that a GraphQL input field can be given in place of the one its Java type implies.
 */
public enum ScalarEnum {
	/** A JSON object, handed to the setter as a map. */
	JSON_MAP
}
