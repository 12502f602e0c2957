package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.CssPlanTableDef;
import jaltenix.css.model.pojo.CssPlanDataObject;
import jaltenix.ff.common.core.context.FlexContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * Row of CSS.PLAN.
 */
public class CssPlanDBRow extends CSSDBRow<CssPlanDataObject, CssPlanDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLANID_INDEX = CssPlanTableDef.AttributesEnum.PlanId.attributeIndex();
	public static final String PLANID_NAME = CssPlanTableDef.AttributesEnum.PlanId.name();
	public static final int NAME_INDEX = CssPlanTableDef.AttributesEnum.Name.attributeIndex();
	public static final String NAME_NAME = CssPlanTableDef.AttributesEnum.Name.name();
	public static final int OWNERID_INDEX = CssPlanTableDef.AttributesEnum.OwnerId.attributeIndex();
	public static final String OWNERID_NAME = CssPlanTableDef.AttributesEnum.OwnerId.name();
	public static final int APPLICATIONTYPE_INDEX = CssPlanTableDef.AttributesEnum.ApplicationType.attributeIndex();
	public static final String APPLICATIONTYPE_NAME = CssPlanTableDef.AttributesEnum.ApplicationType.name();

	public CssPlanDBRow() {
		super(CssPlanTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static CssPlanTableDef getTableDef() {
		return CssPlanTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(CssPlanTableDef.singleton());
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

	/**
	 * Returns the Column OWNER_ID.
	 */
	public Long getOwnerId() {
		return (Long)getAttributeValue(OWNERID_INDEX);
	}

	/**
	 * Sets the Column OWNER_ID.
	 */
	public void setOwnerId(Long pOwnerId) {
		setAttributeValue(OWNERID_INDEX, pOwnerId);
	}

	/**
	 * Returns the Column APPLICATION_TYPE.
	 */
	public String getApplicationType() {
		return (String)getAttributeValue(APPLICATIONTYPE_INDEX);
	}

	/**
	 * Sets the Column APPLICATION_TYPE.
	 */
	public void setApplicationType(String pApplicationType) {
		setAttributeValue(APPLICATIONTYPE_INDEX, pApplicationType);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setPlanId(_nextSequenceNumber("CSS_ID_SEQ"));
		// The creator owns a new plan.
		setOwnerId(FlexContext.singleton().getUserProfile().getUserInternalId());
	}

	@Override
	public CssPlanDataObject toDataObject() {
		CssPlanDataObject dobj = new CssPlanDataObject();
		dobj.setPlanId(getPlanId());
		dobj.setName(getName());
		dobj.setOwnerId(getOwnerId());
		dobj.setApplicationType(CSSApplicationTypeEnum.valueOf(getApplicationType()));
		return dobj;
	}

	/**
	 * The application type is taken only for a new plan; the owner is set on create and never
	 * from the data object.
	 */
	@Override
	public void fromDataObject(CssPlanDataObject dobj) {
		if (isNew() && dobj.getApplicationType() != null) {
			setApplicationType(dobj.getApplicationType().name());
		}
		setName(dobj.getName());
	}

	@Override
	public void fromDataObjectPatch(CssPlanDataObject dobj) {
		if (dobj.getName() != null) {
			setName(dobj.getName());
		}
	}

	@Override
	protected void _defineAdditionalValidators(List<FlexRowValidator<CssPlanDBRow>> pAllValidators) {
		super._defineAdditionalValidators(pAllValidators);
		pAllValidators.add(_lovValidator(APPLICATIONTYPE_INDEX, CSSApplicationTypeEnum.class));
	}
}
