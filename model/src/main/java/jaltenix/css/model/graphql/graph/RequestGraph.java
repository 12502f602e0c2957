/*
 * Exposes request queries and mutations to GraphQL through the reflection-schema annotations. Each
 * annotated method builds a new RequestAPI and hands it its arguments unchanged, so all the logic
 * and validation live there. RequestFilterJoinConfig tells the paged "requests" query which
 * related tables a filter may reach, and which columns join them, keyed by relation name.
 */
package jaltenix.css.model.graphql.graph;

import jaltenix.core.dataaccess.graphql.reflectionschema.GQLMutation;
import jaltenix.core.dataaccess.graphql.reflectionschema.GQLPagedQuery;
import jaltenix.core.dataaccess.graphql.reflectionschema.GQLQuery;
import jaltenix.core.dataaccess.graphql.reflectionschema.filter.FilterJoinConfig;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.pojo.common.PaginatedResponse;
import jaltenix.css.model.api.RequestAPI;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.jdbc.generated.entities.CssPlanTableDef;
import jaltenix.css.model.jdbc.generated.entities.EnvironmentTableDef;
import jaltenix.css.model.jdbc.generated.entities.ProcessDefinitionTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestDataSourceTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestInputTableDef;
import jaltenix.css.model.jdbc.generated.entities.RequestTableDef;
import jaltenix.css.model.pojo.AdhocRequestPojo;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.pojo.ResubmitRequestInput;

import java.util.List;
import java.util.Map;

public class RequestGraph {

    /**
     * The annotation binds this query to the request table and to RequestFilterJoinConfig, so
     * filters on the relations declared below reach RequestAPI as part of pQuery. Ordering and
     * paging are passed through as given.
     */
    @GQLPagedQuery(name = "requests", jdbcDef = RequestTableDef.class, joinConfig = RequestFilterJoinConfig.class)
    public static PaginatedResponse<RequestDataObject> getRequests(FlexDBQueryCriteria pQuery,
                                                                   FlexDBOrderByCriteria pOrderBy,
                                                                   FlexPageInput pPageData) {
        return new RequestAPI().getDataObjectsByQueryAndOrderCriteria(pQuery, pOrderBy, pPageData);
    }


    /**
     * Returns whatever RequestAPI.getById gives for the id. Nothing here handles a missing
     * request.
     */
    @GQLQuery(name = "requestById")
    public static RequestDataObject getRequestById(Long pRequestId) {
        return new RequestAPI().getById(pRequestId);
    }

    @GQLMutation(name = "createRequest")

    public static RequestDataObject create(AdhocRequestPojo input) {
        return new RequestAPI().createRequest(input);
    }

    /**
     * Copying the original request's options and input, as the description says, is done by
     * RequestAPI.resubmitRequest. Only the input object passes through here.
     */
    @GQLMutation(name = "resubmitRequest",
            description = "Resubmit an existing request. The new request will use the same options and input as the original request.")
    public static RequestDataObject resubmit(ResubmitRequestInput input) {
        return new RequestAPI().resubmitRequest(input);
    }

    /**
     * Maps relation names used in request filters to join entries. Each entry names the join
     * column on the request side, the matching column and the target table; an entry can add a
     * fixed filter or nested joins.
     */
    public static class RequestFilterJoinConfig extends FilterJoinConfig {
        private static final long serialVersionUID = -8692209348054012024L;

        /**
         * Joins the request input table on REQUEST_ID and adds a fixed filter, so only input rows
         * whose code is one of the given enum names take part. Several relations below share the
         * one table and differ only in these codes.
         */
        private FilterJoinConfigEntry getRequestInputConfig(List<RequestInputEnum> pInputTypes) {
            return new FilterJoinConfigEntry("REQUEST_ID",
                    "REQUEST_ID",
                    RequestInputTableDef.singleton())
                    .withStaticFilter(crit -> {
                        // Wrapping the ORed equalities in parentheses keeps them one group when
                        // they are ANDed with other criteria. For RUN_STEPS and MIGRATION_STEPS
                        // this gives (CODE = 'RUN_STEPS' OR CODE = 'MIGRATION_STEPS'). Every call
                        // below passes at least one code.
                        crit.andStartParentheses();
                        for(RequestInputEnum inputType : pInputTypes) {
                            crit.orEqual(RequestInputDBRow.CODE_INDEX, inputType.name());
                        }
                        crit.endParentheses();
                    });
        }

        @Override
        public Map<String, FilterJoinConfigEntry> getJoinConfig() {
            // Map.of returns an immutable map and throws IllegalArgumentException on a duplicate
            // key, so each relation name must appear once. New entries are built on every call.
            return Map.of(
                    "processDefinition", new FilterJoinConfigEntry("PROCESS_DEFINITION_ID", "PROCESS_DEFINITION_ID", ProcessDefinitionTableDef.singleton()),
                    "plan", new FilterJoinConfigEntry("PLAN_ID", "PLAN_ID", CssPlanTableDef.singleton()),
                    "requestSteps", getRequestInputConfig(List.of(RequestInputEnum.RUN_STEPS, RequestInputEnum.MIGRATION_STEPS)),
                    "requestEntities", getRequestInputConfig(List.of(RequestInputEnum.RUN_ENTITIES)),
                    "requestOptions", getRequestInputConfig(List.of(RequestInputEnum.RUN_OPTIONS)),
                    "requestSources", new FilterJoinConfigEntry(
                            "REQUEST_ID",
                            "REQUEST_ID",
                            RequestDataSourceTableDef.singleton())
                            .withChildConfig(new FilterJoinConfig() {

                                private static final long serialVersionUID = -4208106964370951643L;

                                @Override
                                public Map<String, FilterJoinConfigEntry> getJoinConfig() {
                                    return Map.of(
                                            "environment", new FilterJoinConfigEntry(
                                                    "SOURCE_ID",
                                                    "ENVIRONMENT_ID",
                                                    EnvironmentTableDef.singleton()));
                                }
                            }))

            ;

        }
    }

    /**
     * Passes the id and the new status straight to RequestAPI, which does the update and returns
     * the resulting request.
     */
    @GQLMutation(name = "updateRequestStatus", description = "Update request status")
    public static RequestDataObject updateRequestStatus(Long requestId, CSSRequestStatusEnum requestStatusEnum) {
        return new RequestAPI().updateRequestStatus(requestId, requestStatusEnum);

    }
}
