/*
 * Turns the static methods marked GQLQuery, GQLPagedQuery or GQLMutation into fields of the Query
 * and Mutation types. One instance lives for one build call. It caches object, enum and input
 * types per class, so each class yields one type however often it is reached. The output types of
 * all root fields are built before any argument type, and that order decides the input type names.
 * Each root field gets a data fetcher that resolves its parameters from the arguments and invokes
 * the method. Each getter gets a fetcher that invokes it on the source object.
 */
package jaltenix.core.dataaccess.graphql.reflectionschema;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.graphql.annotations.GraphInputFieldMeta;
import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.graphql.annotations.ScalarEnum;
import jaltenix.core.dataaccess.graphql.reflectionschema.filter.FilterJoinConfig;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.pojo.common.PaginatedResponse;
import jaltenix.ff.common.core.logging.FlexLogger;

import com.fasterxml.jackson.databind.ObjectMapper;

import graphql.GraphqlErrorBuilder;
import graphql.Scalars;
import graphql.execution.DataFetcherResult;
import graphql.scalars.ExtendedScalars;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.FieldCoordinates;
import graphql.schema.GraphQLArgument;
import graphql.schema.GraphQLCodeRegistry;
import graphql.schema.GraphQLEnumType;
import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLInputObjectField;
import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLInputType;
import graphql.schema.GraphQLList;
import graphql.schema.GraphQLNonNull;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLOutputType;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLSchema;
import graphql.schema.GraphQLType;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Builds a GraphQL schema from the annotated static methods of graph classes: arguments from their
 * parameters, input types from setters, output types from getters. A failure becomes a GraphQL error
 * with the exception's message and, for a FlexAPIException, its code as extension "code".
 */
public final class ReflectionSchemaBuilder {

	private static final String CLZ_NAM = ReflectionSchemaBuilder.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	/**
	 * The argument names are shared by the definitions in rootField and the lookups in
	 * parameterResolver, so both sides must use the same constants.
	 */
	private static final String ARG_FILTER = "filter";
	private static final String ARG_ORDER_BY = "orderBy";
	private static final String ARG_PAGE = "page";

	/**
	 * Used by convert to turn argument values, such as maps of input objects, into parameter
	 * types.
	 */
	private final ObjectMapper mObjectMapper = new ObjectMapper();
	/**
	 * Collects fetchers while the types are built. It is built once at the end of buildSchema, so
	 * every fetcher must be registered before then.
	 */
	private final GraphQLCodeRegistry.Builder mCodeRegistry = GraphQLCodeRegistry.newCodeRegistry();
	/**
	 * The cache of object types by class. inputObjectType also reads it to decide whether an input
	 * type name gets the suffix "Input".
	 */
	private final Map<Class<?>, GraphQLOutputType> mObjectTypes = new HashMap<>();
	private final Map<Class<?>, GraphQLEnumType> mEnumTypes = new HashMap<>();
	private final Map<Class<?>, GraphQLInputType> mInputTypes = new HashMap<>();
	/**
	 * Insertion-ordered, and each type is added once even if it is reached many times.
	 */
	private final Set<GraphQLType> mAdditionalTypes = new LinkedHashSet<>();
	/**
	 * Both types are built lazily and shared by all paged queries, so the schema holds a single
	 * OrderByInput and a single PageInput.
	 */
	private GraphQLInputObjectType mOrderByType;
	private GraphQLInputObjectType mPageType;

	/**
	 * build() makes a fresh instance per call, so no cached type leaks from one schema into
	 * another.
	 */
	private ReflectionSchemaBuilder() {
	}

	public static GraphQLSchema build(Class<?>... pGraphClasses) {
		String methodName = "build";
		LOG.logInfoEntering(methodName, (Object[]) pGraphClasses);
		GraphQLSchema schema = new ReflectionSchemaBuilder().buildSchema(pGraphClasses);
		LOG.logInfoExiting(methodName);
		return schema;
	}

