package jaltenix.css.model.jdbc;

import com.fasterxml.jackson.core.JsonProcessingException;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.exceptions.FlexRowNotFoundException;
import jaltenix.core.dataaccess.jdbc.FlexCrudDBAccess;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBQueryCriteria;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.jdbc.internal.ManageChildRows;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.enums.CSSRequestStatusEnum;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.enums.RequestTriggerTypeEnum;
import jaltenix.css.model.jdbc.entities.EnvironmentDBRow;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.jdbc.entities.RequestInputDBRow;
import jaltenix.css.model.jdbc.entities.RequestSecurityDBRow;
import jaltenix.css.model.pojo.AdhocRequestPojo;
import jaltenix.css.model.pojo.MigrationRequestPojo;
import jaltenix.css.model.pojo.RequestCreatePojo;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;
import jaltenix.css.model.pojo.RequestInputDataObject;
import jaltenix.css.model.pojo.ResubmitRequestInput;
import jaltenix.css.model.schedule.ScheduleCalculatorUtil;
import jaltenix.css.model.schedule.ScheduleProcessRequestInputPojo;
import jaltenix.css.model.schedule.ScheduleRunOptionResolver;
import jaltenix.css.model.security.CSSSecurityObjectType;
import jaltenix.css.plugin.input.PluginDataSourceTypeEnum;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.css.stubs.license.LicenseStandIn;
import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.logging.FlexLogger;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Requests: creating, resubmitting and changing the status of requests, and the reads that the
 * workers and the log download need.
 */
public class RequestDBAccess extends FlexCrudDBAccess<RequestDataObject, RequestDBRow, Long> {

	private static final FlexLogger LOG = FlexLogger.getLogger(RequestDBAccess.class.getName());

	public RequestDBAccess(FlexTransaction pFlexTransaction) {
		super(pFlexTransaction);
	}

	@Override
	protected FlexDBTable<RequestDBRow> getTableDef() {
		return RequestDBRow.getTableDef();
	}

	@Override
	protected Long getId(RequestDataObject pDataObject) {
		return pDataObject.getRequestId();
	}

	@Override
	protected int getPrimaryKeyAttributeIndex() {
		return RequestDBRow.REQUESTID_INDEX;
	}

	/**
	 * Builds a new request with its inputs and data sources from the pojo and inserts it. Without
	 * a schedule the request is READY; with one it is SCHEDULED at the schedule's first fire,
	 * calculated in the time zone of its run options. Ends in the licence check.
	 */
	public RequestDataObject createRequest(RequestCreatePojo pPojo) throws SQLException {
		String methodName = "createRequest";
		LOG.logFinerEntering(methodName, pPojo);

		// One mapper serializes every input of this request.
		RequestInputJSONMapper mapper = new RequestInputJSONMapper();
		RequestDataObject newReq = new RequestDataObject();
		newReq.setName(pPojo.getName());
		newReq.setApplicationType(pPojo.getApplicationType());
		newReq.setRunType(pPojo.getRunType());
		newReq.setRequestedByUserId(FlexContext.singleton().getUserProfile().getUserInternalId());
		newReq.setRequestedOn(getCurrentTimestamp());

		List<RequestInputDataObject> inputs = new ArrayList<>();
		// Both stay null unless the pojo is ad hoc, so a migration request never gets a schedule
		// and is always READY and MANUAL.
		Map<String, Serializable> runOptions = null;
		ScheduleProcessRequestInputPojo schedule = null;
		try {
			// A pojo of neither type gets no plan id and, at most, the run options input.
			if (pPojo instanceof AdhocRequestPojo adhoc) {
				newReq.setPlanId(adhoc.getPlanId());
				runOptions = adhoc.getRunOptions();
				schedule = adhoc.getProcessSchedule();
				addInput(inputs, RequestInputEnum.RUN_STEPS, mapper.toJsonPluginStepInputs(adhoc.getSteps()));
				addInput(inputs, RequestInputEnum.RUN_ENTITIES, mapper.toJsonEntities(adhoc.getEntities()));
			} else if (pPojo instanceof MigrationRequestPojo migration) {
				newReq.setPlanId(migration.getPlanId());
				newReq.setPlanMigrationId(migration.getPlanMigrationId());
				addInput(inputs, RequestInputEnum.MIGRATION_STEPS, mapper.toJsonMigrationSteps(migration.getSteps()));
			}
			// Added after the branch for every pojo type. addInput drops it when the JSON for the
			// options is empty.
			addInput(inputs, RequestInputEnum.RUN_OPTIONS, mapper.toJsonRunOptions(runOptions));
		} catch (JsonProcessingException pE) {
			// The JSON failure surfaces before insertRequest, so nothing has been written yet.
			throw new FlexFrameworkException(pE);
		}

		if (schedule != null) {
			// The zone is read back from the run options JSON as it will be stored, so the first
			// fire uses the same source as the later fires computed at promotion. With no
			// RUN_OPTIONS input, null is passed.
			String runOptionsJson = inputs.stream()
					.filter(i -> i.getCode() == RequestInputEnum.RUN_OPTIONS)
					.map(RequestInputDataObject::getInputData)
					.findFirst().orElse(null);
			ZoneId zone = ScheduleRunOptionResolver.getScheduleZoneFromRunOptionsJson(runOptionsJson);
			// Throws CSSML-00211 for a recurring schedule without an end or starting after it.
			newReq.setScheduleRunTime(Timestamp.from(ScheduleCalculatorUtil.firstScheduledFire(schedule, zone).toInstant()));
			newReq.setRequestStatus(CSSRequestStatusEnum.SCHEDULED);
			newReq.setTriggerType(RequestTriggerTypeEnum.SCHEDULE);
			// Only a scheduled request carries this input. Promotion reads it, and resubmitRequest
			// drops it.
			addInput(inputs, RequestInputEnum.SCHEDULE, mapper.toJsonSchedule(schedule));
		} else {
			newReq.setRequestStatus(CSSRequestStatusEnum.READY);
			newReq.setTriggerType(RequestTriggerTypeEnum.MANUAL);
		}

		// A null list is treated as empty, so naming and insert run with no data sources.
		List<RequestDataSourceDataObject> dataSources = pPojo.getDataSources() != null ? pPojo.getDataSources() : List.of();
		// Naming happens before the insert so that the inserted row already carries the name.
		initializeRequestName(newReq, inputs, dataSources);

		RequestDataObject created = insertRequest(newReq, inputs, dataSources);
		LOG.logFinerExiting(methodName, created);
		return created;
	}

