package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.CssPlanMigrationTableDef;
import jaltenix.css.model.pojo.CssPlanMigrationDataObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.PLAN_MIGRATION.
 */
public class CssPlanMigrationDBRow extends CSSDBRow<CssPlanMigrationDataObject, CssPlanMigrationDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLANMIGRATIONID_INDEX = CssPlanMigrationTableDef.AttributesEnum.PlanMigrationId.attributeIndex();
	public static final String PLANMIGRATIONID_NAME = CssPlanMigrationTableDef.AttributesEnum.PlanMigrationId.name();
	public static final int PLANID_INDEX = CssPlanMigrationTableDef.AttributesEnum.PlanId.attributeIndex();
	public static final String PLANID_NAME = CssPlanMigrationTableDef.AttributesEnum.PlanId.name();
	public static final int NAME_INDEX = CssPlanMigrationTableDef.AttributesEnum.Name.attributeIndex();
	public static final String NAME_NAME = CssPlanMigrationTableDef.AttributesEnum.Name.name();

	public CssPlanMigrationDBRow() {
		super(CssPlanMigrationTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static CssPlanMigrationTableDef getTableDef() {
		return CssPlanMigrationTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(CssPlanMigrationTableDef.singleton());
	}

	/**
	 * Returns the Column PLAN_MIGRATION_ID.
	 */
	public Long getPlanMigrationId() {
		return (Long)getAttributeValue(PLANMIGRATIONID_INDEX);
	}

	/**
	 * Sets the Column PLAN_MIGRATION_ID.
	 */
	public void setPlanMigrationId(Long pPlanMigrationId) {
		setAttributeValue(PLANMIGRATIONID_INDEX, pPlanMigrationId);
	}

	/**
	 * Returns the Column PLAN_ID.
	 */
	public Long getPlanId() {
		return (Long)getAttributeValue(PLANID_INDEX);
	}

	/**
	 * Sets the Column PLAN_ID.
	 */
	public void setPlanId(Long pPlanId) {
		setAttributeValue(PLANID_INDEX, pPlanId);
	}

	/**
	 * Returns the Column NAME.
	 */
	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	/**
	 * Sets the Column NAME.
	 */
	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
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

	/**
	 * The plan is taken only for a new migration, so access is always checked against the plan
	 * that the migration was created under.
	 */
	@Override
	public void fromDataObject(CssPlanMigrationDataObject dobj) {
		if (isNew()) {
			setPlanId(dobj.getPlanId());
		}
		setName(dobj.getName());
	}

	@Override
	public void fromDataObjectPatch(CssPlanMigrationDataObject dobj) {
		if (dobj.getName() != null) {
			setName(dobj.getName());
		}
	}
}
