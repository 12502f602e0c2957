/*
 * Holds one request row and resolves related data for GraphQL queries. The row covers status,
 * trigger, run type, timing, audit columns and the ids of a linked process definition, plan and
 * plan migration. Plain fields go through getters and setters; each method that takes a
 * DataFetchingEnvironment looks up a named DataLoader in that environment and queues a load keyed
 * by the request id or by one of the linked ids. The run type steers two of those methods: it
 * picks the loader for steps and decides whether migration steps are loaded at all. The three
 * linked-object methods skip the loader and return an already completed future holding null when
 * their id is missing.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.core.security.pojo.FlxUserDataObject;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestTriggerTypeEnum;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import graphql.schema.DataFetchingEnvironment;

import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import org.dataloader.DataLoader;

public class RequestDataObject extends FlexDataObject {

    private static final long serialVersionUID = 8401256872918539715L;

    private Long mRequestId;

    /**
     * Name is the only field annotated Nullable; setName and getName carry the same annotation.
     */
    @Nullable
    private String mName;

    private CSSApplicationTypeEnum mApplicationType;

    private Timestamp mEndTime;

    private Long mRequestedByUserId;

    private Timestamp mRequestedOn;

    private CSSRequestStatusEnum mRequestStatus;

    private Timestamp mScheduleRunTime;

    private RequestTriggerTypeEnum mTriggerType;

    private Long mOriginRequestId;

    /**
     * Read by getRequestSteps and getPlanMigrationSteps; only the MIGRATION value changes their
     * behaviour.
     */
    private CSSRunTypeEnum mRunType;

    private Long mProcessDefinitionId;

    private Long mPlanId;

    /**
     * Key for getPlanMigration and, for migration runs, for getPlanMigrationSteps.
     */
    private Long mPlanMigrationId;

    private Timestamp mStartTime;

    private Timestamp mCreatedOn;

    private String mCreatedBy;

    private Timestamp mUpdatedOn;

    private String mUpdatedBy;

    private Integer mVersionNumber;

    public Long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(Long pRequestId) {
        this.mRequestId = pRequestId;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    public void setName(@Nullable String pName) {
        this.mName = pName;
    }

    public CSSApplicationTypeEnum getApplicationType() {
        return mApplicationType;
    }

    public void setApplicationType(CSSApplicationTypeEnum pApplicationType) {
        this.mApplicationType = pApplicationType;
    }

    /**
     * End time, schedule run time, trigger type, origin request id and start time are marked
     * nullable for queries; the id and status getters are not.
     */
    @GraphQueryFieldMeta(nullable = true)
    public Timestamp getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Timestamp pEndTime) {
        this.mEndTime = pEndTime;
    }

    public Long getRequestedByUserId() {
        return mRequestedByUserId;
    }

    public void setRequestedByUserId(Long pRequestedByUserId) {
        this.mRequestedByUserId = pRequestedByUserId;
    }

    public Timestamp getRequestedOn() {
        return mRequestedOn;
    }

    public void setRequestedOn(Timestamp pRequestedOn) {
        this.mRequestedOn = pRequestedOn;
    }

    public CSSRequestStatusEnum getRequestStatus() {
        return mRequestStatus;
    }

    public void setRequestStatus(CSSRequestStatusEnum pRequestStatus) {
        this.mRequestStatus = pRequestStatus;
    }

    @GraphQueryFieldMeta(nullable = true)
    public Timestamp getScheduleRunTime() {
        return mScheduleRunTime;
    }

    public void setScheduleRunTime(Timestamp pScheduleRunTime) {
        this.mScheduleRunTime = pScheduleRunTime;
    }

    @GraphQueryFieldMeta(nullable = true)
    public RequestTriggerTypeEnum getTriggerType() {
        return mTriggerType;
    }

    public void setTriggerType(RequestTriggerTypeEnum pTriggerType) {
        this.mTriggerType = pTriggerType;
    }

    @GraphQueryFieldMeta(nullable = true)
    public Long getOriginRequestId() {
        return mOriginRequestId;
    }

    public void setOriginRequestId(Long pOriginRequestId) {
        this.mOriginRequestId = pOriginRequestId;
    }

    public CSSRunTypeEnum getRunType() {
        return mRunType;
    }

    public void setRunType(CSSRunTypeEnum pRunType) {
        this.mRunType = pRunType;
    }

    @GraphQueryFieldMeta(nullable = true)
    public Timestamp getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Timestamp pStartTime) {
        this.mStartTime = pStartTime;
    }

    public Timestamp getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(Timestamp pCreatedOn) {
        this.mCreatedOn = pCreatedOn;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String pCreatedBy) {
        this.mCreatedBy = pCreatedBy;
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<FlxUserDataObject> getCreatedByUser(DataFetchingEnvironment environment) {
        DataLoader<String, FlxUserDataObject> loader = environment.getDataLoader("usersByName");
        return loader.load(getCreatedBy(), environment);
    }

    public Timestamp getUpdatedOn() {
        return mUpdatedOn;
    }

    public void setUpdatedOn(Timestamp pUpdatedOn) {
        this.mUpdatedOn = pUpdatedOn;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    public void setUpdatedBy(String pUpdatedBy) {
        this.mUpdatedBy = pUpdatedBy;
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<FlxUserDataObject> getUpdatedByUser(DataFetchingEnvironment environment) {
        DataLoader<String, FlxUserDataObject> loader = environment.getDataLoader("usersByName");
        return loader.load(getUpdatedBy(), environment);
    }

    @GraphQueryFieldMeta(nullable = true)
    public Integer getVersionNumber() {
        return mVersionNumber;
    }

    public void setVersionNumber(Integer pVersionNumber) {
        this.mVersionNumber = pVersionNumber;
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<RequestInputDataObject> getRequestSteps(DataFetchingEnvironment pEnvironment) {
        // Calling equals on the constant avoids a NullPointerException for a null run type and
        // sends that case to requestSteps. For example, a MIGRATION request with id 7 loads key 7
        // from requestMigrationSteps, while any other or missing run type loads key 7 from
        // requestSteps.
        final String loaderKey = CSSRunTypeEnum.MIGRATION.equals(getRunType())
                                ? "requestMigrationSteps"
                                : "requestSteps";

         DataLoader<Long, RequestInputDataObject> loader = pEnvironment.getDataLoader(loaderKey);
         return loader.load(getRequestId(), pEnvironment);
    }

    /**
     * Entities, run options, data sources and schedule inputs each come from their own loader
     * keyed by the request id, so one query over many requests can batch each kind separately.
     */
    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<RequestInputDataObject> getRequestEntities(DataFetchingEnvironment pEnvironment) {
         DataLoader<Long, RequestInputDataObject> loader = pEnvironment.getDataLoader("requestEntities");
         return loader.load(getRequestId(), pEnvironment);
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<RequestInputDataObject> getRequestOptions(DataFetchingEnvironment pEnvironment) {
         DataLoader<Long, RequestInputDataObject> loader = pEnvironment.getDataLoader("requestRunOptions");
         return loader.load(getRequestId(), pEnvironment);
    }

    /**
     * Not marked nullable, unlike the single-object lookups around it; it returns a list per
     * request id from requestDataSources.
     */
    public CompletableFuture<List<RequestDataSourceDataObject>> getRequestSources(DataFetchingEnvironment pEnvironment) {
         DataLoader<Long, List<RequestDataSourceDataObject>> loader = pEnvironment.getDataLoader("requestDataSources");
         return loader.load(getRequestId(), pEnvironment);
    }

    @GraphQueryFieldMeta(nullable = true)
    @Nullable
    public Long getProcessDefinitionId() {
        return mProcessDefinitionId;
    }

    public void setProcessDefinitionId(Long pProcessDefinitionId) {
        this.mProcessDefinitionId = pProcessDefinitionId;
    }

    @GraphQueryFieldMeta(nullable = true)
    @Nullable
    public Long getPlanId() {
        return mPlanId;
    }

    public void setPlanId(Long pPlanId) {
        this.mPlanId = pPlanId;
    }

    @GraphQueryFieldMeta(nullable = true)
    public Long getPlanMigrationId() {
        return mPlanMigrationId;
    }

    public void setPlanMigrationId(Long pPlanMigrationId) {
        this.mPlanMigrationId = pPlanMigrationId;
    }

    /**
     * Process definition id is nullable; without one there is no process definition to load.
     */
    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<ProcessDefinitionDataObject> getProcessDefinition(DataFetchingEnvironment environment) {
        // The completed future lets callers chain on the result in the same way whether or not a
        // lookup happened, and it keeps a null key out of the loader.
        if (getProcessDefinitionId() == null) {
            return CompletableFuture.completedFuture(null);
        }
        DataLoader<Long, ProcessDefinitionDataObject> loader = environment.getDataLoader("processDefinition");
        return loader.load(getProcessDefinitionId(), environment);
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<CssPlanDataObject> getPlan(DataFetchingEnvironment environment) {
        // Same guard as the process definition: a missing plan id gives an already completed null
        // future and no call to the plan loader.
        if (getPlanId() == null) {
            return CompletableFuture.completedFuture(null);
        }
        DataLoader<Long, CssPlanDataObject> loader = environment.getDataLoader("plan");
        return loader.load(getPlanId(), environment);
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<CssPlanMigrationDataObject> getPlanMigration(DataFetchingEnvironment environment) {
        // Guarded like the plan lookup; for example, a request whose plan migration id is null
        // never touches the planMigration loader.
        if (getPlanMigrationId() == null) {
            return CompletableFuture.completedFuture(null);
        }
        DataLoader<Long, CssPlanMigrationDataObject> loader = environment.getDataLoader("planMigration");
        return loader.load(getPlanMigrationId(), environment);
    }

    /**
     * Executions come back as a list per request id from requestExecutions, each one an
     * ExecutionDataObject that can in turn resolve its own users and plugin version.
     */
    public CompletableFuture<List<ExecutionDataObject>> getRequestExecutions(DataFetchingEnvironment environment) {
        DataLoader<Long, List<ExecutionDataObject>> loader = environment.getDataLoader("requestExecutions");
        return loader.load(getRequestId(), environment);
    }

    /**
     * Outputs are listed per request id from requestOutputs and, like executions, are not marked
     * nullable.
     */
    public CompletableFuture<List<RequestOutputDataObject>> getRequestOutputs(DataFetchingEnvironment pEnvironment) {
        DataLoader<Long, List<RequestOutputDataObject>> loader = pEnvironment.getDataLoader("requestOutputs");
        return loader.load(getRequestId(), pEnvironment);

    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<List<PlanMigrationStepDataObject>> getPlanMigrationSteps(DataFetchingEnvironment pEnvironment) {
        // Only MIGRATION requests reach the loader; for any other run type, including null, the
        // method itself returns null instead of a future.
        if (!CSSRunTypeEnum.MIGRATION.equals(getRunType())) {
            return null;
        }

        // Unlike the other list lookups, this one is keyed by the plan migration id rather than
        // the request id, so migration requests with the same plan migration id share one key.
        DataLoader<Long, List<PlanMigrationStepDataObject>> loader = pEnvironment.getDataLoader("planMigrationSteps");
        return loader.load(getPlanMigrationId(), pEnvironment);
    }

    @GraphQueryFieldMeta(nullable = true)
    public CompletableFuture<RequestInputDataObject> getRequestSchedule(DataFetchingEnvironment pEnvironment) {
        // Schedule inputs are read per request id from requestScheduleInputs and come back as the
        // same RequestInputDataObject type as steps, entities and options.
        DataLoader<Long, RequestInputDataObject> loader = pEnvironment.getDataLoader("requestScheduleInputs");
        return loader.load(getRequestId(), pEnvironment);
    }

}
