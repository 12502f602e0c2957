package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;

/**
 * A plan, its owner and the application type that its steps run on.
 */
public class CssPlanDataObject extends FlexDataObject {

	/**
	 * The fixed serialVersionUID keeps earlier serialized plans readable only while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Long mPlanId;
	private String mName;
	private Long mOwnerId;
	/**
	 * Holds the enum constant itself, not its name.
	 */
	private CSSApplicationTypeEnum mApplicationType;

	public Long getPlanId() {
		return mPlanId;
	}

	public void setPlanId(Long pPlanId) {
		mPlanId = pPlanId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	/** The creating user; null when the server created the plan. */
	@GraphQueryFieldMeta(nullable = true)
	public Long getOwnerId() {
		return mOwnerId;
	}

	public void setOwnerId(Long pOwnerId) {
		mOwnerId = pOwnerId;
	}

	public CSSApplicationTypeEnum getApplicationType() {
		return mApplicationType;
	}

	public void setApplicationType(CSSApplicationTypeEnum pApplicationType) {
		mApplicationType = pApplicationType;
	}
}
