/*
 * Reads and writes execution rows keyed by execution id. Every method works through the
 * transaction given to the constructor, so its writes commit or roll back with the caller's other
 * work. A change to an execution's status is carried over to the owning request. Ready requests
 * become queued executions, each tied to the active plugin version. From a server context it
 * builds a plugin execution plan, taking the operation class from the plugin's plugin.json. It
 * also maps request ids to execution ids and back, lists context names, and writes an execution
 * row as JSON into a zip.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexSelectPartialStatement;
import jaltenix.css.model.cache.ActivePluginDetailsCache;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.enums.CSSExecutionStatusEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.exceptions.CSSModelMessages;
import jaltenix.css.model.execution.plugin.PluginExecutionPlan;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.css.model.jdbc.entities.PluginDBRow;
import jaltenix.css.model.jdbc.entities.PluginVersionDBRow;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.generated.queries.execution.ExecutionContextNamesQuery;
import jaltenix.css.model.jdbc.generated.queries.execution.ExecutionContextNamesQueryResultRow;
import jaltenix.css.model.plugin.ActivePluginDetails;
import jaltenix.css.model.plugin.PluginZIP;
import jaltenix.css.model.pojo.ExecutionDataObject;
import jaltenix.css.plugin.ExecutionContext;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.exceptions.FlexCheckedException;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;
import jaltenix.ff.common.core.utils.FlexFileUtils;
import jaltenix.ff.common.core.utils.FlexJsonUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The overrides below tell the generic CRUD base which table to use, how to take the id from a
 * data object, and which column index holds the primary key.
 */
public class ExecutionDBAccess extends FlexCrudDBAccess<ExecutionDataObject, ExecutionDBRow, Long> {

    private static final FlexLogger LOG = FlexLogger.getLogger(ExecutionDBAccess.class.getName());

    private static final int EXECUTION_LOG_PURGED_BATCH_SIZE = 100;

    public ExecutionDBAccess(FlexTransaction pFlexTransaction) {
        super(pFlexTransaction);
    }

    @Override
    protected FlexDBTable<ExecutionDBRow> getTableDef() {
        return ExecutionDBRow.getTableDef();
    }

    @Override
    protected Long getId(ExecutionDataObject pDataObject) {
        return pDataObject.getExecutionId();
    }

    @Override
    protected int getPrimaryKeyAttributeIndex() {
        return ExecutionDBRow.EXECUTIONID_INDEX;
    }

