/*
 * Gives CRUD access to plans. The generic base class does the reads and writes; these overrides
 * supply the table, how to take the id from a plan, and which attribute holds the primary key.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.css.model.jdbc.entities.CssPlanDBRow;
import jaltenix.css.model.pojo.CssPlanDataObject;

/**
 * Reads and writes plans.
 */
public class PlanDBAccess extends FlexCrudDBAccess<CssPlanDataObject, CssPlanDBRow, Long> {

	public PlanDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	@Override
	protected FlexDBTable<CssPlanDBRow> getTableDef() {
		return CssPlanDBRow.getTableDef();
	}

	@Override
	protected Long getId(CssPlanDataObject pDataObject) {
		return pDataObject.getPlanId();
	}

	@Override
	protected int getPrimaryKeyAttributeIndex() {
		return CssPlanDBRow.PLANID_INDEX;
	}
}
