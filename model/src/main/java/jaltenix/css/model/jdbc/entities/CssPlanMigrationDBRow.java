/*
 * Plan migration row that can be read and written. A new row gets its id from the CSS_ID_SEQ
 * sequence when it is created. fromDataObject copies editable fields from a data object, and
 * fromDataObjectPatch copies only the fields that are present. The plan id is written only while
 * the row is new, so a later full update cannot move a stored migration to another plan.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.CssPlanMigrationTableDef;
import jaltenix.css.model.jdbc.generated.entities.CssPlanMigrationTableDef.AttributesEnum;
import jaltenix.css.model.pojo.CssPlanMigrationDataObject;

import java.sql.SQLException;

/**
 * Row of CSS.PLAN_MIGRATION.
 */
public class CssPlanMigrationDBRow extends CSSDBRow<CssPlanMigrationDataObject, CssPlanMigrationDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLANMIGRATIONID_INDEX = AttributesEnum.PlanMigrationId.attributeIndex();
	public static final int PLANID_INDEX = AttributesEnum.PlanId.attributeIndex();
	public static final int NAME_INDEX = AttributesEnum.Name.attributeIndex();

	public CssPlanMigrationDBRow() {
		super(CssPlanMigrationTableDef.singleton());
	}

	public static CssPlanMigrationTableDef getTableDef() {
		return CssPlanMigrationTableDef.singleton();
	}

	public Long getPlanMigrationId() {
		return (Long)getAttributeValue(PLANMIGRATIONID_INDEX);
	}

	public void setPlanMigrationId(Long pPlanMigrationId) {
		setAttributeValue(PLANMIGRATIONID_INDEX, pPlanMigrationId);
	}

	public Long getPlanId() {
		return (Long)getAttributeValue(PLANID_INDEX);
	}

	public void setPlanId(Long pPlanId) {
		setAttributeValue(PLANID_INDEX, pPlanId);
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		// The base initialisation runs first, then the primary key is filled from the sequence
		// named CSS_ID_SEQ, the same sequence name the other row classes here use.
		setPlanMigrationId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public CssPlanMigrationDataObject toDataObject() {
		CssPlanMigrationDataObject dobj = new CssPlanMigrationDataObject();
		dobj.setPlanMigrationId(getPlanMigrationId());
		dobj.setPlanId(getPlanId());
		dobj.setName(getName());
		return dobj;
	}

	/** The plan is taken only for a new migration, so access stays checked against its own plan. */
	@Override
	public void fromDataObject(CssPlanMigrationDataObject dobj) {
		// Once the row is stored, the plan id in dobj is ignored. The name is always copied, so a
		// null name in dobj clears the stored name.
		if (isNew()) {
			setPlanId(dobj.getPlanId());
		}
		setName(dobj.getName());
	}

	@Override
	public void fromDataObjectPatch(CssPlanMigrationDataObject dobj) {
		// In a patch a null name means leave unchanged, so unlike fromDataObject a patch cannot
		// clear the name, and it never touches the plan id.
		if (dobj.getName() != null) {
			setName(dobj.getName());
		}
	}
}