	/**
	 * Inserts the request without inputs or data sources through the insert path of createRequest,
	 * so it too ends in the licence check.
	 */
	@Override
	public RequestDataObject create(RequestDataObject pDataObject) throws SQLException {
		// None of createRequest's defaults (status, trigger type, requester, name) are applied
		// here. The object is inserted as given.
		return insertRequest(pDataObject, List.of(), List.of());
	}

	/**
	 * Creates a new READY request from the inputs and data sources of an existing one; its origin
	 * is the original request. The schedule input is not copied: the copy runs now. Ends in the
	 * licence check.
	 */
	public RequestDataObject resubmitRequest(ResubmitRequestInput pInput) throws SQLException {
		String methodName = "resubmitRequest";
		LOG.logFinerEntering(methodName, pInput);

		// Read without a lock: the original is only copied, never changed.
		RequestDBRow original = RequestDBRow.getTableDef().selectByPrimaryKey(getTransaction(), pInput.getRequestId());
		if (original == null) {
			throw new FlexRowNotFoundException(pInput.getRequestId(), "Request");
		}

		RequestDataObject newReq = new RequestDataObject();
		newReq.setName(original.getName());
		// valueOf throws IllegalArgumentException when the stored text is not a constant name, and
		// NullPointerException when it is null.
		newReq.setApplicationType(CSSApplicationTypeEnum.valueOf(original.getApplicationType()));
		newReq.setRunType(CSSRunTypeEnum.valueOf(original.getRunType()));
		newReq.setProcessDefinitionId(original.getProcessDefinitionId());
		newReq.setPlanId(original.getPlanId());
		newReq.setPlanMigrationId(original.getPlanMigrationId());
		newReq.setRequestedByUserId(FlexContext.singleton().getUserProfile().getUserInternalId());
		newReq.setRequestedOn(getCurrentTimestamp());
		newReq.setRequestStatus(CSSRequestStatusEnum.READY);
		newReq.setTriggerType(RequestTriggerTypeEnum.MANUAL);
		// The origin is the original request itself, even when that one was itself a copy. The
		// recurring clones in ScheduledRequestDBAccess point at the first request of the chain
		// instead.
		newReq.setOriginRequestId(original.getRequestId());

		List<RequestInputDataObject> inputs = new ArrayList<>();
		for (RequestInputDBRow inputRow : original.getRequestInputDBRows()) {
			// Inputs are compared and rebuilt by enum name, so a stored code that is not a
			// RequestInputEnum name makes valueOf throw.
			if (!RequestInputEnum.SCHEDULE.name().equals(inputRow.getCode())) {
				addInput(inputs, RequestInputEnum.valueOf(inputRow.getCode()), inputRow.getInputData());
			}
		}

		List<RequestDataSourceDataObject> dataSources = new RequestDataSourceDBAccess(getTransaction())
				.getRequestDataSourcesByRequestId(original.getRequestId());
		initializeRequestName(newReq, inputs, dataSources);

		RequestDataObject created = insertRequest(newReq, inputs, dataSources);
		LOG.logFinerExiting(methodName, created);
		return created;
	}

