/*
 * Read-only view of a plan row. Typed getters cast the base row's attribute values, found at
 * indexes the generated table definition gives. toDataObject copies them into a plan data object.
 * The application type is stored as text and only becomes an enum during that copy.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.CssPlanTableDef;
import jaltenix.css.model.jdbc.generated.entities.CssPlanTableDef.AttributesEnum;
import jaltenix.css.model.pojo.CssPlanDataObject;

/**
 * Row of CSS.PLAN.
 */
public class CssPlanDBRow extends CSSDBRow<CssPlanDataObject, CssPlanDBRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * The indexes come from the generated attribute enum, so they stay in step with the generated
	 * table definition instead of being fixed numbers.
	 */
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

	public Long getPlanId() {
		return (Long)getAttributeValue(PLANID_INDEX);
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	public Long getOwnerId() {
		return (Long)getAttributeValue(OWNERID_INDEX);
	}

	public String getApplicationType() {
		return (String)getAttributeValue(APPLICATIONTYPE_INDEX);
	}

	@Override
	public CssPlanDataObject toDataObject() {
		CssPlanDataObject dobj = new CssPlanDataObject();
		dobj.setPlanId(getPlanId());
		dobj.setName(getName());
		dobj.setOwnerId(getOwnerId());
		// Enum valueOf needs the exact constant name. A stored value naming no
		// CSSApplicationTypeEnum constant throws IllegalArgumentException, and a null one throws
		// NullPointerException, so such a row cannot be converted.
		dobj.setApplicationType(CSSApplicationTypeEnum.valueOf(getApplicationType()));
		return dobj;
	}
}
