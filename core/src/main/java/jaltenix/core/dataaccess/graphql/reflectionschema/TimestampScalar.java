package jaltenix.core.dataaccess.graphql.reflectionschema;

import graphql.GraphQLContext;
import graphql.execution.CoercedVariables;
import graphql.language.IntValue;
import graphql.language.StringValue;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.CoercingParseValueException;
import graphql.schema.CoercingSerializeException;
import graphql.schema.GraphQLScalarType;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;

/**
 * The Timestamp scalar: an ISO-8601 instant string out ("2024-05-01T10:15:30Z"); in, such a string
 * (with Z or an offset) or epoch milliseconds (a number or a string of digits).
 */
public final class TimestampScalar {

	/** The scalar type. */
	public static final GraphQLScalarType TIMESTAMP = GraphQLScalarType.newScalar()
			.name("Timestamp")
			.description("An instant: an ISO-8601 string out; an ISO-8601 string or epoch milliseconds in.")
			.coercing(new TimestampCoercing())
			.build();

	private TimestampScalar() {
	}

	private static final class TimestampCoercing implements Coercing<Timestamp, String> {

		@Override
		public String serialize(Object pValue, GraphQLContext pContext, Locale pLocale) {
			if (pValue instanceof Date date) {
				return date.toInstant().toString();
			}
			if (pValue instanceof Instant instant) {
				return instant.toString();
			}
			if (pValue instanceof Number number) {
				return Instant.ofEpochMilli(number.longValue()).toString();
			}
			throw new CoercingSerializeException("Not a timestamp: " + pValue);
		}

		@Override
		public Timestamp parseValue(Object pInput, GraphQLContext pContext, Locale pLocale) {
			if (pInput instanceof Number number) {
				return new Timestamp(number.longValue());
			}
			if (pInput instanceof String text) {
				Timestamp timestamp = parseText(text);
				if (timestamp != null) {
					return timestamp;
				}
			}
			throw new CoercingParseValueException("Not a timestamp (ISO-8601 or epoch milliseconds): " + pInput);
		}

		@Override
		public Timestamp parseLiteral(Value<?> pInput, CoercedVariables pVariables, GraphQLContext pContext,
									  Locale pLocale) {
			if (pInput instanceof IntValue intValue) {
				return new Timestamp(intValue.getValue().longValue());
			}
			if (pInput instanceof StringValue stringValue) {
				Timestamp timestamp = parseText(stringValue.getValue());
				if (timestamp != null) {
					return timestamp;
				}
			}
			throw new CoercingParseLiteralException("Not a timestamp (ISO-8601 or epoch milliseconds): " + pInput);
		}

		@Override
		public Value<?> valueToLiteral(Object pInput, GraphQLContext pContext, Locale pLocale) {
			return StringValue.newStringValue(serialize(pInput, pContext, pLocale)).build();
		}

		/**
		 * An ISO-8601 instant or a string of digits (epoch milliseconds); null when neither.
		 */
		private static Timestamp parseText(String pText) {
			String text = pText.trim();
			try {
				if (!text.isEmpty() && text.chars().allMatch(Character::isDigit)) {
					return new Timestamp(Long.parseLong(text));
				}
				return Timestamp.from(Instant.parse(text));
			} catch (NumberFormatException | DateTimeParseException e) {
				return null;
			}
		}
	}
}
