package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.core.dataaccess.pojo.common.PaginatedResponse;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.util.function.Consumer;

/**
 * Create, read, update, patch, delete and list of one kind of data object, each call in its own transaction and
 * each result passed through its access check hook before the caller gets it (or the write is committed).
 */
public abstract class AbstractCSSCrudAPI<D extends FlexDataObject, R extends FlexDBRow<D, R>, K, A extends FlexCrudDBAccess<D, R, K>>
		extends AbstractCSSAPI {

	private static final FlexLogger LOG = FlexLogger.getLogger(AbstractCSSCrudAPI.class.getName());

	protected abstract FlexSecurityObjectType getFlexSecurityObjectType();

	protected abstract A getDBAccess(FlexTransaction pTransaction);

	/**
	 * Runs the code in a new transaction of this API; a failure goes through handleException.
	 */
	protected <T> T useTransaction(String pMethodName, CSSTransactionRunner<T> pRunner) {
		// The transaction is closed whether the runner returns or throws, and it is closed before
		// handleException runs.
		try (CSSAPITransaction transaction = initiateTransaction(pMethodName)) {
			return pRunner.run(transaction);
		} catch (Exception e) {
			throw handleException(e);
		}
	}

	/**
	 * The data object with the id, or null when there is none.
	 */
	public D getById(K pId) {
		String methodName = "getById";
		LOG.logInfoEntering(methodName, pId);
		D pojo = useTransaction(methodName, t -> {
			D found = getDBAccess(t).getById(pId);
			// A missing row is not checked, and it is returned as null.
			if (found != null) {
				doPostReadAccessCheck(found);
			}
			return found;
		});
		LOG.logInfoExiting(methodName, pojo);
		return pojo;
	}

	public D create(D pInput) {
		return write("create", pInput, t -> getDBAccess(t).create(pInput), this::doPostCreateAccessCheck);
	}

	public D update(D pInput) {
		// This check runs before any transaction is opened. Its exception reaches the caller
		// directly, not through handleException.
		doPreUpdateAccessCheck(pInput);
		return write("update", pInput, t -> getDBAccess(t).update(pInput), this::doPostUpdateAccessCheck);
	}

	public D patch(D pInput) {
		doPreUpdateAccessCheck(pInput);
		return write("patch", pInput, t -> getDBAccess(t).patch(pInput), this::doPostUpdateAccessCheck);
	}

	/**
	 * Deletes the data object with the id; returns what was deleted, or null when there was none.
	 */
	public D delete(K pId) {
		// Delete has no check before the write. The check after it sees the deleted object before
		// the commit.
		return write("delete", pId, t -> getDBAccess(t).delete(pId), this::doPostDeleteAccessCheck);
	}

	/**
	 * Runs the write in a new transaction, passes what it wrote (when anything) through the check and commits.
	 */
	private D write(String pMethodName, Object pInput, CSSTransactionRunner<D> pWrite, Consumer<D> pCheck) {
		LOG.logInfoEntering(pMethodName, pInput);
		D result = useTransaction(pMethodName, t -> {
			D written = pWrite.run(t);
			// When nothing was written, no check runs, but the transaction is still committed.
			if (written != null) {
				pCheck.accept(written);
			}
			// The commit comes after the check, so a refusal throws before anything is committed.
			t.commit();
			return written;
		});
		LOG.logInfoExiting(pMethodName, result);
		return result;
	}

	public PaginatedResponse<D> getDataObjectsByQueryAndOrderCriteria(FlexDBQueryCriteria pQuery, FlexDBOrderByCriteria pOrderBy,
																	  FlexPageInput pPageInput) {
		String methodName = "getDataObjectsByQueryAndOrderCriteria";
		LOG.logInfoEntering(methodName, pQuery, pOrderBy, pPageInput);
		PaginatedResponse<D> response = useTransaction(methodName, t -> {
			PaginatedResponse<D> page = getDBAccess(t).getDataObjectsByQueryAndOrderCriteria(pQuery, pOrderBy, pPageInput);
			// One refused item fails the whole page.
			page.getItems().forEach(this::doPostReadAccessCheck);
			return page;
		});
		LOG.logInfoExiting(methodName, response.getItems().size());
		return response;
	}

	/** Hook: refuses a data object that was read, when the caller may not read it. */
	protected void doPostReadAccessCheck(D pDataObject) {
	}

	/** Hook: refuses a written data object (before the commit), when the caller may not update it. */
	protected void doPostUpdateAccessCheck(D pDataObject) {
	}

	/** Hook: refuses a created data object (before the commit). */
	protected void doPostCreateAccessCheck(D pDataObject) {
	}

	/** Hook: refuses a deleted data object (before the commit). */
	protected void doPostDeleteAccessCheck(D pDataObject) {
	}

	/** Hook: refuses an update or patch before it is made. */
	protected void doPreUpdateAccessCheck(D pInput) {
	}
}
