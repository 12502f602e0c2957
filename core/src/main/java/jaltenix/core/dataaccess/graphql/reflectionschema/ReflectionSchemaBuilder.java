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

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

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
import graphql.schema.GraphQLTypeReference;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * Builds a GraphQL schema from the annotated static methods of graph classes: @GQLQuery and
 * @GQLPagedQuery methods become fields of Query, @GQLMutation methods fields of Mutation.
 * <ul>
 * <li>Arguments are the method's parameters, named as in the source (compiled with -parameters)
 * without a leading "p" before a capital; they are non-null unless @Nullable. Values reach the
 * method converted to the parameter's type by Jackson; a DataFetchingEnvironment parameter gets the
 * environment.</li>
 * <li>Input object types come from a class's setters (all fields optional), named after the class,
 * with "Input" added when an output type has that name. A setter with
 * {@code @GraphInputFieldMeta(scalarType = JSON_MAP)}, or of a Map, is a JSON field.</li>
 * <li>Output object types come from a class's public getters. A getter taking a
 * DataFetchingEnvironment is resolved by calling it; a CompletableFuture&lt;T&gt; result is a T, a
 * collection a list. Fields are non-null unless @GraphQueryFieldMeta(nullable = true) or
 * @Nullable. PaginatedResponse&lt;T&gt; is the type "&lt;T&gt;Page" with items: [T!]!.</li>
 * <li>Scalars: String, Int, Boolean, Float, Long, Timestamp (see TimestampScalar), JSON; Java enums
 * are enums.</li>
 * <li>A paged query gets filter, orderBy and page (see PagedQueryFilter) and hands the method a
 * FlexDBQueryCriteria, a FlexDBOrderByCriteria and a FlexPageInput.</li>
 * </ul>
 * An exception thrown by a method or getter (or failing its future) becomes a GraphQL error with the
 * exception's message, and the code of a FlexAPIException as extension "code". Query and Mutation
 * fields are nullable, so such an error nulls only its own field.
 */
public final class ReflectionSchemaBuilder {

	private static final String CLZ_NAM = ReflectionSchemaBuilder.class.getName();
	private static final FlexLogger LOG = FlexLogger.getLogger(CLZ_NAM);

	private static final String QUERY = "Query";
	private static final String MUTATION = "Mutation";
	private static final String ARG_FILTER = "filter";
	private static final String ARG_ORDER_BY = "orderBy";
	private static final String ARG_PAGE = "page";

