package jaltenix.css.model.api;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.core.dataaccess.pojo.common.PaginatedResponse;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.css.model.security.CSSAccessChecker;
import jaltenix.css.model.security.CSSSecurityManager;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Create, read, update, patch, delete and list of one kind of data object, each call in its own transaction and
 * each result passed through its access check hook before the caller gets it (or the write is committed).
 *
 * @param <D> the data object
 * @param <R> the row
 * @param <K> the primary key
 * @param <A> the DB access
 */
public abstract class AbstractCSSCrudAPI<D extends FlexDataObject, R extends FlexDBRow<D, R>, K, A extends FlexCrudDBAccess<D, R, K>>
		extends AbstractCSSAPI {

	private static final FlexLogger LOG = FlexLogger.getLogger(AbstractCSSCrudAPI.class.getName());

	/**
	 * The security object type of the data objects, or null when they have none of their own.
	 */
	protected abstract FlexSecurityObjectType getFlexSecurityObjectType();

	/**
	 * The DB access of the data objects, working in the transaction.
	 */
	protected abstract A getDBAccess(FlexTransaction pTransaction);

	/**
	 * True when access to the data objects is granted per object (see the access check hooks); by default, when they
	 * have a security object type.
	 */
	protected boolean isObjectLevelSecuritySupported() {
		return getFlexSecurityObjectType() != null;
	}

	/**
	 * Use a transaction to run code that returns a value.
	 * @param pMethodName method name for logging
	 * @param pRunner the code to run
	 * @param <T> the return type of the code
	 * @return the value returned by executing the code
	 */
	protected <T> T useTransaction(String pMethodName, CSSTransactionRunner<T> pRunner) {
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
			if (found != null) {
				doPostReadAccessCheck(found);
			}
			return found;
		});
		LOG.logInfoExiting(methodName, pojo);
		return pojo;
	}

	/**
	 * Creates the data object; it is committed only when the caller may update the result.
	 */
	public D create(D pInput) {
		String methodName = "create";
		LOG.logInfoEntering(methodName, pInput);
		D newPojo = useTransaction(methodName, t -> {
			D created = getDBAccess(t).create(pInput);
			doPostCreateAccessCheck(created);
			t.commit();
			return created;
		});
		LOG.logInfoExiting(methodName, newPojo);
		return newPojo;
	}

	/**
	 * Replaces the stored data object; checked before on what is stored and after on the result.
	 */
	public D update(D pInput) {
		String methodName = "update";
		LOG.logInfoEntering(methodName, pInput);
		doPreUpdateAccessCheck(pInput);
		D newPojo = useTransaction(methodName, t -> {
			D updated = getDBAccess(t).update(pInput);
			doPostUpdateAccessCheck(updated);
			t.commit();
			return updated;
		});
		LOG.logInfoExiting(methodName, newPojo);
		return newPojo;
	}

	/**
	 * Changes the stored data object where the input has values; checked before on what is stored and after on the
	 * result.
	 */
	public D patch(D pInput) {
		String methodName = "patch";
		LOG.logInfoEntering(methodName, pInput);
		doPreUpdateAccessCheck(pInput);
		D newPojo = useTransaction(methodName, t -> {
			D patched = getDBAccess(t).patch(pInput);
			doPostUpdateAccessCheck(patched);
			t.commit();
			return patched;
		});
		LOG.logInfoExiting(methodName, newPojo);
		return newPojo;
	}

	/**
	 * Deletes the data object with the id; returns what was deleted, or null when there was none.
	 */
	public D delete(K pId) {
		String methodName = "delete";
		LOG.logInfoEntering(methodName, pId);
		D deletedPojo = useTransaction(methodName, t -> {
			D deleted = getDBAccess(t).delete(pId);
			if (deleted != null) {
				doPostDeleteAccessCheck(deleted);
			}
			t.commit();
			return deleted;
		});
		LOG.logInfoExiting(methodName, deletedPojo);
		return deletedPojo;
	}

	/**
	 * One page of the data objects that match the criteria, in that order; objects the caller may not read are left
	 * out.
	 */
	public PaginatedResponse<D> getDataObjectsByQueryAndOrderCriteria(FlexDBQueryCriteria pQuery, FlexDBOrderByCriteria pOrderBy,
																	  FlexPageInput pPageInput) {
		String methodName = "getDataObjectsByQueryAndOrderCriteria";
		LOG.logInfoEntering(methodName, pQuery, pOrderBy, pPageInput);
		PaginatedResponse<D> response = useTransaction(methodName, t -> {
			PaginatedResponse<D> page = getDBAccess(t).getDataObjectsByQueryAndOrderCriteria(pQuery, pOrderBy, pPageInput);
			List<D> readable = new ArrayList<>(page.getItems().size());
			for (D item : page.getItems()) {
				try {
					doPostReadAccessCheck(item);
					readable.add(item);
				} catch (FlexAPIException e) {
					LOG.logFine(methodName, "Left out of the list: {0}", item);
				}
			}
			return readable.size() == page.getItems().size() ? page : new PaginatedResponse<>(readable);
		});
		LOG.logInfoExiting(methodName, response.getItems().size());
		return response;
	}

	/**
	 * Refuses a data object that was read, when the caller may not read it. By default: with object-level security,
	 * only administrators; APIs that grant access per object override it.
	 */
	protected void doPostReadAccessCheck(D pDataObject) {
		checkAdministratorOnlyAccess();
	}

	/**
	 * Refuses a written data object (before the commit), when the caller may not update it. By default: with
	 * object-level security, only administrators; APIs that grant access per object override it.
	 */
	protected void doPostUpdateAccessCheck(D pDataObject) {
		checkAdministratorOnlyAccess();
	}

	/**
	 * Refuses a created data object (before the commit): creating needs the rights of an update.
	 */
	protected void doPostCreateAccessCheck(D pDataObject) {
		doPostUpdateAccessCheck(pDataObject);
	}

	/**
	 * Refuses a deleted data object (before the commit): deleting needs the rights of an update.
	 */
	protected void doPostDeleteAccessCheck(D pDataObject) {
		doPostUpdateAccessCheck(pDataObject);
	}

	/**
	 * Refuses an update or patch before it is made. By default: with object-level security, only administrators;
	 * APIs that grant access per object override it with a check of the stored object.
	 */
	protected void doPreUpdateAccessCheck(D pInput) {
		checkAdministratorOnlyAccess();
	}

	/**
	 * With object-level security and no per-object rule, only administrators pass.
	 */
	private void checkAdministratorOnlyAccess() {
		if (isObjectLevelSecuritySupported() && !new CSSSecurityManager().isAdministrator()) {
			throw CSSAccessChecker.accessViolation(getFlexSecurityObjectType(), null);
		}
	}
}