	private GraphQLSchema buildSchema(Class<?>[] pGraphClasses) {
		List<RootField> queries = new ArrayList<>();
		List<RootField> mutations = new ArrayList<>();
		for (Class<?> graphClass : pGraphClasses) {
			// Scans methods of any access declared by the class itself, but not inherited ones.
			// Their order is unspecified, hence the sorting below.
			for (Method method : graphClass.getDeclaredMethods()) {
				GQLQuery query = method.getAnnotation(GQLQuery.class);
				GQLPagedQuery pagedQuery = method.getAnnotation(GQLPagedQuery.class);
				GQLMutation mutation = method.getAnnotation(GQLMutation.class);
				// A method with several of the annotations yields one field per annotation.
				if (query != null) {
					queries.add(new RootField(query.name(), "", method, null));
				}
				if (pagedQuery != null) {
					queries.add(new RootField(pagedQuery.name(), "", method, pagedQuery));
				}
				if (mutation != null) {
					mutations.add(new RootField(mutation.name(), mutation.description(), method, null));
				}
			}
		}
		// Sorting by name gives a field order that does not depend on the order of
		// getDeclaredMethods.
		queries.sort(Comparator.comparing(RootField::name));
		mutations.sort(Comparator.comparing(RootField::name));
		// Output types first, so that a class used both ways gets "Input" added to its input type name.
		for (RootField field : queries) {
			// rootField reads mType, so this loop must finish before rootType is called.
			field.mType = outputType(field.mMethod.getGenericReturnType());
		}
		for (RootField field : mutations) {
			field.mType = outputType(field.mMethod.getGenericReturnType());
		}
		// Chained arguments are evaluated left to right, so both rootType calls have registered
		// their fetchers before mCodeRegistry.build() runs.
		return GraphQLSchema.newSchema().query(rootType("Query", queries)).mutation(rootType("Mutation", mutations))
				.additionalTypes(mAdditionalTypes).codeRegistry(mCodeRegistry.build()).build();
	}

	// ------------------ Query and Mutation -------------------------

	/**
	 * One annotated method; mPaged is set for a paged query.
	 */
	private static final class RootField {
		private final String mName;
		private final String mDescription;
		private final Method mMethod;
		private final GQLPagedQuery mPaged;
		/**
		 * Not final, because buildSchema sets it after the field is constructed.
		 */
		private GraphQLOutputType mType;

		/**
		 * pPaged is null for plain queries and mutations, and pDescription is "" when there is
		 * none.
		 */
		RootField(String pName, String pDescription, Method pMethod, GQLPagedQuery pPaged) {
			mName = pName;
			mDescription = pDescription;
			mMethod = pMethod;
			mPaged = pPaged;
		}

		String name() {
			return mName;
		}
	}

	private GraphQLObjectType rootType(String pTypeName, List<RootField> pFields) {
		GraphQLObjectType.Builder type = GraphQLObjectType.newObject().name(pTypeName);
		for (RootField field : pFields) {
			type.field(rootField(pTypeName, field));
		}
		return type.build();
	}

	/**
	 * The field of one method: its arguments, and a data fetcher that resolves each parameter and
	 * calls the method.
	 */
	private GraphQLFieldDefinition rootField(String pTypeName, RootField pField) {
		// The root type carries no non-null wrapper, so a method may return null.
		GraphQLFieldDefinition.Builder field = GraphQLFieldDefinition.newFieldDefinition()
				.name(pField.mName)
				.type(pField.mType);
		if (!pField.mDescription.isEmpty()) {
			field.description(pField.mDescription);
		}
		// Stays null for fields that are not paged.
		PagedQueryFilter filter = null;
		if (pField.mPaged != null) {
			// A field "requests" gives the filter type "RequestsFilter", and a join named "items"
			// under it gives "RequestsItemsFilter".
			filter = new PagedQueryFilter(PagedQueryFilter.capitalize(pField.mName), tableOf(pField.mPaged),
					joinConfigOf(pField.mPaged), ReflectionSchemaBuilder::scalarType);
			field.argument(GraphQLArgument.newArgument().name(ARG_FILTER).type(filter.getType()));
			field.argument(GraphQLArgument.newArgument().name(ARG_ORDER_BY)
					.type(GraphQLList.list(GraphQLNonNull.nonNull(orderByType()))));
			field.argument(GraphQLArgument.newArgument().name(ARG_PAGE).type(pageType()));
		}
		// The resolvers are kept in parameter order, so resolver i fills argument i in
		// rootFetcher.
		List<Function<DataFetchingEnvironment, Object>> resolvers = new ArrayList<>();
		for (Parameter parameter : pField.mMethod.getParameters()) {
			// May add an argument to the field as a side effect, so it must run before
			// field.build().
			resolvers.add(parameterResolver(parameter, filter, field));
		}
		// Keyed by the root type name and the field name, such as ("Query", "requests").
		mCodeRegistry.dataFetcher(FieldCoordinates.coordinates(pTypeName, pField.mName),
				rootFetcher(pField.mMethod, resolvers));
		return field.build();
	}