	private final ObjectMapper mObjectMapper = JsonMapper.builder()
			.enable(MapperFeature.USE_STD_BEAN_NAMING)
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.visibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE)
			.build();
	private final GraphQLCodeRegistry.Builder mCodeRegistry = GraphQLCodeRegistry.newCodeRegistry();
	private final Map<Class<?>, GraphQLOutputType> mObjectTypes = new HashMap<>();
	private final Map<Class<?>, GraphQLOutputType> mPageTypes = new HashMap<>();
	private final Map<Class<?>, GraphQLEnumType> mEnumTypes = new HashMap<>();
	private final Map<Class<?>, GraphQLInputType> mInputTypes = new HashMap<>();
	private final Set<String> mTypeNames = new HashSet<>();
	private final Set<GraphQLType> mAdditionalTypes = new LinkedHashSet<>();
	private GraphQLInputObjectType mOrderByType;
	private GraphQLInputObjectType mPageType;

	private ReflectionSchemaBuilder() {
	}

	/**
	 * Builds the schema of the given graph classes. A server executes queries on it with a new
	 * DataLoaderRegistry per request:
	 * <pre>
	 * GraphQL graphQL = GraphQL.newGraphQL(ReflectionSchemaBuilder.build(RequestGraph.class)).build();
	 * ExecutionResult result = graphQL.execute(ExecutionInput.newExecutionInput().query(query).variables(variables)
	 *         .dataLoaderRegistry(FlexDataLoaderRegistry.newRegistry(loaders)).build());
	 * </pre>
	 *
	 * @throws IllegalArgumentException when a method or type cannot be mapped
	 */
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
			for (Method method : graphClass.getDeclaredMethods()) {
				GQLQuery query = method.getAnnotation(GQLQuery.class);
				GQLPagedQuery pagedQuery = method.getAnnotation(GQLPagedQuery.class);
				GQLMutation mutation = method.getAnnotation(GQLMutation.class);
				if (query != null) {
					queries.add(new RootField(query.name(), null, method, null));
				}
				if (pagedQuery != null) {
					queries.add(new RootField(pagedQuery.name(), null, method, pagedQuery));
				}
				if (mutation != null) {
					mutations.add(new RootField(mutation.name(), mutation.description(), method, null));
				}
			}
		}
		if (queries.isEmpty()) {
			throw new IllegalArgumentException("The graph classes have no query");
		}
		queries.sort(Comparator.comparing(RootField::name));
		mutations.sort(Comparator.comparing(RootField::name));
		// Output types first, so that input types know the names to avoid.
		for (RootField field : queries) {
			field.mType = outputType(field.mMethod.getGenericReturnType(), field.mMethod);
		}
		for (RootField field : mutations) {
			field.mType = outputType(field.mMethod.getGenericReturnType(), field.mMethod);
		}
		GraphQLSchema.Builder schema = GraphQLSchema.newSchema().query(rootType(QUERY, queries));
		if (!mutations.isEmpty()) {
			schema.mutation(rootType(MUTATION, mutations));
		}
		return schema.additionalTypes(mAdditionalTypes).codeRegistry(mCodeRegistry.build()).build();
	}

	// ------------------ Query and Mutation -------------------------

	/**
	 * One annotated method; pPaged is set for a paged query.
	 */
	private static final class RootField {
		private final String mName;
		private final String mDescription;
		private final Method mMethod;
		private final GQLPagedQuery mPaged;
		private GraphQLOutputType mType;

		RootField(String pName, String pDescription, Method pMethod, GQLPagedQuery pPaged) {
			if (!Modifier.isStatic(pMethod.getModifiers())) {
				throw new IllegalArgumentException("Graph method " + pMethod + " is not static");
			}
			pMethod.setAccessible(true);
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
		Set<String> names = new HashSet<>();
		for (RootField field : pFields) {
			if (!names.add(field.mName)) {
				throw new IllegalArgumentException("Two " + pTypeName + " fields are named " + field.mName);
			}
			type.field(rootField(pTypeName, field));
		}
		return type.build();
	}

	/**
	 * The field of one method: its arguments, and a data fetcher that resolves each parameter and
	 * calls the method.
	 */
	private GraphQLFieldDefinition rootField(String pTypeName, RootField pField) {
		GraphQLFieldDefinition.Builder field = GraphQLFieldDefinition.newFieldDefinition()
				.name(pField.mName)
				.type(pField.mType);
		if (pField.mDescription != null && !pField.mDescription.isEmpty()) {
			field.description(pField.mDescription);
		}
		PagedQueryFilter filter = null;
		if (pField.mPaged != null) {
			filter = new PagedQueryFilter(PagedQueryFilter.capitalize(pField.mName), tableOf(pField.mPaged),
					joinConfigOf(pField.mPaged), this::scalarOrString);
			registerInputTypes(filter.getType());
			field.argument(GraphQLArgument.newArgument().name(ARG_FILTER).type(filter.getType()));
			field.argument(GraphQLArgument.newArgument().name(ARG_ORDER_BY)
					.type(GraphQLList.list(GraphQLNonNull.nonNull(orderByType()))));
			field.argument(GraphQLArgument.newArgument().name(ARG_PAGE).type(pageType()));
		}
		List<Function<DataFetchingEnvironment, Object>> resolvers = new ArrayList<>();
		for (Parameter parameter : pField.mMethod.getParameters()) {
			resolvers.add(parameterResolver(pField, parameter, filter, field));
		}
		mCodeRegistry.dataFetcher(FieldCoordinates.coordinates(pTypeName, pField.mName),
				rootFetcher(pField.mMethod, resolvers));
		return field.build();
	}

	/**
	 * How the value of one parameter is got; adds the argument to pField where there is one.
	 */
	@SuppressWarnings("unchecked")
	private Function<DataFetchingEnvironment, Object> parameterResolver(RootField pRoot, Parameter pParameter,
																		PagedQueryFilter pFilter,
																		GraphQLFieldDefinition.Builder pField) {
		Class<?> type = pParameter.getType();
		if (type == DataFetchingEnvironment.class) {
			return env -> env;
		}
		if (pFilter != null && type == FlexDBQueryCriteria.class) {
			return env -> pFilter.toCriteria((Map<String, Object>) env.getArgument(ARG_FILTER));
		}
		if (pFilter != null && type == FlexDBOrderByCriteria.class) {
			return env -> pFilter.toOrderBy((List<Map<String, Object>>) env.getArgument(ARG_ORDER_BY));
		}
		if (pFilter != null && type == FlexPageInput.class) {
			return env -> toPageInput((Map<String, Object>) env.getArgument(ARG_PAGE));
		}
		if (!pParameter.isNamePresent()) {
			throw new IllegalArgumentException("No parameter names in " + pRoot.mMethod + "; compile with -parameters");
		}
		String name = argumentName(pParameter.getName());
		GraphQLInputType argumentType = inputType(pParameter.getParameterizedType(), false);
		if (type.isPrimitive() || !isNullable(pParameter)) {
			argumentType = GraphQLNonNull.nonNull(argumentType);
		}
		pField.argument(GraphQLArgument.newArgument().name(name).type(argumentType));
		Type javaType = pParameter.getParameterizedType();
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
				return withErrorResult(env, pMethod.invoke(null, arguments));
			} catch (Exception e) {
				return errorResult(env, e);
			}
		};
	}

	/**
	 * The argument name of a parameter: pRequestId gives requestId.
	 */
	static String argumentName(String pParameterName) {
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
		if (pValue == null) {
			return null;
		}
		if (pType instanceof Class<?> clazz && clazz.isInstance(pValue)) {
			return pValue;
		}
		return mObjectMapper.convertValue(pValue, mObjectMapper.getTypeFactory().constructType(pType));
	}

	// ------------------ Paged queries -------------------------

	/**
	 * The table definition of a paged query, from its public static singleton().
	 */
	private static FlexDBTable<?> tableOf(GQLPagedQuery pPaged) {
		try {
			return (FlexDBTable<?>) pPaged.jdbcDef().getMethod("singleton").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No public static singleton() in " + pPaged.jdbcDef().getName(), e);
		}
	}

	/**
	 * The join config of a paged query, or null when it has none.
	 */
	private static FilterJoinConfig joinConfigOf(GQLPagedQuery pPaged) {
		Class<? extends FilterJoinConfig> configClass = pPaged.joinConfig();
		if (configClass == FilterJoinConfig.class) {
			return null;
		}
		try {
			Constructor<? extends FilterJoinConfig> constructor = configClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create the join config " + configClass.getName(), e);
		}
	}

	/**
	 * Registers the names of a filter type and its nested filter types.
	 */
	private void registerInputTypes(GraphQLInputObjectType pType) {
		registerTypeName(pType.getName());
		for (GraphQLInputObjectField field : pType.getFieldDefinitions()) {
			if (field.getType() instanceof GraphQLInputObjectType nested) {
				registerInputTypes(nested);
			}
		}
	}

	/**
	 * OrderByInput { field: String!, direction: SortDirection = ASC }.
	 */
	private GraphQLInputObjectType orderByType() {
		if (mOrderByType == null) {
			GraphQLEnumType direction = GraphQLEnumType.newEnum().name(registerTypeName("SortDirection"))
					.value("ASC", "ASC").value("DESC", "DESC").build();
			mOrderByType = GraphQLInputObjectType.newInputObject().name(registerTypeName("OrderByInput"))
					.field(GraphQLInputObjectField.newInputObjectField().name("field")
							.description("A field of the query's filter that is a column")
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
			mPageType = GraphQLInputObjectType.newInputObject().name(registerTypeName("PageInput"))
					.field(GraphQLInputObjectField.newInputObjectField().name("limit")
							.description("The number of rows; -1 for all").type(Scalars.GraphQLInt)
							.defaultValueProgrammatic(-1))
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
		return new FlexPageInput(limit == null ? -1 : (Integer) limit, offset == null ? 0 : (Integer) offset);
	}

	// ------------------ Output types -------------------------

	/**
	 * The output type of a Java type, without a non-null wrapper at the top.
	 */
	private GraphQLOutputType outputType(Type pType, Object pWhere) {
		Class<?> raw = rawClass(pType);
		if (raw == void.class || raw == Void.class) {
			throw new IllegalArgumentException("No output type for void at " + pWhere);
		}
		if (Future.class.isAssignableFrom(raw) || CompletionStage.class.isAssignableFrom(raw)) {
			return outputType(typeArgument(pType, 0), pWhere);
		}
		if (Collection.class.isAssignableFrom(raw)) {
			return GraphQLList.list(GraphQLNonNull.nonNull(outputType(typeArgument(pType, 0), pWhere)));
		}
		if (PaginatedResponse.class.isAssignableFrom(raw)) {
			return pageType(rawClass(typeArgument(pType, 0)), pWhere);
		}
		GraphQLScalarType scalar = scalarType(raw);
		if (scalar != null) {
			return scalar;
		}
		if (raw.isEnum()) {
			return enumType(raw);
		}
		if (isJson(raw)) {
			return ExtendedScalars.Json;
		}
		return objectType(raw);
	}

	/**
	 * The object type of a class, from its public getters.
	 */
	private GraphQLOutputType objectType(Class<?> pClass) {
		GraphQLOutputType existing = mObjectTypes.get(pClass);
		if (existing != null) {
			return existing;
		}
		String name = registerTypeName(pClass.getSimpleName());
		// A reference stands for the type while its fields are built, for cycles.
		mObjectTypes.put(pClass, GraphQLTypeReference.typeRef(name));
		GraphQLObjectType.Builder type = GraphQLObjectType.newObject().name(name);
		Set<String> fieldNames = new HashSet<>();
		for (Method getter : sortedMethods(pClass)) {
			String fieldName = getterFieldName(getter);
			if (fieldName == null || !fieldNames.add(fieldName)) {
				continue;
			}
			getter.setAccessible(true);
			GraphQLOutputType fieldType = outputType(getter.getGenericReturnType(), getter);
			if (getter.getReturnType().isPrimitive() || !isNullable(getter)) {
				fieldType = GraphQLNonNull.nonNull(fieldType);
			}
			type.field(GraphQLFieldDefinition.newFieldDefinition().name(fieldName).type(fieldType));
			mCodeRegistry.dataFetcher(FieldCoordinates.coordinates(name, fieldName), getterFetcher(getter));
		}
		if (fieldNames.isEmpty()) {
			throw new IllegalArgumentException("No getters in " + pClass.getName());
		}
		GraphQLObjectType built = type.build();
		mObjectTypes.put(pClass, built);
		mAdditionalTypes.add(built);
		return built;
	}

	/**
	 * The field name of a public getter (getX, or isX of a boolean), optionally taking a
	 * DataFetchingEnvironment; null for any other method.
	 */
	private static String getterFieldName(Method pMethod) {
		if (Modifier.isStatic(pMethod.getModifiers()) || pMethod.isBridge() || pMethod.isSynthetic()
				|| pMethod.getDeclaringClass() == Object.class || pMethod.getReturnType() == void.class) {
			return null;
		}
		Class<?>[] parameterTypes = pMethod.getParameterTypes();
		if (parameterTypes.length > 1 || (parameterTypes.length == 1 && parameterTypes[0] != DataFetchingEnvironment.class)) {
			return null;
		}
		String name = pMethod.getName();
		if (name.startsWith("get") && name.length() > 3) {
			return decapitalize(name.substring(3));
		}
		Class<?> returnType = pMethod.getReturnType();
		if (name.startsWith("is") && name.length() > 2 && (returnType == boolean.class || returnType == Boolean.class)) {
			return decapitalize(name.substring(2));
		}
		return null;
	}

	/**
	 * Calls the getter on the source object, with the environment if it takes one.
	 */
	private DataFetcher<Object> getterFetcher(Method pGetter) {
		boolean takesEnvironment = pGetter.getParameterCount() == 1;
		return env -> {
			Object source = env.getSource();
			if (source == null) {
				return null;
			}
			try {
				return withErrorResult(env, takesEnvironment ? pGetter.invoke(source, env) : pGetter.invoke(source));
			} catch (Exception e) {
				return errorResult(env, e);
			}
		};
	}

	/**
	 * The page type of PaginatedResponse&lt;T&gt;: "&lt;T&gt;Page" with items: [T!]!.
	 */
	private GraphQLOutputType pageType(Class<?> pItemClass, Object pWhere) {
		GraphQLOutputType existing = mPageTypes.get(pItemClass);
		if (existing != null) {
			return existing;
		}
		GraphQLOutputType itemType = outputType(pItemClass, pWhere);
		String name = registerTypeName(pItemClass.getSimpleName() + "Page");
		GraphQLObjectType page = GraphQLObjectType.newObject().name(name)
				.field(GraphQLFieldDefinition.newFieldDefinition().name("items")
						.type(GraphQLNonNull.nonNull(GraphQLList.list(GraphQLNonNull.nonNull(itemType)))))
				.build();
		mCodeRegistry.dataFetcher(FieldCoordinates.coordinates(name, "items"),
				(DataFetcher<Object>) env -> ((PaginatedResponse<?>) env.getSource()).getItems());
		mPageTypes.put(pItemClass, page);
		mAdditionalTypes.add(page);
		return page;
	}

	// ------------------ Input types -------------------------

	/**
	 * The input type of a Java type, without a non-null wrapper at the top; pJson forces JSON.
	 */
	private GraphQLInputType inputType(Type pType, boolean pJson) {
		if (pJson) {
			return ExtendedScalars.Json;
		}
		Class<?> raw = rawClass(pType);
		if (Collection.class.isAssignableFrom(raw)) {
			return GraphQLList.list(GraphQLNonNull.nonNull(inputType(typeArgument(pType, 0), false)));
		}
		GraphQLScalarType scalar = scalarType(raw);
		if (scalar != null) {
			return scalar;
		}
		if (raw.isEnum()) {
			return enumType(raw);
		}
		if (isJson(raw)) {
			return ExtendedScalars.Json;
		}
		return inputObjectType(raw);
	}

	/**
	 * The input object type of a class, from its public setters; every field is optional.
	 */
	private GraphQLInputType inputObjectType(Class<?> pClass) {
		GraphQLInputType existing = mInputTypes.get(pClass);
		if (existing != null) {
			return existing;
		}
		String name = pClass.getSimpleName();
		name = registerTypeName(mTypeNames.contains(name) ? name + "Input" : name);
		mInputTypes.put(pClass, GraphQLTypeReference.typeRef(name));
		GraphQLInputObjectType.Builder type = GraphQLInputObjectType.newInputObject().name(name);
		Set<String> fieldNames = new HashSet<>();
		for (Method setter : sortedMethods(pClass)) {
			String methodName = setter.getName();
			if (Modifier.isStatic(setter.getModifiers()) || setter.isBridge() || !methodName.startsWith("set")
					|| methodName.length() < 4 || setter.getParameterCount() != 1 || setter.getReturnType() != void.class) {
				continue;
			}
			String fieldName = decapitalize(methodName.substring(3));
			if (!fieldNames.add(fieldName)) {
				continue;
			}
			GraphInputFieldMeta meta = setter.getAnnotation(GraphInputFieldMeta.class);
			boolean json = meta != null && meta.scalarType() == ScalarEnum.JSON_MAP;
			type.field(GraphQLInputObjectField.newInputObjectField().name(fieldName)
					.type(inputType(setter.getGenericParameterTypes()[0], json)));
		}
		if (fieldNames.isEmpty()) {
			throw new IllegalArgumentException("No setters in " + pClass.getName());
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
		if (pClass == Double.class || pClass == double.class || pClass == Float.class || pClass == float.class) {
			return Scalars.GraphQLFloat;
		}
		if (Date.class.isAssignableFrom(pClass)) {
			return TimestampScalar.TIMESTAMP;
		}
		return null;
	}

	/**
	 * The scalar of a column's Java type; String for any other type.
	 */
	private GraphQLInputType scalarOrString(Class<?> pClass) {
		GraphQLScalarType scalar = scalarType(pClass);
		return scalar != null ? scalar : Scalars.GraphQLString;
	}

	/**
	 * Types shown as JSON: maps, arrays, Object, interfaces and other JDK types that are no scalar.
	 */
	private static boolean isJson(Class<?> pClass) {
		return Map.class.isAssignableFrom(pClass) || pClass.isArray() || pClass == Object.class
				|| pClass.isInterface() || pClass.isPrimitive() || pClass.getName().startsWith("java.");
	}

	/**
	 * The enum type of a Java enum: one value per constant, by name.
	 */
	private GraphQLEnumType enumType(Class<?> pClass) {
		GraphQLEnumType existing = mEnumTypes.get(pClass);
		if (existing != null) {
			return existing;
		}
		GraphQLEnumType.Builder type = GraphQLEnumType.newEnum().name(registerTypeName(pClass.getSimpleName()));
		for (Object constant : pClass.getEnumConstants()) {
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
		while ((cause instanceof InvocationTargetException || cause instanceof ExecutionException
				|| cause instanceof CompletionException) && cause.getCause() != null) {
			cause = cause.getCause();
		}
		String message = cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName();
		GraphqlErrorBuilder<?> error = GraphqlErrorBuilder.newError(pEnv).message(message);
		if (cause instanceof FlexAPIException apiException) {
			LOG.logFine(methodName, "{0} failed: {1}", pEnv.getExecutionStepInfo().getPath(), message);
			error.extensions(Map.of("code", String.valueOf(apiException.getCode())));
		} else {
			LOG.logSevere(methodName, cause, "{0} failed: {1}", pEnv.getExecutionStepInfo().getPath(), message);
		}
		return DataFetcherResult.newResult().error(error.build()).build();
	}

	// ------------------ Reflection helpers -------------------------

	/**
	 * Registers a type name, which must be new.
	 */
	private String registerTypeName(String pName) {
		if (!mTypeNames.add(pName)) {
			throw new IllegalArgumentException("Two GraphQL types are named " + pName);
		}
		return pName;
	}

	/**
	 * Whether a getter or parameter is marked nullable: @GraphQueryFieldMeta(nullable = true), or an
	 * annotation named Nullable (javax.annotation, jspecify and the like) on it or its type.
	 */
	private static boolean isNullable(AnnotatedElement pElement) {
		GraphQueryFieldMeta meta = pElement.getAnnotation(GraphQueryFieldMeta.class);
		if (meta != null && meta.nullable()) {
			return true;
		}
		List<Annotation> annotations = new ArrayList<>(List.of(pElement.getAnnotations()));
		if (pElement instanceof Method method) {
			annotations.addAll(List.of(method.getAnnotatedReturnType().getAnnotations()));
		} else if (pElement instanceof Parameter parameter) {
			annotations.addAll(List.of(parameter.getAnnotatedType().getAnnotations()));
		}
		return annotations.stream().anyMatch(a -> a.annotationType().getSimpleName().equals("Nullable"));
	}

	/**
	 * The public methods of a class, sorted by name, so that types come out the same on every run.
	 */
	private static List<Method> sortedMethods(Class<?> pClass) {
		List<Method> methods = new ArrayList<>(List.of(pClass.getMethods()));
		methods.sort(Comparator.comparing(Method::getName).thenComparing(Method::toString));
		return methods;
	}

	private static Class<?> rawClass(Type pType) {
		if (pType instanceof Class<?> clazz) {
			return clazz;
		}
		if (pType instanceof ParameterizedType parameterized) {
			return (Class<?>) parameterized.getRawType();
		}
		if (pType instanceof GenericArrayType) {
			return Object[].class;
		}
		if (pType instanceof WildcardType wildcard) {
			return rawClass(wildcard.getUpperBounds()[0]);
		}
		return Object.class;
	}

	/**
	 * The i-th type argument of a parameterized type; Object when there is none.
	 */
	private static Type typeArgument(Type pType, int pIndex) {
		if (pType instanceof ParameterizedType parameterized && parameterized.getActualTypeArguments().length > pIndex) {
			return parameterized.getActualTypeArguments()[pIndex];
		}
		return Object.class;
	}

	/**
	 * The bean property name: "RequestId" gives requestId, "URL" stays URL (as Jackson's standard
	 * bean naming, which the ObjectMapper uses).
	 */
	private static String decapitalize(String pName) {
		if (pName.length() > 1 && Character.isUpperCase(pName.charAt(0)) && Character.isUpperCase(pName.charAt(1))) {
			return pName;
		}
		return Character.toLowerCase(pName.charAt(0)) + pName.substring(1);
	}
}
