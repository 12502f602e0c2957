/*
 * Converts between java.sql.Timestamp values and ISO-8601 instant strings for the GraphQL
 * Timestamp scalar. TIMESTAMP wires in one coercing object that turns outgoing timestamps into
 * strings and parses incoming variables and string literals back into timestamps.
 */
package jaltenix.core.dataaccess.graphql.reflectionschema;

import graphql.GraphQLContext;
import graphql.execution.CoercedVariables;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.GraphQLScalarType;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Locale;

/**
 * The Timestamp scalar: an ISO-8601 instant string ("2024-05-01T10:15:30Z") both ways.
 */
public final class TimestampScalar {

	public static final GraphQLScalarType TIMESTAMP = GraphQLScalarType.newScalar()
			.name("Timestamp")
			.description("An instant as an ISO-8601 string.")
			.coercing(new TimestampCoercing())
			.build();

	private TimestampScalar() {
	}

	private static final class TimestampCoercing implements Coercing<Timestamp, String> {

		@Override
		public String serialize(Object pValue, GraphQLContext pContext, Locale pLocale) {
			// Instant.toString writes UTC with a trailing Z, so the output does not depend on the
			// server's time zone.
			return ((Timestamp) pValue).toInstant().toString();
		}

		@Override
		public Timestamp parseValue(Object pInput, GraphQLContext pContext, Locale pLocale) {
			try {
				// A non-string input fails the cast and a malformed string fails Instant.parse,
				// and both are reported as CoercingParseValueException.
				return Timestamp.from(Instant.parse((String) pInput));
			} catch (RuntimeException e) {
				throw new CoercingParseValueException(e);
			}
		}

		@Override
		public Timestamp parseLiteral(Value<?> pInput, CoercedVariables pVariables, GraphQLContext pContext,
									  Locale pLocale) {
			try {
				// A literal that is not a StringValue, such as an integer literal, fails the cast
				// and is reported as a literal parse error.
				return Timestamp.from(Instant.parse(((StringValue) pInput).getValue()));
			} catch (RuntimeException e) {
				throw new CoercingParseLiteralException(e);
			}
		}
	}
}