    /**
     * Sets the execution's status name and error message, whatever pMessage holds. When the status
     * maps to a request status, the owning request row is updated in the same transaction. A null
     * mapping leaves the request unchanged.
     */
    public void updateExecutionStatus(Long pExecutionId, CSSExecutionStatusEnum pExecutionStatusEnum, String pMessage) throws SQLException {
        String methodName = "updateExecutionStatus";
        LOG.logFinerEntering(methodName, pExecutionId, pExecutionStatusEnum, pMessage);
        ExecutionDBRow row =  ExecutionDBRow.getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), pExecutionId);
        row.setExecutionStatus(pExecutionStatusEnum.name());
        row.setErrorMessage(pMessage);
        row.update(getTransaction());
        CSSRequestStatusEnum reqStatus = pExecutionStatusEnum.getMatchingCSSRequestStatus();
        if (reqStatus != null) {
            LOG.logInfo(methodName, "Update request status to {0} for request {1}",  reqStatus, row.getRequestId());
            RequestDBRow requestDBRow = RequestDBRow.getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), row.getRequestId());
            requestDBRow.setRequestStatus(reqStatus.name());
            requestDBRow.update(getTransaction());
        }
        LOG.logFinerExiting(methodName);
    }

 public List<Long> getRunningExecutionIds() throws SQLException {
        return getExecutionIdsForExecutionStatus(CSSExecutionStatusEnum.RUNNING);
    }

 public List<Long> getQueuedExecutionIds() throws SQLException {
     return getExecutionIdsForExecutionStatus(CSSExecutionStatusEnum.QUEUED);
 }

 /**
  * Returns the ids of all executions whose status column equals the enum name, in the order the
  * statement returns them. The list is empty when none match.
  */
 private List<Long> getExecutionIdsForExecutionStatus(CSSExecutionStatusEnum pStatus) throws SQLException {
     String methodName = "getExecutionIdsForExecutionStatus";
     LOG.logFinerEntering(methodName);
     List<Long> list = new ArrayList<>();
     FlexSelectPartialStatement<ExecutionDBRow> stmt =
             new FlexSelectPartialStatement<>(
                     getTransaction(),
                     ExecutionDBRow.getTableDef(),
                     -1);
     // Only the id column is selected, which is all the loop below reads.
     stmt.select(ExecutionDBRow.EXECUTIONID_NAME);
     FlexDBQueryCriteria query = ExecutionDBRow.getTableDef().createQueryCriteria();
     query.andEqual(ExecutionDBRow.EXECUTIONSTATUS_INDEX, pStatus.name());
     stmt.setQueryCriteria(query);
     stmt.execute();
     for (ExecutionDBRow row : stmt.getRows()) {
         list.add(row.getExecutionId());
     }
     LOG.logFinerExiting(methodName, list);
     return list;
 }

 /**
  * Queues each ready request. The request row is set to QUEUED, and a new execution row is
  * inserted as QUEUED and tied to the active plugin version for the request's application type. An
  * exception stops the loop, so later requests are not queued by that call.
  */
 public void queueExecutionsForReadyRequests() throws SQLException {
     String methodName = "queueExecutionsForReadyRequests";
     LOG.logFinerEntering(methodName);
     List<RequestDBRow> readyRequests = new RequestDBAccess(getTransaction()).getReadyRequestRows();
     for (RequestDBRow requestDBRow : readyRequests) {
         LOG.logInfo(methodName, "Queue execution for request {0} submitted by {1}", requestDBRow.getRequestId(), requestDBRow.getCreatedBy());
         String originalUser = FlexContext.singleton().getUserProfile().getUserName();
         try {
             // Each request's writes are made under its creator's name. The finally block restores
             // the previous user name even when a write fails.
             FlexContext.singleton().getUserProfile().setUserName(requestDBRow.getCreatedBy());
             requestDBRow.setRequestStatus(CSSRequestStatusEnum.QUEUED.name());
             requestDBRow.update(getTransaction());

             ExecutionDBRow executionDBRow =  ExecutionDBRow.getTableDef().createNewRow(getTransaction());
             executionDBRow.setRequestId(requestDBRow.getRequestId());
             ActivePluginDetails activePluginDetails = ActivePluginDetailsCache.singleton().getActivePluginDetails(
                     CSSApplicationTypeEnum.valueOf(requestDBRow.getApplicationType()));
             executionDBRow.setPluginVersionId(activePluginDetails.getActivePluginVersionId());
             executionDBRow.setExecutionStatus(CSSExecutionStatusEnum.QUEUED.name());
             executionDBRow.insert(getTransaction());
         } finally {
             FlexContext.singleton().getUserProfile().setUserName(originalUser);
         }
     }
     LOG.logFinerExiting(methodName);
 }

 /**
  * Keeps the server context as given and adapts a clone for the plugin side. The clone takes its
  * root directory and path separator from the new plan's endpoint. Its execution root is root +
  * separator + "work" + separator + execution id, for example /opt/app, "/" and 42 give
  * /opt/app/work/42.
  */
 public PluginExecutionPlan getPluginExecutionPlan(ExecutionContext pServerContext) throws SQLException {
     String methodName = "getPluginExecutionPlan";
     LOG.logFinerEntering(methodName, pServerContext);
     PluginExecutionPlan plan = new PluginExecutionPlan();
     plan.setServerExecutionContext(pServerContext);

     ExecutionContext pluginExecutionContext = pServerContext.clone();
     pluginExecutionContext.setApplicationRootDirectory(plan.getEndPoint().getEndpointRootDirectory().getAbsolutePath());
     pluginExecutionContext.setPathSeparator(plan.getEndPoint().getPathSeparator());
     pluginExecutionContext.setExecutionRootDirectory(
             pluginExecutionContext.getApplicationRootDirectory() +
                     pluginExecutionContext.getPathSeparator() +
                     "work" + pluginExecutionContext.getPathSeparator() +
                     pluginExecutionContext.getExecutionId());

     plan.setPluginExecutionContext(pluginExecutionContext);
     // The version row gives the plugin id, and plugin code plus version locate the plugin's
     // directory on the server, where plugin.json is read.
     PluginVersionDBRow pluginVersion = PluginVersionDBRow.getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), pServerContext.getPluginVersionId());
     PluginDBRow plugin = PluginDBRow.getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), pluginVersion.getPluginId());
     plan.setPluginCode(plugin.getCode());
     plan.setPluginVersion(pluginVersion.getPluginVersion());

     File pluginVersionFolder = new File(PluginZIP.getPluginVersionDirectoryOnServer(plugin.getCode(), pluginVersion.getPluginVersion()));
     String pluginJson = FlexFileUtils.readFileAsString(new File(pluginVersionFolder, "plugin.json"));
     try {
         JSONObject json = FlexJsonUtils.getJSON(pluginJson);
         JSONArray operations = json.getJSONArray("operations");
         // Picks the first entry in "operations" whose "type" equals the context's operation code
         // and takes its "impl" class name. When nothing matches, orElseThrow throws
         // NoSuchElementException, which the catch below does not handle.
         String  operationImplClazz = (String) operations
                 .toList().
                 stream().map(o -> (Map<String, Object>) o)
                 .filter(o -> ((String) o.get("type"))
                         .equals(pServerContext.getOperationCode()))
                 .map(o -> o.get("impl"))
                 .findFirst().orElseThrow();
         plan.setPluginOpImplClazz(operationImplClazz);
     }
     catch (FlexCheckedException pE) {
         throw new FlexFrameworkException(pE);
     }

     LOG.logFinerExiting(methodName, plan);
     return plan;


}

    /**
     * Unlike getRequestIdForExecutionId, a missing row is an error here. It throws
     * FlexAPIException with EXC_EXECUTION_NOT_FOUND_FOR_REQUEST_ID and the request id.
     */
    public Long getExecutionIdForRequestId(Long pRequestId) throws SQLException {
        String methodName = "getExecutionIdForRequestId";
        LOG.logFinerEntering(methodName, pRequestId);
        ExecutionDBRow executionRow = getExecutionDBRowForRequestId(pRequestId);
        if (executionRow == null) {
            throw new FlexAPIException(CSSModelMessages.EXC_EXECUTION_NOT_FOUND_FOR_REQUEST_ID, pRequestId);
        }
        Long executionId = executionRow.getExecutionId();

        LOG.logFinerExiting(methodName, executionId);
        return executionId;
    }

    /**
     * Uses selectOne, so it expects at most one execution per request, which is what
     * queueExecutionsForReadyRequests creates. It can return null, and callers check for that.
     */
    private ExecutionDBRow getExecutionDBRowForRequestId(Long pRequestId) throws SQLException {
        FlexDBQueryCriteria criteria = ExecutionDBRow.getTableDef().createQueryCriteria();
        criteria.andEqual(ExecutionDBRow.REQUESTID_INDEX, pRequestId);
        return ExecutionDBRow.getTableDef().selectOne(getTransaction(), criteria);
    }


    /**
     * Reads only the request id column by primary key and returns null when no execution has that
     * id.
     */
    public Long getRequestIdForExecutionId(Long pExecutionId) throws SQLException {
        String methodName = "getRequestIdForExecutionId";
        LOG.logFinerEntering(methodName, pExecutionId);
        Long requestId = ExecutionDBRow.getTableDef()
                                       .selectLongColumnByPrimaryKey(getTransaction(), pExecutionId, ExecutionDBRow.REQUESTID_NAME)
                                       .orElse(null)
                                       ;
        LOG.logFinerExiting(methodName, requestId);
        return requestId;
    }

    public List<String> getDistinctContextNamesForExecutionId(Long pExecutionId) throws SQLException {
        String methodName = "getDistinctContextNamesForExecutionId";
        LOG.logFinerEntering(methodName, pExecutionId);
        ExecutionContextNamesQuery query = new ExecutionContextNamesQuery();
        query.setBindExecutionId(pExecutionId);
        List<ExecutionContextNamesQueryResultRow> rows = query.selectAll(getTransaction(), -1);
        // The list always starts with an empty-string entry, followed by each non-empty context
        // name in query order. Null or empty names are skipped, which is why the capacity is the
        // row count plus one. Rows "A", "" and "B" give ["", "A", "B"].
        List<String> names = new ArrayList<>(rows.size() + 1);
        names.add("");
        for(ExecutionContextNamesQueryResultRow row : rows) {
            if (FlexCommonUtils.isNotEmpty(row.getContextName())) {
                names.add(row.getContextName());
            }
        }
        LOG.logFinerExiting(methodName, names);
        return names;
    }

    /**
     * Adds one entry named after the execution id, such as Execution-42.json, holding the row as
     * JSON encoded in the platform default charset. The entry is closed here, while the stream
     * stays open for the caller. With no execution row the stream is untouched and null is
     * returned.
     */
    public ExecutionDBRow writeExecutionRowForRequestIdToZip(ZipOutputStream pZipOutputStream,
                                                             Long pRequestId) throws IOException, SQLException {
        String methodName = "writeExecutionRowForRequestIdToZip";
        LOG.logInfoEntering(methodName);
        ExecutionDBRow execRow = getExecutionDBRowForRequestId(pRequestId);

        if (execRow != null) {
            ZipEntry entry = new ZipEntry("Execution-" + execRow.getExecutionId() + ".json");
            pZipOutputStream.putNextEntry(entry);
            pZipOutputStream.write(new LogsDownloadJSONMapper().rowToJSON(execRow).getBytes());
            pZipOutputStream.closeEntry();
        }

        LOG.logInfoExiting(methodName, execRow);

        return execRow;
    }
}
