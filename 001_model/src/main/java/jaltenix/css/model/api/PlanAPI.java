package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.css.model.jdbc.PlanDBAccess;
import jaltenix.css.model.jdbc.entities.CssPlanDBRow;
import jaltenix.css.model.pojo.CssPlanDataObject;
import jaltenix.css.model.security.CSSAccessChecker;
import jaltenix.css.model.security.CSSSecurityConstants;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

/**
 * Plan transactionality api operations. A plan's owner and administrators may do anything with it; other users
 * read it with a READ or UPDATE permission and change it with UPDATE; anything else is refused (CSSML-98601).
 */
public class PlanAPI extends AbstractCSSCrudAPI<CssPlanDataObject, CssPlanDBRow, Long, PlanDBAccess> {

	private static final FlexLogger LOG = FlexLogger.getLogger(PlanAPI.class.getName());

	/** {@inheritDoc} */
	@Override
	protected FlexSecurityObjectType getFlexSecurityObjectType() {
		return CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN;
	}

	/** {@inheritDoc} */
	@Override
	protected PlanDBAccess getDBAccess(FlexTransaction pTransaction) {
		return new PlanDBAccess(pTransaction);
	}

	/**
	 * Owner, administrator, or READ/UPDATE permission; a plan that cannot be found is not visible either.
	 */
	@Override
	protected void doPostReadAccessCheck(CssPlanDataObject pPlan) {
		if (pPlan == null) {
			throw CSSAccessChecker.accessViolation(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN, null);
		}
		if (!isOwner(pPlan)) {
			CSSAccessChecker.checkReadAccess(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN, pPlan.getPlanId());
		}
	}

	/**
	 * Owner, administrator, or UPDATE permission; a plan that cannot be found is not visible either.
	 */
	@Override
	protected void doPostUpdateAccessCheck(CssPlanDataObject pPlan) {
		if (pPlan == null) {
			throw CSSAccessChecker.accessViolation(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN, null);
		}
		if (!isOwner(pPlan)) {
			CSSAccessChecker.checkUpdateAccess(CSSSecurityConstants.SECURITY_OBJECT_TYPE_PLAN, pPlan.getPlanId());
		}
	}

	/**
	 * Checks the stored plan, not the input, so an update cannot make its caller the owner first.
	 */
	@Override
	protected void doPreUpdateAccessCheck(CssPlanDataObject pInput) {
		String methodName = "doPreUpdateAccessCheck";
		LOG.logFinerEntering(methodName, pInput);
		if (pInput != null && pInput.getPlanId() != null) {
			CssPlanDataObject stored = useTransaction(methodName, t -> getDBAccess(t).getById(pInput.getPlanId()));
			// A plan that is not stored is reported by the update itself.
			if (stored != null) {
				doPostUpdateAccessCheck(stored);
			}
		}
		LOG.logFinerExiting(methodName);
	}

	private boolean isOwner(CssPlanDataObject pPlan) {
		Long currentUserId = FlexContext.singleton().getUserProfile().getUserInternalId();
		return currentUserId != null && FlexCommonUtils.areEqual(currentUserId, pPlan.getOwnerId());
	}
}