	/**
	 * How the value of one parameter is got; adds the argument to pField where there is one.
	 */
	@SuppressWarnings("unchecked")
	private Function<DataFetchingEnvironment, Object> parameterResolver(Parameter pParameter, PagedQueryFilter pFilter,
																		GraphQLFieldDefinition.Builder pField) {
		Class<?> type = pParameter.getType();
		// Exact class comparison: a parameter of a subclass falls through to a plain argument.
		if (type == FlexDBQueryCriteria.class) {
			// A missing filter arrives as null, and toCriteria then returns an empty criteria.
			return env -> pFilter.toCriteria((Map<String, Object>) env.getArgument(ARG_FILTER));
		}
		if (type == FlexDBOrderByCriteria.class) {
			return env -> pFilter.toOrderBy((List<Map<String, Object>>) env.getArgument(ARG_ORDER_BY));
		}
		if (type == FlexPageInput.class) {
			return env -> toPageInput((Map<String, Object>) env.getArgument(ARG_PAGE));
		}
		// The argument name comes from the reflected parameter name, via argumentName.
		String name = argumentName(pParameter.getName());
		GraphQLInputType argumentType = inputType(pParameter.getParameterizedType());
		// Arguments are required unless the parameter is marked nullable.
		if (!isNullable(pParameter)) {
			argumentType = GraphQLNonNull.nonNull(argumentType);
		}
		pField.argument(GraphQLArgument.newArgument().name(name).type(argumentType));
		Type javaType = pParameter.getParameterizedType();
		// Reads the argument when the field is fetched, not when the schema is built.
		return env -> convert(env.getArgument(name), javaType);
	}

	/**
	 * Calls the static method with the resolved parameters.
	 */
	private DataFetcher<Object> rootFetcher(Method pMethod, List<Function<DataFetchingEnvironment, Object>> pResolvers) {
		return env -> {
			try {
				Object[] arguments = new Object[pResolvers.size()];
				for (int i = 0; i < arguments.length; i++) {
					arguments[i] = pResolvers.get(i).apply(env);
				}
				// A null target works only for static methods. For any other method invoke throws,
				// and the failure ends in errorResult.
				return withErrorResult(env, pMethod.invoke(null, arguments));
			} catch (Exception e) {
				// Catches both resolver failures, such as an unknown orderBy field, and the
				// method's own exception, which arrives wrapped in InvocationTargetException.
				return errorResult(env, e);
			}
		};
	}

	/**
	 * The argument name of a parameter: pRequestId gives requestId.
	 */
	static String argumentName(String pParameterName) {
		// "pRequestId" gives "requestId" and "pX" gives "x". "page" stays as it is, because its
		// second letter is lower-case, and "p" stays as it is, because it is too short.
		if (pParameterName.length() > 1 && pParameterName.charAt(0) == 'p'
				&& Character.isUpperCase(pParameterName.charAt(1))) {
			return Character.toLowerCase(pParameterName.charAt(1)) + pParameterName.substring(2);
		}
		return pParameterName;
	}

	/**
	 * Converts an argument value to the parameter's type with Jackson, unless it is one already.
	 */
	private Object convert(Object pValue, Type pType) {
		// Null passes through without Jackson, whatever the target type.
		if (pValue == null) {
			return null;
		}
		// Only a plain class can skip conversion. A parameterized type such as List<RequestInput>
		// always goes through Jackson, which turns the list of maps into a list of objects.
		if (pType instanceof Class<?> clazz && clazz.isInstance(pValue)) {
			return pValue;
		}
		// constructType keeps the generic arguments, so element types are converted too.
		return mObjectMapper.convertValue(pValue, mObjectMapper.getTypeFactory().constructType(pType));
	}

