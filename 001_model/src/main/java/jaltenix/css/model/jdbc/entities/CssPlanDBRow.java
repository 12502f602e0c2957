package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.CssPlanTableDef;
import jaltenix.css.model.jdbc.generated.entities.CssPlanTableDef.AttributesEnum;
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

	public static final int PLANID_INDEX = AttributesEnum.PlanId.attributeIndex();
	public static final int NAME_INDEX = AttributesEnum.Name.attributeIndex();
	public static final int OWNERID_INDEX = AttributesEnum.OwnerId.attributeIndex();
	public static final int APPLICATIONTYPE_INDEX = AttributesEnum.ApplicationType.attributeIndex();

	public CssPlanDBRow() {
		super(CssPlanTableDef.singleton());
	}

	public static CssPlanTableDef getTableDef() {
		return CssPlanTableDef.singleton();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(CssPlanTableDef.singleton());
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

	public Long getOwnerId() {
		return (Long)getAttributeValue(OWNERID_INDEX);
	}

	public void setOwnerId(Long pOwnerId) {
		setAttributeValue(OWNERID_INDEX, pOwnerId);
	}

	public String getApplicationType() {
		return (String)getAttributeValue(APPLICATIONTYPE_INDEX);
	}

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

	/** The application type is taken only for a new plan; the owner never comes from the data object. */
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
