package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.css.model.jdbc.PlanDBAccess;
import jaltenix.css.model.jdbc.entities.CssPlanDBRow;
import jaltenix.css.model.pojo.CssPlanDataObject;
import jaltenix.css.model.security.CSSAccessChecker;
import jaltenix.css.model.security.CSSSecurityConstants;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

/**
 * Plan transactionality api operations. A plan's owner and administrators may do anything with it; other users
 * read it with a READ or UPDATE permission and change it with UPDATE; anything else is refused (CSSML-98601).
 */
public class PlanAPI extends AbstractCSSCrudAPI<CssPlanDataObject, CssPlanDBRow, Long, PlanDBAccess> {

	@Override
	protected FlexSecurityObjectType getFlexSecurityObjectType() {
		return CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN;
	}

	@Override
	protected PlanDBAccess getDBAccess(FlexTransaction pTransaction) {
		return new PlanDBAccess(pTransaction);
	}

	/**
	 * Owner, administrator, or READ/UPDATE permission; a plan that cannot be found is not visible either.
	 */
	@Override
	protected void doPostReadAccessCheck(CssPlanDataObject pPlan) {
		// Null is refused before the owner test, so a missing plan and a forbidden one look the
		// same to the caller.
		if (pPlan == null) {
			throw CSSAccessChecker.accessViolation(getFlexSecurityObjectType(), null);
		}
		// The owner skips the permission lookup entirely.
		if (!isOwner(pPlan)) {
			CSSAccessChecker.checkReadAccess(getFlexSecurityObjectType(), pPlan.getPlanId());
		}
	}

	/**
	 * Owner, administrator, or UPDATE permission; a plan that cannot be found is not visible either.
	 */
	@Override
	protected void doPostUpdateAccessCheck(CssPlanDataObject pPlan) {
		if (pPlan == null) {
			throw CSSAccessChecker.accessViolation(getFlexSecurityObjectType(), null);
		}
		if (!isOwner(pPlan)) {
			CSSAccessChecker.checkUpdateAccess(getFlexSecurityObjectType(), pPlan.getPlanId());
		}
	}

	private boolean isOwner(CssPlanDataObject pPlan) {
		// A profile without an internal id is never the owner, so such a user always goes through
		// the permission check.
		Long currentUserId = FlexContext.singleton().getUserProfile().getUserInternalId();
		return currentUserId != null && FlexCommonUtils.areEqual(currentUserId, pPlan.getOwnerId());
	}
}