	// ------------------ Paged queries -------------------------

	/**
	 * The table definition of a paged query, from its public static singleton().
	 */
	private static FlexDBTable<?> tableOf(GQLPagedQuery pPaged) {
		try {
			// getMethod finds only public methods. A missing method or a failing call becomes an
			// IllegalArgumentException while the schema is built.
			return (FlexDBTable<?>) pPaged.jdbcDef().getMethod("singleton").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static FilterJoinConfig joinConfigOf(GQLPagedQuery pPaged) {
		try {
			// Needs a no-argument constructor that is reachable from here; a new instance is made
			// for each paged field.
			return pPaged.joinConfig().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * OrderByInput { field: String!, direction: SortDirection = ASC }.
	 */
	private GraphQLInputObjectType orderByType() {
		// Built only when the first paged query needs it, so a schema without paged queries has no
		// OrderByInput or SortDirection.
		if (mOrderByType == null) {
			// Each enum value maps to its own name as a string, which is what toOrderBy compares
			// with "DESC".
			GraphQLEnumType direction = GraphQLEnumType.newEnum().name("SortDirection")
					.value("ASC", "ASC").value("DESC", "DESC").build();
			mOrderByType = GraphQLInputObjectType.newInputObject().name("OrderByInput")
					.field(GraphQLInputObjectField.newInputObjectField().name("field")
							.type(GraphQLNonNull.nonNull(Scalars.GraphQLString)))
					.field(GraphQLInputObjectField.newInputObjectField().name("direction")
							.type(direction).defaultValueProgrammatic("ASC"))
					.build();
		}
		return mOrderByType;
	}

	/**
	 * PageInput { limit: Int = -1 (all), offset: Int = 0 }.
	 */
	private GraphQLInputObjectType pageType() {
		if (mPageType == null) {
			// GraphQL fills in these defaults when a page is given without the fields. toPageInput
			// applies the same values itself when the page argument is absent.
			mPageType = GraphQLInputObjectType.newInputObject().name("PageInput")
					.field(GraphQLInputObjectField.newInputObjectField().name("limit")
							.type(Scalars.GraphQLInt).defaultValueProgrammatic(-1))
					.field(GraphQLInputObjectField.newInputObjectField().name("offset")
							.type(Scalars.GraphQLInt).defaultValueProgrammatic(0))
					.build();
		}
		return mPageType;
	}

	private static FlexPageInput toPageInput(Map<String, Object> pPage) {
		if (pPage == null) {
			return new FlexPageInput(-1, 0);
		}
		Object limit = pPage.get("limit");
		Object offset = pPage.get("offset");
		// GraphQLInt values arrive as Integer. An explicit null field falls back to the same
		// default as a missing one.
		return new FlexPageInput(limit == null ? -1 : (Integer) limit, offset == null ? 0 : (Integer) offset);
	}

	// ------------------ Output types -------------------------

	/**
	 * The output type of a Java type, without a non-null wrapper at the top.
	 */
	private GraphQLOutputType outputType(Type pType) {
		Class<?> raw = rawClass(pType);
		// A CompletionStage<T> is typed as T, because the fetcher returns the stage and GraphQL
		// waits on it. For example, CompletionStage<List<Foo>> gives [Foo!].
		if (CompletionStage.class.isAssignableFrom(raw)) {
			return outputType(typeArgument(pType));
		}
		if (PaginatedResponse.class.isAssignableFrom(raw)) {
			// PaginatedResponse<Foo> gives the type FooPage.
			return pageType(rawClass(typeArgument(pType)));
		}
		return (GraphQLOutputType) type(pType, this::outputType, this::objectType);
	}

	/**
	 * The object type of a class, from its public getters.
	 */
	private GraphQLOutputType objectType(Class<?> pClass) {
		// A cache hit returns the same instance, so a class reached through many fields is built
		// once.
		GraphQLOutputType existing = mObjectTypes.get(pClass);
		if (existing != null) {
			return existing;
		}
		String name = pClass.getSimpleName();
		GraphQLObjectType.Builder type = GraphQLObjectType.newObject().name(name);
		// Takes public methods, including inherited ones; getterFieldName drops those declared by
		// Object.
		for (Method getter : pClass.getMethods()) {
			String fieldName = getterFieldName(getter);
			if (fieldName == null) {
				continue;
			}
			GraphQLOutputType fieldType = outputType(getter.getGenericReturnType());
			// Primitive getters are always non-null. Other getters are non-null unless marked
			// nullable.
			if (getter.getReturnType().isPrimitive() || !isNullable(getter)) {
				fieldType = GraphQLNonNull.nonNull(fieldType);
			}
			type.field(GraphQLFieldDefinition.newFieldDefinition().name(fieldName).type(fieldType));
			// The fetcher is keyed by the type's simple name and the field name.
			mCodeRegistry.dataFetcher(FieldCoordinates.coordinates(name, fieldName), getterFetcher(getter));
		}
		GraphQLObjectType built = type.build();
		// Cached only after all fields are built.
		mObjectTypes.put(pClass, built);
		mAdditionalTypes.add(built);
		return built;
	}

	/**
	 * The field name of a public getter (getX, or isX of a boolean), optionally taking a
	 * DataFetchingEnvironment; null for any other method.
	 */
	private static String getterFieldName(Method pMethod) {
		// Skips getClass and the other methods of Object.
		if (pMethod.getDeclaringClass() == Object.class) {
			return null;
		}
		Class<?>[] parameterTypes = pMethod.getParameterTypes();
		// Accepts a getter with no parameters, or with exactly one DataFetchingEnvironment.
		if (parameterTypes.length > 1 || (parameterTypes.length == 1 && parameterTypes[0] != DataFetchingEnvironment.class)) {
			return null;
		}
		String name = pMethod.getName();
		// The length check drops a method named just "get". "getRequestId" gives "requestId".
		if (name.startsWith("get") && name.length() > 3) {
			return decapitalize(name.substring(3));
		}
		Class<?> returnType = pMethod.getReturnType();
		// "isActive" gives "active" only when it returns boolean or Boolean; otherwise it is not a
		// field.
		if (name.startsWith("is") && name.length() > 2 && (returnType == boolean.class || returnType == Boolean.class)) {
			return decapitalize(name.substring(2));
		}
		return null;
	}

	/**
	 * Calls the getter on the source object, with the environment if it takes one.
	 */
	private DataFetcher<Object> getterFetcher(Method pGetter) {
		// getterFieldName has already made sure that a single parameter is the environment.
		boolean takesEnvironment = pGetter.getParameterCount() == 1;
		return env -> {
			// The source is the parent object whose field is being resolved.
			Object source = env.getSource();
			try {
				// A getter returning a future, for example from a DataLoader, gets the same
				// failure handling as a root field.
				return withErrorResult(env, takesEnvironment ? pGetter.invoke(source, env) : pGetter.invoke(source));
			} catch (Exception e) {
				return errorResult(env, e);
			}
		};
	}

	/**
	 * The page type of PaginatedResponse&lt;T&gt;: "&lt;T&gt;Page" with items: [T!]!.
	 */
	private GraphQLOutputType pageType(Class<?> pItemClass) {
		GraphQLOutputType itemType = outputType(pItemClass);
		// An item class Foo gives the type name "FooPage".
		String name = pItemClass.getSimpleName() + "Page";
		GraphQLObjectType page = GraphQLObjectType.newObject().name(name)
				.field(GraphQLFieldDefinition.newFieldDefinition().name("items")
						.type(GraphQLNonNull.nonNull(GraphQLList.list(GraphQLNonNull.nonNull(itemType)))))
				.build();
		// The source here is the PaginatedResponse that the parent field returned.
		mCodeRegistry.dataFetcher(FieldCoordinates.coordinates(name, "items"),
				(DataFetcher<Object>) env -> ((PaginatedResponse<?>) env.getSource()).getItems());
		mAdditionalTypes.add(page);
		return page;
	}

	// ------------------ Input types -------------------------

	/**
	 * The input type of a Java type, without a non-null wrapper at the top.
	 */
	private GraphQLInputType inputType(Type pType) {
		return (GraphQLInputType) type(pType, this::inputType, this::inputObjectType);
	}

	/**
	 * What output and input types share: a list of pElementType's type, a scalar, an enum, JSON for a map, else
	 * pObjectType's type of the class.
	 */
	private GraphQLType type(Type pType, Function<Type, GraphQLType> pElementType, Function<Class<?>, GraphQLType> pObjectType) {
		Class<?> raw = rawClass(pType);
		if (Collection.class.isAssignableFrom(raw)) {
			// A Collection is checked first. Its elements are always non-null, so List<String>
			// gives [String!].
			return GraphQLList.list(GraphQLNonNull.nonNull(pElementType.apply(typeArgument(pType))));
		}
		// Checked before enum, map and object types; int and Integer both give Int.
		GraphQLScalarType scalar = scalarType(raw);
		if (scalar != null) {
			return scalar;
		}
		if (raw.isEnum()) {
			return enumType(raw);
		}
		if (Map.class.isAssignableFrom(raw)) {
			// Any Map, whatever its type arguments, is exposed as the Json scalar.
			return ExtendedScalars.Json;
		}
		return pObjectType.apply(raw);
	}

	/**
	 * The input object type of a class, from its public setters; every field is optional.
	 */
	private GraphQLInputType inputObjectType(Class<?> pClass) {
		GraphQLInputType existing = mInputTypes.get(pClass);
		if (existing != null) {
			return existing;
		}
		// Output types are built first, so a class that is both returned and taken as an argument
		// gives Foo and FooInput.
		String name = pClass.getSimpleName() + (mObjectTypes.containsKey(pClass) ? "Input" : "");
		GraphQLInputObjectType.Builder type = GraphQLInputObjectType.newInputObject().name(name);
		for (Method setter : pClass.getMethods()) {
			String methodName = setter.getName();
			// Every public method whose name starts with "set" counts, including inherited ones;
			// its first parameter gives the field type.
			if (!methodName.startsWith("set")) {
				continue;
			}
			// "setRequestId" gives "requestId".
			String fieldName = decapitalize(methodName.substring(3));
			GraphInputFieldMeta meta = setter.getAnnotation(GraphInputFieldMeta.class);
			// JSON_MAP forces the Json scalar, whatever the setter's parameter type.
			boolean json = meta != null && meta.scalarType() == ScalarEnum.JSON_MAP;
			// Input fields are never wrapped in a non-null type, so every field may be left out.
			type.field(GraphQLInputObjectField.newInputObjectField().name(fieldName)
					.type(json ? ExtendedScalars.Json : inputType(setter.getGenericParameterTypes()[0])));
		}
		GraphQLInputObjectType built = type.build();
		mInputTypes.put(pClass, built);
		mAdditionalTypes.add(built);
		return built;
	}

	// ------------------ Scalars and enums -------------------------

	/**
	 * The scalar of a Java type, or null when it is none.
	 */
	private static GraphQLScalarType scalarType(Class<?> pClass) {
		// Also used by PagedQueryFilter to type its column fields. Returns null for any type not
		// listed here.
		if (pClass == String.class) {
			return Scalars.GraphQLString;
		}
		if (pClass == Integer.class || pClass == int.class) {
			return Scalars.GraphQLInt;
		}
		if (pClass == Long.class || pClass == long.class) {
			return ExtendedScalars.GraphQLLong;
		}
		if (pClass == Boolean.class || pClass == boolean.class) {
			return Scalars.GraphQLBoolean;
		}
		// Also matches Date subclasses such as java.sql.Timestamp.
		if (Date.class.isAssignableFrom(pClass)) {
			return TimestampScalar.TIMESTAMP;
		}
		return null;
	}

	/**
	 * The enum type of a Java enum: one value per constant, by name.
	 */
	private GraphQLEnumType enumType(Class<?> pClass) {
		GraphQLEnumType existing = mEnumTypes.get(pClass);
		if (existing != null) {
			return existing;
		}
		// The enum is named by its simple class name and cached per class; it is not put in
		// mAdditionalTypes.
		GraphQLEnumType.Builder type = GraphQLEnumType.newEnum().name(pClass.getSimpleName());
		for (Object constant : pClass.getEnumConstants()) {
			// The GraphQL value name is the constant name and its value is the constant itself, so
			// an enum argument arrives as the Java constant.
			type.value(((Enum<?>) constant).name(), constant);
		}
		GraphQLEnumType built = type.build();
		mEnumTypes.put(pClass, built);
		return built;
	}

	// ------------------ Errors -------------------------

	/**
	 * Turns a failure of a returned future into an error result.
	 */
	private Object withErrorResult(DataFetchingEnvironment pEnv, Object pResult) {
		if (pResult instanceof CompletionStage<?> stage) {
			// The returned future completes with the value on success, or with a DataFetcherResult
			// carrying the error on failure.
			return stage.toCompletableFuture().handle((value, failure) -> failure == null ? value : errorResult(pEnv, failure));
		}
		return pResult;
	}

	/**
	 * A result of no data and one error carrying the (unwrapped) exception's message, and the code of
	 * a FlexAPIException as extension "code".
	 */
	private static DataFetcherResult<Object> errorResult(DataFetchingEnvironment pEnv, Throwable pThrowable) {
		String methodName = "errorResult";
		Throwable cause = pThrowable;
		// Peels off reflection and future wrappers. For example,
		// InvocationTargetException(FlexRowNotFoundException(42, "Request")) gives a message of
		// "FLEX-00002 [Request, 42]" and a code of "FLEX-00002". The loop stops at a wrapper with
		// no cause.
		while ((cause instanceof InvocationTargetException || cause instanceof CompletionException) && cause.getCause() != null) {
			cause = cause.getCause();
		}
		// Falls back to the class name when the exception has no message.
		String message = cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName();
		GraphqlErrorBuilder<?> error = GraphqlErrorBuilder.newError(pEnv).message(message);
		// API errors are logged at fine without a stack trace; any other failure is logged as
		// severe with its stack.
		if (cause instanceof FlexAPIException apiException) {
			LOG.logFine(methodName, "{0} failed: {1}", pEnv.getExecutionStepInfo().getPath(), message);
			// String.valueOf avoids a null map value, which Map.of rejects.
			error.extensions(Map.of("code", String.valueOf(apiException.getCode())));
		} else {
			LOG.logSevere(methodName, cause, "{0} failed: {1}", pEnv.getExecutionStepInfo().getPath(), message);
		}
		// The result carries no data, so the field resolves to null. GraphQL's null rules then
		// apply to non-null fields.
		return DataFetcherResult.newResult().error(error.build()).build();
	}

	// ------------------ Reflection helpers -------------------------

	/**
	 * Whether a getter or parameter is marked @GraphQueryFieldMeta(nullable = true) or with an annotation named Nullable.
	 */
	private static boolean isNullable(AnnotatedElement pElement) {
		GraphQueryFieldMeta meta = pElement.getAnnotation(GraphQueryFieldMeta.class);
		return (meta != null && meta.nullable())
				|| Arrays.stream(pElement.getAnnotations()).anyMatch(a -> a.annotationType().getSimpleName().equals("Nullable"));
	}

	private static Class<?> rawClass(Type pType) {
		// A plain Class is returned unchanged; for a ParameterizedType, its raw type is returned.
		return pType instanceof ParameterizedType parameterized ? (Class<?>) parameterized.getRawType() : (Class<?>) pType;
	}

	private static Type typeArgument(Type pType) {
		// Only the first type argument is read: List<Foo> and CompletionStage<Foo> both give Foo.
		return ((ParameterizedType) pType).getActualTypeArguments()[0];
	}

	/**
	 * The bean property name: "RequestId" gives requestId.
	 */
	private static String decapitalize(String pName) {
		// Lowers only the first letter, so "URL" gives "uRL".
		return Character.toLowerCase(pName.charAt(0)) + pName.substring(1);
	}
}
