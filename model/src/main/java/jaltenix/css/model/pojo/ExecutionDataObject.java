/*
 * Holds one execution row tied to a request and a plugin version: its status, start and end times,
 * error text, audit columns, a version number and two purge flags. Plain fields are read and
 * written through getters and setters, while three methods that take a DataFetchingEnvironment
 * resolve related objects lazily. Each of those methods looks up a named DataLoader in the
 * environment and queues a load by a key held on this object: the creator name, the updater name
 * or the plugin version id. The environment must therefore have loaders registered under those
 * names before these methods are called.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.core.security.pojo.FlxUserDataObject;
import jaltenix.css.model.enums.CSSExecutionStatusEnum;

import graphql.schema.DataFetchingEnvironment;

import java.sql.Timestamp;
import java.util.concurrent.CompletableFuture;

import org.dataloader.DataLoader;

public class ExecutionDataObject extends FlexDataObject {

    private static final long serialVersionUID = 3264763947343688290L;

    private Long mExecutionId;

    private Timestamp mEndTime;

    private CSSExecutionStatusEnum mExecutionStatus;

    private String mErrorMessage;

    private Long mPluginVersionId;

    private Long mRequestId;

    private Timestamp mStartTime;

    private Timestamp mCreatedOn;

    private String mCreatedBy;

    private Timestamp mUpdatedOn;

    private String mUpdatedBy;

    private Integer mVersionNumber;

    /**
     * Both purge flags are primitive booleans, so they read false until set rather than null.
     */
    private boolean mFinePurged;

    private boolean mLogPurged;

    public Long getExecutionId() {
        return mExecutionId;
    }

    public void setExecutionId(Long pExecutionId) {
        this.mExecutionId = pExecutionId;
    }

    /**
     * End time, error message, start time and version number are marked nullable for queries; the
     * timestamps stay null until a setter is called.
     */
    @GraphQueryFieldMeta(nullable = true)
    public Timestamp getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Timestamp pEndTime) {
        this.mEndTime = pEndTime;
    }

    public CSSExecutionStatusEnum getExecutionStatus() {
        return mExecutionStatus;
    }

    public void setExecutionStatus(CSSExecutionStatusEnum pExecutionStatus) {
        this.mExecutionStatus = pExecutionStatus;
    }

    @GraphQueryFieldMeta(nullable = true)
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String pErrorMessage) {
        this.mErrorMessage = pErrorMessage;
    }

    public Long getPluginVersionId() {
        return mPluginVersionId;
    }

    public void setPluginVersionId(Long pPluginVersionId) {
        this.mPluginVersionId = pPluginVersionId;
    }

    public Long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(Long pRequestId) {
        this.mRequestId = pRequestId;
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

    /**
     * Resolves the creator by passing the createdBy name as the key to the usersByName loader,
     * with the environment as the key context. The returned future completes when the loader
     * dispatches its batch, which lets many rows share one user lookup.
     */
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

    /**
     * Same lookup as getCreatedByUser but keyed by the updater name, so both user fields go
     * through the usersByName loader.
     */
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

    /**
     * Keyed by the plugin version id through the pluginVersionById loader; unlike the two user
     * lookups, it is not marked nullable for queries.
     */
    public CompletableFuture<PluginVersionDataObject> getPluginVersion(DataFetchingEnvironment environment) {
        DataLoader<Long, PluginVersionDataObject> loader = environment.getDataLoader("pluginVersionById");
        return loader.load(getPluginVersionId(), environment);
    }

    public boolean isFinePurged() {
        return mFinePurged;
    }

    public void setFinePurged(boolean pFinePurged) {
        this.mFinePurged = pFinePurged;
    }

    public boolean isLogPurged() {
        return mLogPurged;
    }

    public void setLogPurged(boolean pLogPurged) {
        this.mLogPurged = pLogPurged;
    }
}
