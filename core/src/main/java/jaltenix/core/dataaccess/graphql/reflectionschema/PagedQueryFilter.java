package jaltenix.core.dataaccess.graphql.reflectionschema;

import jaltenix.core.dataaccess.graphql.reflectionschema.filter.FilterJoinConfig;
import jaltenix.core.dataaccess.graphql.reflectionschema.filter.FilterJoinConfig.FilterJoinConfigEntry;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

import graphql.schema.GraphQLInputObjectField;
import graphql.schema.GraphQLInputObjectType;
import graphql.schema.GraphQLInputType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The filter of a paged query on one table: an input type with a field per column (by equality)
 * and a nested filter per join of its FilterJoinConfig, which becomes an EXISTS on the joined
 * table. Also turns the orderBy argument into order criteria on the same table.
 */
final class PagedQueryFilter {

	private final FlexDBTable<?> mTable;
	/**
	 * Insertion-ordered, so conditions are added in column order and then join order, the same
	 * order as the type's fields.
	 */
	private final Map<String, FlexDBColumn> mColumnsByField = new LinkedHashMap<>();
	private final Map<String, FilterJoinConfigEntry> mJoinsByField = new LinkedHashMap<>();
	private final Map<String, PagedQueryFilter> mChildFilters = new LinkedHashMap<>();
	private final GraphQLInputObjectType mType;

	/**
	 * @param pJoinConfig the joins offered, or null
	 */
	PagedQueryFilter(String pTypeName, FlexDBTable<?> pTable, FilterJoinConfig pJoinConfig,
					 Function<Class<?>, GraphQLInputType> pColumnType) {
		mTable = pTable;
		GraphQLInputObjectType.Builder builder = GraphQLInputObjectType.newInputObject()
				.name(pTypeName + "Filter");
		// Every column of the table becomes an optional filter field.
		for (FlexDBColumn column : pTable.getColumns()) {
			String fieldName = fieldName(column);
			mColumnsByField.put(fieldName, column);
			builder.field(GraphQLInputObjectField.newInputObjectField()
					.name(fieldName)
					.type(pColumnType.apply(column.getJavaType())));
		}
		if (pJoinConfig != null) {
			pJoinConfig.getJoinConfig().forEach((fieldName, entry) -> {
				// Child filters are built eagerly and recurse into the child's own config. For
				// example, type Orders with join customer gives OrdersCustomerFilter.
				PagedQueryFilter child = new PagedQueryFilter(pTypeName + capitalize(fieldName),
						entry.getChildTable(), entry.getChildConfig(), pColumnType);
				mJoinsByField.put(fieldName, entry);
				mChildFilters.put(fieldName, child);
				builder.field(GraphQLInputObjectField.newInputObjectField()
						.name(fieldName)
						.type(child.getType()));
			});
		}
		mType = builder.build();
	}

	/**
	 * The filter's input type.
	 */
	GraphQLInputObjectType getType() {
		return mType;
	}

	/**
	 * A new criteria of the table holding the filter's conditions; empty when pFilter is null.
	 */
	FlexDBQueryCriteria toCriteria(Map<String, Object> pFilter) {
		FlexDBQueryCriteria criteria = mTable.createQueryCriteria();
		addConditions(criteria, pFilter);
		return criteria;
	}

	/**
	 * A new order criteria of the table from a list of {field, direction}; empty when null.
	 */
	FlexDBOrderByCriteria toOrderBy(List<Map<String, Object>> pOrderBy) {
		FlexDBOrderByCriteria orderBy = mTable.createOrderByCriteria();
		if (pOrderBy == null) {
			return orderBy;
		}
		for (Map<String, Object> entry : pOrderBy) {
			Object field = entry.get("field");
			FlexDBColumn column = mColumnsByField.get(field);
			// An unknown field fails the whole field resolution with an error listing the valid
			// names.
			if (column == null) {
				throw new IllegalArgumentException("Unknown orderBy field " + field + "; known: " + mColumnsByField.keySet());
			}
			// Any direction other than DESC, including a missing one, sorts ascending.
			if ("DESC".equals(entry.get("direction"))) {
				orderBy.descending(column.getAttributeIndex());
			} else {
				orderBy.ascending(column.getAttributeIndex());
			}
		}
		return orderBy;
	}

	/**
	 * Adds an equality per given column value and an EXISTS per given join filter; after the join's
	 * static filter, the child criteria gets the nested filter's conditions.
	 */
	@SuppressWarnings("unchecked")
	private void addConditions(FlexDBQueryCriteria pCriteria, Map<String, Object> pFilter) {
		if (pFilter == null) {
			return;
		}
		// A null or absent value means the column is not filtered on, so a filter cannot ask for a
		// null column.
		mColumnsByField.forEach((fieldName, column) -> {
			Object value = pFilter.get(fieldName);
			if (value != null) {
				// Equality only. Column conditions are ANDed with each other and with each join's
				// EXISTS.
				pCriteria.andEqual(column.getAttributeIndex(), value);
			}
		});
		mJoinsByField.forEach((fieldName, entry) -> {
			Object childFilter = pFilter.get(fieldName);
			if (childFilter != null) {
				FlexDBQueryCriteria childCriteria = entry.getChildTable().createQueryCriteria();
				// The static filter is applied first, even when the nested filter is empty, so it
				// always restricts which child rows count.
				if (entry.getStaticFilter() != null) {
					entry.getStaticFilter().accept(childCriteria);
				}
				// The cast holds because the field's input type is the child's filter object.
				mChildFilters.get(fieldName).addConditions(childCriteria, (Map<String, Object>) childFilter);
				// Parent and child rows are matched on the join's parent and child columns.
				pCriteria.andExists(entry.getChildTable(), entry.getParentColumn(), entry.getChildColumn(), childCriteria);
			}
		});
	}

	/**
	 * The filter field of a column: its attribute name with a lower-case first letter.
	 */
	private static String fieldName(FlexDBColumn pColumn) {
		String name = pColumn.getAttributeName();
		// An empty attribute name fails here. For example, OrderId gives orderId.
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	static String capitalize(String pName) {
		return Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
	}
}
