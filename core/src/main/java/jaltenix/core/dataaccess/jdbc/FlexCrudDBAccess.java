package jaltenix.core.dataaccess.jdbc;

import jaltenix.core.dataaccess.exceptions.FlexRowNotFoundException;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBOrderByCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.core.dataaccess.pojo.common.PaginatedResponse;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Create, read, update, patch and delete of one table's rows through their data objects.
 */
public abstract class FlexCrudDBAccess<D extends FlexDataObject, R extends FlexDBRow<D, R>, K> extends FlexDBAccess {

	private static final FlexLogger LOG = FlexLogger.getLogger(FlexCrudDBAccess.class.getName());

	protected FlexCrudDBAccess(FlexTransaction pTransaction) {
		super(pTransaction);
	}

	protected abstract FlexDBTable<R> getTableDef();

	/** The primary key of a data object. */
	protected abstract K getId(D pDataObject);

	/**
	 * Used by getById for its equality condition on the key column.
	 */
	protected abstract int getPrimaryKeyAttributeIndex();

	/** The data object with that id, or null. */
	public D getById(K pId) throws SQLException {
		String methodName = "getById";
		LOG.logFinerEntering(methodName, pId);
		FlexDBTable<R> table = getTableDef();
		// A plain select with no row lock, unlike update, patch and delete.
		R row = table.selectOne(getTransaction(), table.createQueryCriteria().andEqual(getPrimaryKeyAttributeIndex(), pId));
		D result = row == null ? null : row.toDataObject();
		LOG.logFinerExiting(methodName, result);
		return result;
	}

	/** Inserts a new row made from the data object; returns the row's data object. */
	public D create(D pDataObject) throws SQLException {
		String methodName = "create";
		LOG.logFinerEntering(methodName, pDataObject);
		// The result is read back from the row after the insert, not taken from the given object.
		R row = getTableDef().createNewRow(getTransaction());
		row.fromDataObject(pDataObject);
		row.insert(getTransaction());
		D result = row.toDataObject();
		LOG.logFinerExiting(methodName, result);
		return result;
	}

	/** Locks the data object's row, copies the data object into it and updates it. */
	public D update(D pDataObject) throws SQLException {
		return write("update", pDataObject, false);
	}

	/** Locks the data object's row, patches it from the data object and updates it. */
	public D patch(D pDataObject) throws SQLException {
		return write("patch", pDataObject, true);
	}

	/** Deletes the row with that id; returns its data object, or null when there is none. */
	public D delete(K pId) throws SQLException {
		String methodName = "delete";
		LOG.logFinerEntering(methodName, pId);
		// The row is locked, so the data object returned is the one that is deleted. A missing id
		// gives null here, where update and patch throw.
		R row = getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), pId);
		D result = null;
		if (row != null) {
			result = row.toDataObject();
			row.delete(getTransaction());
		}
		LOG.logFinerExiting(methodName, result);
		return result;
	}

	/** One page of the data objects matching the criteria, in that order. */
	public PaginatedResponse<D> getDataObjectsByQueryAndOrderCriteria(FlexDBQueryCriteria pQuery, FlexDBOrderByCriteria pOrderBy,
																	  FlexPageInput pPage) throws SQLException {
		String methodName = "getDataObjectsByQueryAndOrderCriteria";
		LOG.logFinerEntering(methodName, pQuery, pOrderBy, pPage);
		List<R> rows = getTableDef().selectAll(getTransaction(), pQuery, pOrderBy, pPage);
		List<D> items = new ArrayList<>(rows.size());
		for (R row : rows) {
			items.add(row.toDataObject());
		}
		LOG.logFinerExiting(methodName, items.size());
		return new PaginatedResponse<>(items);
	}

	/**
	 * Shared by update and patch. pPatch chooses fromDataObjectPatch over fromDataObject. The row
	 * lock is held until the transaction commits or rolls back.
	 */
	private D write(String pMethodName, D pDataObject, boolean pPatch) throws SQLException {
		LOG.logFinerEntering(pMethodName, pDataObject);
		R row = getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), getId(pDataObject));
		// Nothing is written for a missing row. The exception carries the id and the table name.
		if (row == null) {
			throw new FlexRowNotFoundException(getId(pDataObject), getTableDef().getTableName());
		}
		if (pPatch) {
			row.fromDataObjectPatch(pDataObject);
		} else {
			row.fromDataObject(pDataObject);
		}
		row.update(getTransaction());
		D result = row.toDataObject();
		LOG.logFinerExiting(pMethodName, result);
		return result;
	}
}