	/**
	 * Sets the status of a request. The row checks the change: only a SCHEDULED request can be
	 * CANCELLED (CSSML-00210), and a terminal status stamps the end time.
	 */
	public RequestDataObject updateRequestStatus(Long pRequestId, CSSRequestStatusEnum pRequestStatusEnum) throws SQLException {
		String methodName = "updateRequestStatus";
		LOG.logFinerEntering(methodName, pRequestId, pRequestStatusEnum);

		// The row is locked until the transaction ends, so concurrent status changes to one
		// request run one after another.
		RequestDBRow row = RequestDBRow.getTableDef().selectByPrimaryKeyForUpdate(getTransaction(), pRequestId);
		if (row == null) {
			throw new FlexRowNotFoundException(pRequestId, "Request");
		}
		row.setRequestStatus(pRequestStatusEnum.name());
		row.update(getTransaction());
		// The returned object reflects the row as written by the update.
		RequestDataObject dobj = row.toDataObject();

		LOG.logFinerExiting(methodName, dobj);
		return dobj;
	}

	/**
	 * The READY requests, oldest first.
	 */
	public List<RequestDBRow> getReadyRequestRows() throws SQLException {
		String methodName = "getReadyRequestRows";
		LOG.logFinerEntering(methodName);

		// The status column holds the enum name, so criteria compare against name().
		FlexDBQueryCriteria criteria = RequestDBRow.getTableDef().createQueryCriteria()
				.andEqual(RequestDBRow.REQUESTSTATUS_INDEX, CSSRequestStatusEnum.READY.name());
		// Oldest means lowest request id.
		List<RequestDBRow> rows = RequestDBRow.getTableDef().selectAll(getTransaction(), criteria,
				RequestDBRow.getTableDef().createOrderByCriteria().ascending(RequestDBRow.REQUESTID_INDEX),
				new FlexPageInput(-1, 0));

		LOG.logFinerExiting(methodName, rows.size());
		return rows;
	}

	/**
	 * Writes the request row as the zip entry Request-&lt;id&gt;.json.
	 */
	public void writeRequestRowDataToZip(ZipOutputStream pZipOutputStream, RequestDBRow pRow) throws IOException, SQLException {
		String methodName = "writeRequestRowDataToZip";
		LOG.logFinerEntering(methodName, pRow.getRequestId());

		// One entry per request, e.g. "Request-42.json". ZipOutputStream throws ZipException if an
		// entry of that name was already written to the stream.
		pZipOutputStream.putNextEntry(new ZipEntry("Request-" + pRow.getRequestId() + ".json"));
		// UTF-8 is given explicitly so the bytes do not depend on the platform's default charset.
		pZipOutputStream.write(new LogsDownloadJSONMapper().rowToJSON(pRow).getBytes(StandardCharsets.UTF_8));
		// Only the entry is closed. The stream stays open for further entries and belongs to the
		// caller.
		pZipOutputStream.closeEntry();

		LOG.logFinerExiting(methodName);
	}

