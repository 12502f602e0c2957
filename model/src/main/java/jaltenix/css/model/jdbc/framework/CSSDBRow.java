package jaltenix.css.model.jdbc.framework;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.ff.common.core.context.FlexContext;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Base of the CSS rows: before a write it fills the audit columns its table has (found by attribute name; only REQUEST and EXECUTION have them).
 */
public abstract class CSSDBRow<D extends FlexDataObject, R extends FlexDBRow<D, R>> extends FlexDBRow<D, R> {

	private static final long serialVersionUID = 1L;

	private static final String CREATED_ON = "CreatedOn";
	private static final String CREATED_BY = "CreatedBy";
	private static final String UPDATED_ON = "UpdatedOn";
	private static final String UPDATED_BY = "UpdatedBy";
	private static final String VERSION_NUMBER = "VersionNumber";

	protected CSSDBRow(FlexDBTable<R> pDef) {
		super(pDef);
	}

	/** Created* on insert (unless set), Updated* on every write, VersionNumber 1 then one more per update. */
	@Override
	public void _beforeDML(int pDMLType, FlexTransaction pTxn) throws SQLException {
		super._beforeDML(pDMLType, pTxn);

		// Deletes and any other DML type get no audit values.
		if (pDMLType != DML_INSERT && pDMLType != DML_UPDATE) {
			return;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String userName = FlexContext.singleton().getUserProfile().getUserName();

		if (pDMLType == DML_INSERT) {
			setAuditValue(CREATED_ON, now, true);
			setAuditValue(CREATED_BY, userName, true);
			// On insert, a CreatedOn, CreatedBy or VersionNumber the caller already set is kept.
			setAuditValue(VERSION_NUMBER, 1, true);
		} else {
			int versionIndex = getDef().getAttributeIndex(VERSION_NUMBER);
			if (versionIndex >= 0) {
				// The next version comes from the database value, not the in-memory one, so a
				// caller-set version is replaced. For example, stored 3 gives 4, and null gives 1.
				Object stored = getDbAttributeValue(versionIndex);
				setAttributeValue(versionIndex, stored == null ? 1 : ((Number) stored).intValue() + 1);
			}
		}
		// Updated* pass false, so they are overwritten even when set. Every write thus records its
		// own time and user.
		setAuditValue(UPDATED_ON, now, false);
		setAuditValue(UPDATED_BY, userName, false);
	}

	/** Skips attributes the table lacks; with pKeepSetValue a value already set stays. */
	private void setAuditValue(String pAttributeName, Object pValue, boolean pKeepSetValue) {
		int index = getDef().getAttributeIndex(pAttributeName);
		// A negative index means the table has no such attribute. REQUEST and EXECUTION are the
		// only tables that have them.
		if (index < 0 || (pKeepSetValue && getAttributeValue(index) != null)) {
			return;
		}
		setAttributeValue(index, pValue);
	}
}
