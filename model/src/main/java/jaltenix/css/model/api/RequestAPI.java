/*
 * Runs request operations for the data layer, each inside a transaction. Create, resubmit and
 * status changes each run in useTransaction and commit inside the lambda before returning the
 * result. Scheduled requests are handled in two steps: one transaction lists the due ids, and each
 * id is then promoted in a transaction of its own. Object-level security and the security object
 * type are turned off here, so getById and downloadLogs check the request row's read access
 * themselves for any caller who is not an administrator.
 */
package jaltenix.css.model.api;

import jaltenix.core.dataaccess.exceptions.FlexRowNotFoundException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.jdbc.ExecutionDBAccess;
import jaltenix.css.model.jdbc.ExecutionLogsDBAccess;
import jaltenix.css.model.jdbc.RequestDBAccess;
import jaltenix.css.model.jdbc.ScheduledRequestDBAccess;
import jaltenix.css.model.jdbc.entities.ExecutionDBRow;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.pojo.RequestCreatePojo;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.pojo.ResubmitRequestInput;
import jaltenix.css.model.security.CSSSecurityManager;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 * Request transactionality/api operations.
 */
public class RequestAPI extends AbstractCSSCrudAPI<RequestDataObject, RequestDBRow, Long, RequestDBAccess>
{
    private static final FlexLogger LOG = FlexLogger.getLogger(RequestAPI.class.getName());

    /** {@inheritDoc} */
    @Override
    protected RequestDBAccess getDBAccess(FlexTransaction pTransaction)
    {
        return new RequestDBAccess(pTransaction);
    }

    protected boolean isObjectLevelSecuritySupported()
    {
        // Request read access is checked separately in getById and downloadLogs.
        return false;
    }

    /**
     * Create a new request.
     * @param pPojo the pojo containing all of the request data
     * @return the new request pojo
     */
    public RequestDataObject createRequest(RequestCreatePojo pPojo)
    {
        String methodName = "createRequest";
        LOG.logInfoEntering(methodName, pPojo);
        // The commit is reached only after createRequest returns without throwing; the same
        // pattern is used by the other useTransaction methods below.
        RequestDataObject request = useTransaction(methodName, t -> {
            RequestDataObject newRequest = getDBAccess(t).createRequest(pPojo);
            t.commit();
            return newRequest;
        });
        LOG.logInfoExiting(methodName, request);
        return request;
    }

    public RequestDataObject resubmitRequest(ResubmitRequestInput pInput)
    {
        String methodName = "resubmitRequest";
        LOG.logInfoEntering(methodName, pInput);

        RequestDataObject request = useTransaction(methodName, t -> {
            RequestDataObject response = getDBAccess(t).resubmitRequest(pInput);
            t.commit();
            return response;
        });
        LOG.logInfoExiting(methodName);
        return request;
    }

    /**
     * Update the processing status of this request.
     * @param pRequestId the request id
     * @param pRequestStatusEnum the new status of the request
     * @return the updated request pojo
     */
    public RequestDataObject updateRequestStatus(Long pRequestId, CSSRequestStatusEnum pRequestStatusEnum)
    {
        String methodName = "updateRequestStatus";
        LOG.logInfoEntering(methodName, pRequestId, pRequestStatusEnum);

        RequestDataObject request = useTransaction(methodName, t -> {
            RequestDataObject response = getDBAccess(t).updateRequestStatus(pRequestId, pRequestStatusEnum);
            t.commit();
            return response;
        });
        LOG.logInfoExiting(methodName);
        return request;
    }

    /**
     * The ids are returned after this transaction has closed, so a listed request can change
     * before promoteDueScheduledRequest is called for it.
     */
    public List<Long> getDueScheduledRequestIds()
    {
        String methodName = "getDueScheduledRequestIds";
        LOG.logInfoEntering(methodName);

        List<Long> requestIds = useTransaction(methodName, t -> {
            List<Long> ids = new ScheduledRequestDBAccess(t).getDueScheduledRequestIds();
            t.commit();
            return ids;
        });
        LOG.logInfoExiting(methodName, requestIds);

        return requestIds;
    }

    /**
     * Each promotion commits in its own transaction, so a failure for one id does not undo
     * promotions already made for other ids.
     */
    public boolean promoteDueScheduledRequest(Long pRequestId)
    {
        String methodName = "promoteDueScheduledRequest";
        LOG.logInfoEntering(methodName, pRequestId);

        boolean promoted = useTransaction(methodName, t -> {
            boolean result = new ScheduledRequestDBAccess(t).promoteScheduledRequest(pRequestId);
            t.commit();
            return result;
        });
        LOG.logInfoExiting(methodName, promoted);

        return promoted;
    }