	/**
	 * Names a request that has no name: the run type's display name, then the names of its
	 * environments, e.g. "Compare Environment - DEV, TEST". A BASELINE request must be named by
	 * its creator, so its name is left as given (the row refuses an empty one on commit).
	 */
	public void initializeRequestName(RequestDataObject pRequest, List<RequestInputDataObject> pInputs,
									  List<RequestDataSourceDataObject> pDataSources) throws SQLException {
		// A null run type has no display name to start from, so such a request is also left as
		// given.
		if (FlexCommonUtils.isNotEmpty(pRequest.getName()) || pRequest.getRunType() == null
				|| pRequest.getRunType() == CSSRunTypeEnum.BASELINE) {
			return;
		}
		List<String> environmentNames = new ArrayList<>();
		for (RequestDataSourceDataObject source : pDataSources) {
			// Only ENVIRONMENT sources with an id contribute a name. Other source types are
			// skipped.
			if (source.getSourceType() == PluginDataSourceTypeEnum.ENVIRONMENT && source.getSourceId() != null) {
				EnvironmentDBRow environment = EnvironmentDBRow.getTableDef().selectByPrimaryKey(getTransaction(), source.getSourceId());
				// A missing environment falls back to its id, e.g. "Compare Environment - DEV,
				// 17".
				environmentNames.add(environment != null ? environment.getName() : String.valueOf(source.getSourceId()));
			}
		}
		String name = pRequest.getRunType().getDisplayName();
		if (!environmentNames.isEmpty()) {
			// Names appear in the order of the data-source list. When read from the database, that
			// is sort number order.
			name += " - " + String.join(", ", environmentNames);
		}
		pRequest.setName(name);
	}

	/**
	 * Records each ENVIRONMENT data source of the request as an object that its readers must be
	 * allowed to read, then checks the licence.
	 */
	public void manageRequestSecurityAndCheckLicense(RequestDBRow pRow) throws SQLException {
		String methodName = "manageRequestSecurityAndCheckLicense";
		LOG.logFinerEntering(methodName, pRow.getRequestId());

		// One security row is inserted per ENVIRONMENT source. Types are compared by enum name
		// because the column holds the name.
		for (RequestDataSourceDBRow source : pRow.getRequestDataSourceDBRows()) {
			if (PluginDataSourceTypeEnum.ENVIRONMENT.name().equals(source.getSourceType())) {
				RequestSecurityDBRow securityRow = RequestSecurityDBRow.getTableDef().createNewRow(getTransaction());
				securityRow.setRequestId(pRow.getRequestId());
				securityRow.setObjectType(CSSSecurityObjectType.ENVIRONMENT.name());
				securityRow.setObjectId(source.getSourceId());
				securityRow.insert(getTransaction());
			}
		}

		// The licence check runs only after every row of the request is written, so when it
		// throws, those rows are already in the transaction.
		LicenseStandIn.checkLicense();

		LOG.logFinerExiting(methodName);
	}

	/**
	 * Inserts the request, then its inputs and data sources as its children, then its security
	 * rows and the licence check.
	 */
	private RequestDataObject insertRequest(RequestDataObject pRequest, List<RequestInputDataObject> pInputs,
											List<RequestDataSourceDataObject> pDataSources) throws SQLException {
		// The parent row is inserted first, so the child rows below can refer to it.
		RequestDBRow row = RequestDBRow.getTableDef().createNewRow(getTransaction());
		row.fromDataObject(pRequest);
		row.insert(getTransaction());

		ManageChildRows<RequestDataObject, RequestInputDataObject, RequestDBRow, RequestInputDBRow> inputUtil =
				new ManageChildRows<>(row.getRequestInputJoinDef());
		inputUtil.setParentRow(row);
		inputUtil.setChildExistCheckAttributeIndex(RequestInputDBRow.REQUESTINPUTID_INDEX);
		inputUtil.setChildExistCheckAttributeName(RequestInputDBRow.REQUESTINPUTID_NAME);
		inputUtil.manageChildRows(getTransaction(), pInputs, false);

		ManageChildRows<RequestDataObject, RequestDataSourceDataObject, RequestDBRow, RequestDataSourceDBRow> sourceUtil =
				new ManageChildRows<>(row.getRequestDataSourceJoinDef());
		sourceUtil.setParentRow(row);
		sourceUtil.setChildExistCheckAttributeIndex(RequestDataSourceDBRow.REQUESTDATASOURCEID_INDEX);
		sourceUtil.setChildExistCheckAttributeName(RequestDataSourceDBRow.REQUESTDATASOURCEID_NAME);
		sourceUtil.manageChildRows(getTransaction(), pDataSources, false);

		manageRequestSecurityAndCheckLicense(row);
		return row.toDataObject();
	}

	/**
	 * Adds an input unless its JSON is empty.
	 */
	private static void addInput(List<RequestInputDataObject> pInputs, RequestInputEnum pCode, String pJson) {
		// Empty JSON adds nothing, so a section with no content leaves no input row.
		if (FlexCommonUtils.isNotEmpty(pJson)) {
			RequestInputDataObject input = new RequestInputDataObject();
			input.setCode(pCode);
			input.setInputData(pJson);
			pInputs.add(input);
		}
	}
}
