/*
 * Moves Scheduled requests to Ready. getDueScheduledRequestIds lists Scheduled rows whose run time
 * has passed, earliest first, and promoteScheduledRequest locks one row and, if it is still
 * Scheduled and has a schedule input, sets it to Ready. For a recurring schedule with another fire
 * time, promotion also inserts a new Scheduled request for that time, carrying steps, entities,
 * run options adjusted for the next fire, the schedule spec and data sources. All reads and writes
 * use the transaction given to the constructor, so a promotion and its follow-on request are
 * written in the same transaction.
 */
package jaltenix.css.model.jdbc;

import jaltenix.core.dataaccess.exceptions.FlexMissingRequiredInputException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.internal.ManageChildRows;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.enums.RequestTriggerTypeEnum;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.jdbc.generated.entities.RequestGenDBRow;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;
import jaltenix.css.model.pojo.RequestInputDataObject;
import jaltenix.css.model.schedule.ScheduleCalculatorUtil;
import jaltenix.css.model.schedule.ScheduleProcessRequestInputPojo;
import jaltenix.css.model.schedule.ScheduleRunOptionResolver;
import jaltenix.css.model.schedule.ScheduleTypeEnum;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Scheduled-request lifecycle helpers for {@link RequestDBRow}: finding due Scheduled requests
 * ({@link #getDueScheduledRequestIds()}) and promoting them to Ready ({@link #promoteScheduledRequest(Long)}).
 */
public class ScheduledRequestDBAccess extends RequestDBAccess {
	private static final FlexLogger LOG = FlexLogger.getLogger(ScheduledRequestDBAccess.class.getName());

	public ScheduledRequestDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	/**
	 * Returns due Scheduled request identifiers in execution order.
	 */
	public List<Long> getDueScheduledRequestIds() throws SQLException {
		final String methodName = "getDueScheduledRequestIds";
		LOG.logFinerEntering(methodName);

		// Order comes from getScheduledDueRequests, which sorts by schedule run time, so callers
		// promoting ids in list order handle the earliest fires first.
		final List<Long> requestIds = getScheduledDueRequests().stream().map(RequestGenDBRow::getRequestId).toList();

		LOG.logFinerExiting(methodName, requestIds);
		return requestIds;
	}

	/**
	 * Locks the given Scheduled request row and promotes it to Ready.
	 */
	public boolean promoteScheduledRequest(Long pRequestId) throws SQLException {
		final String methodName = "promoteScheduledRequest";
		LOG.logFinerEntering(methodName, new Object[] { pRequestId });

		// The row lock is held until the transaction ends, so a concurrent caller promoting the
		// same id waits and then sees the status already changed: only a Scheduled row is promoted.
		final RequestDBRow locked = RequestDBRow.getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), pRequestId);
		// The && short-circuits, so a row that is no longer Scheduled is left untouched and
		// reported as not promoted; a Scheduled row without a usable schedule input also returns
		// false and keeps its status.
		final boolean promoted = CSSRequestStatusEnum.SCHEDULED.name().equals(locked.getRequestStatus()) && promoteScheduledRequestReady(locked);

		LOG.logFinerExiting(methodName, promoted);
		return promoted;
	}

	/**
	 * Algorithm:
	 * 1. Select all {@link RequestDBRow}'s that are Scheduled and due.
	 * 2. Return them sorted by schedule run time.
	 */
	private List<RequestDBRow> getScheduledDueRequests() throws SQLException {
		final String methodName = "getScheduledDueRequests";
		LOG.logFinerEntering(methodName);

		// Due-ness is measured against this JVM's clock at query time, not a database clock.
		final Timestamp now = new Timestamp(System.currentTimeMillis());
		final FlexDBQueryCriteria criteria = RequestDBRow.getTableDef().createQueryCriteria();
		criteria.andEqual(RequestDBRow.REQUESTSTATUS_INDEX, CSSRequestStatusEnum.SCHEDULED.name());
		// The bound is inclusive: a row whose run time equals now is already due.
		criteria.andOnOrBefore(RequestDBRow.SCHEDULERUNTIME_INDEX, now);

		List<RequestDBRow> rows = RequestDBRow.getTableDef().selectAll(getTransaction(), criteria, -1);
		// Sorting happens in memory after the select; Stream.sorted is stable here, so rows with
		// equal run times keep the order the select returned.
		rows = rows.stream().sorted(Comparator.comparing(RequestGenDBRow::getScheduleRunTime)).toList();

		LOG.logFinerExiting(methodName);
		return rows;
	}

	/**
	 * Promotes an individual request to Ready when it has a schedule input, regardless of schedule due-ness.
	 * For RECURRING rows, also inserts the next Scheduled clone when another fire exists in the schedule.
	 */
	private boolean promoteScheduledRequestReady(RequestDBRow pRow)
		throws SQLException {
		final String methodName = "promoteScheduledRequestReady";
		LOG.logFinerEntering(methodName);

		boolean promoted = false;

		final List<RequestInputDBRow> requestInputDBRows = pRow.getRequestInputDBRows();
		final RequestInputDBRow scheduleRow = findRequestInputRow(requestInputDBRows, RequestInputEnum.SCHEDULE);
		// Without a non-empty schedule input nothing is changed and false is returned, even though
		// the caller has already confirmed the Scheduled status.
		if (scheduleRow != null && !FlexCommonUtils.isEmpty(scheduleRow.getInputData())) {
			// Malformed schedule JSON throws FlexFrameworkException here, before the status is
			// changed.
			final ScheduleProcessRequestInputPojo spec = new RequestInputJSONMapper()
																														.getProcessSchedule(scheduleRow.getInputData());

			final RequestInputDBRow runOptsRow = findRequestInputRow(requestInputDBRows, RequestInputEnum.RUN_OPTIONS);
			final String prePromotionRunOptionsJson = (runOptsRow != null) ? runOptsRow.getInputData() : null;
			// Run options are read before anything is written, and the schedule's time zone is
			// resolved from them, so the next fire is computed in the zone the request was
			// scheduled in.
			final ZoneId scheduleZone = ScheduleRunOptionResolver.getScheduleZoneFromRunOptionsJson(prePromotionRunOptionsJson);
			// The fire time is the stored schedule run time, not the current time, so a late
			// promotion still computes the next fire from the slot that was due.
			final ZonedDateTime fireTime = pRow.getScheduleRunTime().toInstant().atZone(scheduleZone);

			// The Ready update is written before the follow-on is created, so a failure while
			// cloning surfaces after this row has already been changed in the transaction.
			pRow.setRequestStatus(CSSRequestStatusEnum.READY.name());
			pRow.update(getTransaction());

			// A null spec or any non-recurring type only promotes; no follow-on request is
			// created.
			if (spec != null && spec.getScheduleType() == ScheduleTypeEnum.RECURRING) {
				final ZonedDateTime nextFireAfter = ScheduleCalculatorUtil.nextFireAfter(spec, fireTime, scheduleZone);
				// A null next fire means the schedule has no later occurrence, so the recurrence
				// ends with this promotion.
				if (nextFireAfter != null) {
					cloneRecurringScheduledFollowOn(pRow, spec, fireTime, nextFireAfter, prePromotionRunOptionsJson, scheduleZone);
				}
			}

			promoted = true;
		}

		LOG.logFinerExiting(methodName);
		return promoted;
	}

	/**
	 * Returns the first input row with a matching code, or null when none matches; the list itself
	 * must not be null.
	 */
	private RequestInputDBRow findRequestInputRow(List<RequestInputDBRow> pInputRows, RequestInputEnum pCode) {
		return pInputRows.stream().filter(r -> pCode.name().equals(r.getCode())).findFirst().orElse(null);
	}

	/**
	 * Creates a new Scheduled {@link RequestDBRow} for the next recurring fire.
	 */
	private void cloneRecurringScheduledFollowOn(RequestDBRow pPromotedRow, ScheduleProcessRequestInputPojo pSpec,
		ZonedDateTime pCurrentFire, ZonedDateTime pNextFire, String pPrePromotionRunOptionsJson, ZoneId pScheduleZone)
		throws SQLException {
		final String methodName = "cloneRecurringScheduledFollowOn";
		LOG.logFinerEntering(methodName, new Object[] { pPromotedRow, pSpec, pCurrentFire, pNextFire, pPrePromotionRunOptionsJson, pScheduleZone });

		final RequestDataObject newReq = new RequestDataObject();
		// valueOf throws IllegalArgumentException if the stored string is not a constant of the
		// enum.
		newReq.setApplicationType(CSSApplicationTypeEnum.valueOf(pPromotedRow.getApplicationType()));
		newReq.setRunType(CSSRunTypeEnum.valueOf(pPromotedRow.getRunType()));
		newReq.setRequestedByUserId(pPromotedRow.getRequestedByUserId());
		newReq.setRequestedOn(getCurrentTimestamp());
		newReq.setRequestStatus(CSSRequestStatusEnum.SCHEDULED);
		newReq.setTriggerType(RequestTriggerTypeEnum.SCHEDULE);
		newReq.setProcessDefinitionId(pPromotedRow.getProcessDefinitionId());
		newReq.setPlanId(pPromotedRow.getPlanId());
		newReq.setPlanMigrationId(pPromotedRow.getPlanMigrationId());
		newReq.setName(pPromotedRow.getName());
		newReq.setScheduleRunTime(Timestamp.from(pNextFire.toInstant()));
		// Keeps the chain pointing at the first request: request 10 with no origin produces a
		// clone with origin 10, and when that clone is promoted its own clone also gets origin 10.
		newReq.setOriginRequestId((pPromotedRow.getOriginRequestId() != null) ?
		    pPromotedRow.getOriginRequestId() :
		    pPromotedRow.getRequestId());

		final List<RequestInputDataObject> inputs = new ArrayList<>();
		final List<RequestInputDBRow> requestInputDBRows = pPromotedRow.getRequestInputDBRows();
		final RequestInputDBRow stepsRow = findRequestInputRow(requestInputDBRows, RequestInputEnum.RUN_STEPS);
		// Steps are required; without them no request is inserted and the method ends by throwing
		// FlexMissingRequiredInputException, after the promoted row was already set to Ready.
		if (stepsRow != null && !FlexCommonUtils.isEmpty(stepsRow.getInputData())) {

			final RequestInputDataObject stepsInput = new RequestInputDataObject();
			stepsInput.setCode(RequestInputEnum.RUN_STEPS);
			stepsInput.setInputData(stepsRow.getInputData());
			inputs.add(stepsInput);

			// Entities are copied as stored, without re-parsing, so their text is unchanged.
			final RequestInputDBRow entitiesRow = findRequestInputRow(requestInputDBRows, RequestInputEnum.RUN_ENTITIES);
			if (entitiesRow != null && FlexCommonUtils.isNotEmpty(entitiesRow.getInputData())) {
				final RequestInputDataObject entitiesInput = new RequestInputDataObject();
				entitiesInput.setCode(RequestInputEnum.RUN_ENTITIES);
				entitiesInput.setInputData(entitiesRow.getInputData());
				inputs.add(entitiesInput);
			}

			final RequestInputDBRow runOptionRow = findRequestInputRow(requestInputDBRows, RequestInputEnum.RUN_OPTIONS);
			if (runOptionRow != null && FlexCommonUtils.isNotEmpty(runOptionRow.getInputData())) {
				final RequestInputDataObject runOptsInput = new RequestInputDataObject();
				runOptsInput.setCode(RequestInputEnum.RUN_OPTIONS);
				// Run options are resolved for the next fire from the JSON read before promotion,
				// falling back to the row's current value only when that earlier read was null.
				runOptsInput.setInputData(ScheduleRunOptionResolver.resolveForNextFire(pSpec, pCurrentFire, pNextFire,
				    (pPrePromotionRunOptionsJson != null) ? pPrePromotionRunOptionsJson : runOptionRow.getInputData()));
				inputs.add(runOptsInput);
			}

			final RequestInputJSONMapper mapper = new RequestInputJSONMapper();
			final RequestInputDataObject scheduleInput = new RequestInputDataObject();
			scheduleInput.setCode(RequestInputEnum.SCHEDULE);
			// The spec is written again through the mapper with sorted keys, so the stored text
			// may differ from the source text while describing the same schedule.
			scheduleInput.setInputData(mapper.toJsonSchedule(pSpec));
			inputs.add(scheduleInput);

			final List<RequestDataSourceDataObject> dataSources = new RequestDataSourceDBAccess(getTransaction())
																																														.getRequestDataSourcesByRequestId(pPromotedRow.getRequestId());
			// Clearing both ids detaches the copied data sources from the promoted request, and
			// the existence check configured on dsUtil below keys on the data source id attribute.
			dataSources.forEach(ds -> {
				ds.setRequestId(null);
				ds.setRequestDataSourceId(null);
			});
			// Runs only after the inputs and data sources are assembled, because it is given both
			// lists.
			initializeRequestName(newReq, inputs, dataSources);

			// The shared context's user profile is switched to the promoted row's creator while
			// the new rows are written, and the finally block restores the previous name even if
			// an insert fails.
			final FlexUserProfile userProfile = FlexContext.singleton().getUserProfile();
			final String userName = userProfile.getUserName();
			try {
				final String createdBy = pPromotedRow.getCreatedBy();
				userProfile.setUserName(createdBy);
				final RequestDBRow createdRequestRow = RequestDBRow.getTableDef().createNewRow(getTransaction());
				createdRequestRow.fromDataObject(newReq);
				// The creator is set explicitly as well as through the switched profile.
				createdRequestRow.setCreatedBy(createdBy);
				createdRequestRow.insert(getTransaction());
				// The inputs are written as children of the new request row, which must already be
				// inserted so it can serve as their parent.
				final ManageChildRows<RequestDataObject, RequestInputDataObject, RequestDBRow, RequestInputDBRow> util = new ManageChildRows<>(
				                                                                                                                              createdRequestRow.getRequestInputJoinDef());
				util.setParentRow(createdRequestRow);
				util.setChildExistCheckAttributeIndex(RequestInputDBRow.REQUESTINPUTID_INDEX);
				util.setChildExistCheckAttributeName(RequestInputDBRow.REQUESTINPUTID_NAME);
				util.manageChildRows(getTransaction(), inputs, false);

				final ManageChildRows<RequestDataObject, RequestDataSourceDataObject, RequestDBRow, RequestDataSourceDBRow> dsUtil = new ManageChildRows<>(
				                                                                                                                                            createdRequestRow.getRequestDataSourceJoinDef());
				dsUtil.setParentRow(createdRequestRow);
				dsUtil.setChildExistCheckAttributeIndex(RequestDataSourceDBRow.REQUESTDATASOURCEID_INDEX);
				dsUtil.setChildExistCheckAttributeName(RequestDataSourceDBRow.REQUESTDATASOURCEID_NAME);
				dsUtil.manageChildRows(getTransaction(), dataSources, false);

				// Runs while the creator's name is still set on the profile, before the finally
				// block restores it.
				manageRequestSecurityAndCheckLicense(createdRequestRow);
			} finally {
				userProfile.setUserName(userName);
			}

			LOG.logFinerExiting(methodName);
			return;
		}
		// Reached only when the promoted row has no non-empty RUN_STEPS input.
		throw new FlexMissingRequiredInputException("Steps");
	}
}