    /** {@inheritDoc} */
    @Override
    protected FlexSecurityObjectType getFlexSecurityObjectType()
    {
        // Request read access is checked separately in getById and downloadLogs.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public RequestDataObject getById(Long pId)
    {
        String methodName = "getById";
        LOG.logInfoEntering(methodName, pId);
        RequestDataObject pojo = null;

        // A non-administrator gets a row select plus a read access check before the data object is
        // loaded. An administrator skips straight to the load.
        try (CSSAPITransaction transaction = initiateTransaction(methodName))
        {
            // Only allow administrators to ignore read permission checking.
            if (!new CSSSecurityManager().isAdministrator())
            {
                // First we need the row for the read access check.
                RequestDBRow row = RequestDBRow.getTableDef().selectByPrimaryKey(transaction, pId);

                // A missing row skips the check here. The null pojo from the later load is then
                // reported as not found.
                if (row != null)
                {
                    row.checkReadAccess(transaction);
                }
            }

            RequestDBAccess db = new RequestDBAccess(transaction);
            pojo = db.getById(pId);
        }
        catch (Exception e)
        {
            throw handleException(e);
        }

        // CHECKSTYLE:SUPPRESS NextLine
        if (pojo == null)
        {
            // This is thrown after the transaction has closed and outside the catch block, so it
            // reaches the caller without passing through handleException.
            throw new FlexRowNotFoundException(pId, "Request");
        }

        LOG.logInfoExiting(methodName, pojo);
        return pojo;
    }

    /**
     * Write the request, execution, and execution logs to zip output stream.
     * @param pOutputStream output stream
     * @param pRequestId request identifier
     */
    public void downloadLogs(OutputStream pOutputStream, Long pRequestId)
    {
        String methodName = "downloadLogs";
        LOG.logInfoEntering(methodName, pOutputStream, pRequestId);

        // This is declared outside the try so the finally block can close it. It stays null if the
        // access check throws before the stream is created.
        ZipOutputStream zipOutputStream = null;

        try (CSSAPITransaction transaction = initiateTransaction(methodName))
        {
            // Check that the user can see the request before continuing.
            checkRequestReadAccess(pRequestId, transaction);

            // User is good.  Proceed with download procedure.
            zipOutputStream = new ZipOutputStream(pOutputStream);
            // For administrators, checkRequestReadAccess selects nothing, so this is the first
            // existence check for them. For other callers, the row is read a second time here.
            RequestDBRow row = RequestDBRow.getTableDef().selectByPrimaryKey(transaction, pRequestId);
            if (row == null)
            {
                throw new FlexRowNotFoundException(pRequestId, "Request");
            }
            getDBAccess(transaction).writeRequestRowDataToZip(zipOutputStream, row);

            // The zip gets the request entry first, then the execution entry. Logs are added only
            // when an execution row comes back.
            ExecutionDBRow execRow = new ExecutionDBAccess(transaction).writeExecutionRowForRequestIdToZip(zipOutputStream, pRequestId);
            // CHECKSTYLE:SUPPRESS NextLine
            if (execRow != null)
            {
                // Using the execution row, write all the execution logs to the zip file.
                new ExecutionLogsDBAccess(transaction).writeExecutionLogsToZip(zipOutputStream, execRow.getExecutionId());
            }
        }
        catch (Exception e)
        {
            LOG.logInfo(methodName, e, "Exception during request logs download.");
            // The exception is logged at info level, then converted by handleException, so the
            // caller never sees the raw exception type.
            throw handleException(e);
        }
        finally
        {
            // The zip stream is closed first, which writes its remaining zip data to
            // pOutputStream. The caller's stream is then closed as well, on success and on failure
            // alike, so the caller must not write to it afterwards.
            FlexCommonUtils.close(zipOutputStream);
            FlexCommonUtils.close(pOutputStream);
        }

        LOG.logInfoExiting(methodName);
    }

    /**
     * The caller supplies the transaction the row is read in. Administrators pass without any
     * select. For other callers, a missing id throws FlexRowNotFoundException here, whereas
     * getById only reports a missing row after the data object load.
     */
    public void checkRequestReadAccess(Long pRequestId, CSSAPITransaction pTransaction) throws SQLException
    {
        if (!new CSSSecurityManager().isAdministrator())
        {
            RequestDBRow row = RequestDBRow.getTableDef().selectByPrimaryKey(pTransaction, pRequestId);
            if (row == null)
            {
                throw new FlexRowNotFoundException(pRequestId, "Request");
            }
            row.checkReadAccess(pTransaction);
        }
    }

}
