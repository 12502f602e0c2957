/*
 * Tests PlanMigrationAPI as five kinds of caller against a plan that another user owns. planFor
 * builds a fresh owner, plan and caller each time from the shared id sequence, writes any
 * permission row, reloads the permission cache and signs the caller in on the test thread; the API
 * calls then act as that caller. Plans, steps and migrations are written straight into the tables
 * by SQL, and results are read back the same way. The submit test subclasses the API to catch the
 * request row as it is inserted, because the licence check rolls the whole request back.
 */
package jaltenix.css.model.api;

import static jaltenix.css.model.CSSTestSupport.queryLong;
import static jaltenix.css.model.CSSTestSupport.queryStrings;
import static jaltenix.css.model.CSSTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jaltenix.core.dataaccess.exceptions.FlexAPIException;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.css.model.CSSTestSupport;
import jaltenix.css.model.jdbc.RequestInputJSONMapper;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.entities.RequestDataSourceDBRow;
import jaltenix.css.model.pojo.CssPlanMigrationDataObject;
import jaltenix.css.model.security.SecurityPermissionsCache;
import jaltenix.ff.common.core.context.FlexContext;

import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Plan migrations through PlanMigrationAPI, guarded by access to the parent plan.
 */
class PlanMigrationAPITest {

	/**
	 * One instance serves every test; each call acts as whoever planFor last signed in on the
	 * current thread.
	 */
	private static final PlanMigrationAPI API = new PlanMigrationAPI();

	/** Who calls, relative to a plan owned by another user. */
	enum Caller { OWNER, UPDATE, ADMIN, READ, NONE }

	@BeforeAll
	static void setUp() throws Exception {
		// init is synchronized and runs the schema only once per run, so other test classes share
		// the same database.
		CSSTestSupport.init();
	}

	@ParameterizedTest
	@EnumSource(value = Caller.class, names = {"OWNER", "UPDATE", "ADMIN"})
	void crudWithUpdateAccessToThePlan(Caller pCaller) throws Exception {
		long plan = planFor(pCaller);
		// The migration is created with a null id, and the returned object carries the id the API
		// assigned.
		long id = API.create(migration(null, plan, "first")).getPlanMigrationId();
		assertEquals(List.of(plan + ":first"), stored(id));
		assertEquals("first", API.getById(id).getName());
		API.update(migration(id, plan, "second"));
		assertEquals(List.of(plan + ":second"), stored(id));
		// A null plan id in a patch leaves the stored plan as it was, as the next assertion shows.
		API.patch(migration(id, null, "third"));
		assertEquals(List.of(plan + ":third"), stored(id));
		// Plan step 1 need not belong to this plan; the step is there only to show that deleting
		// the migration also removes its steps.
		insertStep(id, 1L, 1, "{}");
		assertEquals(id, API.delete(id).getPlanMigrationId());
		assertEquals(List.of(), stored(id));
		assertEquals(0L, queryLong("SELECT COUNT(*) FROM CSS.PLAN_MIGRATION_STEP WHERE PLAN_MIGRATION_ID = ?", id));
	}

	@ParameterizedTest
	@EnumSource(value = Caller.class, names = {"READ", "NONE"})
	void writesRefusedWithoutUpdateAccess(Caller pCaller) throws Exception {
		long plan = planFor(pCaller);
		// A plan owned by the signed-in caller, used to check that naming it in an update does not
		// grant access to the migration.
		long own = insertPlan(FlexContext.singleton().getUserProfile().getUserInternalId());
		long id = insertMigration(plan, "kept");
		// A step on the migration, so the count check below shows that the refused delete left it
		// in place.
		insertStep(id, insertPlanStep(plan, "MOD_A", "STEP_A"), 1, "{}");
		refused("CSSML-98601", () -> API.create(migration(null, plan, "new")));
		// Naming a plan of the caller's own does not move the migration out of reach.
		refused("CSSML-98601", () -> API.update(migration(id, own, "moved")));
		refused("CSSML-98601", () -> API.patch(migration(id, null, "patched")));
		refused("CSSML-98601", () -> API.delete(id));
		// Both plans are searched: the migration is still on its first plan with its first name,
		// and no refused create added a row to either plan.
		assertEquals(List.of(id + ":" + plan + ":kept"), queryStrings("SELECT PLAN_MIGRATION_ID || ':' || PLAN_ID || ':' || NAME"
				+ " FROM CSS.PLAN_MIGRATION WHERE PLAN_ID IN (?, ?)", plan, own));
		assertEquals(1L, queryLong("SELECT COUNT(*) FROM CSS.PLAN_MIGRATION_STEP WHERE PLAN_MIGRATION_ID = ?", id));
		long env = CSSTestSupport.seedEnvironment("pm-env");
		// READ may read but not submit; it gets CSSML-10000, the same licence refusal the owner
		// gets in the submit test, rather than the access refusal.
		if (pCaller == Caller.READ) {
			assertEquals("kept", API.getById(id).getName());
			refused("CSSML-10000", () -> API.submitPlanMigration(id, env));
		} else {
			refused("CSSML-98601", () -> API.getById(id));
			refused("CSSML-98601", () -> API.submitPlanMigration(id, env));
		}
	}

	@Test
	void submitBuildsTheMigrationRequestThenTheLicenceRefuses() throws Exception {
		long plan = planFor(Caller.OWNER);
		long env = CSSTestSupport.seedEnvironment("pm-env");
		long stepA = insertPlanStep(plan, "MOD_A", "STEP_A");
		long stepB = insertPlanStep(plan, "MOD_B", "STEP_B");
		long id = insertMigration(plan, "to env");
		// Steps are inserted in reverse order of sequence, and with record keys out of order, so
		// the expected string shows that steps come out by SEQUENCE_NUM; the TreeMap below sorts
		// the record keys.
		insertStep(id, stepB, 2, "{\"s1\":{\"excluded\":false}}");
		insertStep(id, stepA, 1, "{\"i2\":{\"excluded\":false},\"i1\":{\"excluded\":true}}");
		// A one-slot array, because the anonymous class below can only capture effectively final
		// locals but must hand back the row.
		RequestDBRow[] built = new RequestDBRow[1];
		// Sees the request as it is inserted, before the licence check rolls it back.
		PlanMigrationAPI api = new PlanMigrationAPI() {
			@Override
			protected CSSAPITransaction initiateTransaction(String pMethodName) {
				// mIdentity is the API's own field, passed on so the transaction runs as the API
				// normally would.
				return new CSSAPITransaction("PlanMigrationAPITest", pMethodName, mIdentity) {
					@Override
					public void rowInserted(FlexDBRow<?, ?> pRow) {
						// The parent call is kept so inserting behaves as usual; the override only
						// records the row.
						super.rowInserted(pRow);
						if (pRow instanceof RequestDBRow request) {
							built[0] = request;
						}
					}
				};
			}
		};
		// The licence refuses the submit, so the row caught in built[0] is the only view of what
		// was built.
		refused("CSSML-10000", () -> api.submitPlanMigration(id, env));

		RequestDBRow request = built[0];
		// The request is a MIGRATION run that points back to both the plan and the migration.
		assertEquals(List.of("MIGRATION", plan, id), List.of(request.getRunType(), request.getPlanId(), request.getPlanMigrationId()));
		RequestDataSourceDBRow source = request.getRequestDataSourceDBRows().get(0);
		assertEquals(List.of("ENVIRONMENT", env, 1), List.of(source.getSourceType(), source.getSourceId(), source.getSortNumber()));
		// Decodes the steps from the request's input rows and renders each as module/step/entity
		// followed by its records' excluded flags, e.g. MOD_B/STEP_B/E2{s1=false}.
		String steps = new RequestInputJSONMapper().getMigrationSteps(request.getRequestInputDBRows()).stream()
				.map(s -> s.getModuleCode() + "/" + s.getModuleStepCode() + "/" + s.getEntityName() + new TreeMap<>(s.getRecordData().entrySet()
						.stream().collect(Collectors.toMap(r -> r.getKey(), r -> r.getValue().isExcluded()))))
				.collect(Collectors.joining(" "));
		// MOD_A (sequence 1) comes before MOD_B (sequence 2), though it was inserted second.
		assertEquals("MOD_A/STEP_A/E1{i1=true, i2=false} MOD_B/STEP_B/E2{s1=false}", steps);
		// Adds requests on the plan or with the built id to their input rows; 0 means the refusal
		// rolled back the request and its inputs together.
		assertEquals(0L, queryLong("SELECT (SELECT COUNT(*) FROM CSS.REQUEST WHERE PLAN_ID = ? OR REQUEST_ID = ?)"
				+ " + (SELECT COUNT(*) FROM CSS.REQUEST_INPUT WHERE REQUEST_ID = ?)", plan, request.getRequestId(), request.getRequestId()));
	}

	/**
	 * A new plan of a new owner; signs in the caller of the kind (a new user, except the owner) and returns the plan.
	 */
	private static long planFor(Caller pCaller) throws Exception {
		// The sequence value keeps user names unique across tests and reruns on the same database.
		String owner = "pm-owner-" + nextId();
		long plan = insertPlan(CSSTestSupport.addUser(owner, false));
		String caller = pCaller == Caller.OWNER ? owner : "pm-" + pCaller + "-" + nextId();
		if (pCaller != Caller.OWNER) {
			// Only ADMIN gets the administrator flag; the other non-owners are plain users.
			long user = CSSTestSupport.addUser(caller, pCaller == Caller.ADMIN);
			if (pCaller == Caller.UPDATE || pCaller == Caller.READ) {
				// UPDATE and READ get a PLAN permission whose ACCESS_LEVEL is the enum name; ADMIN
				// relies on its flag and NONE gets no row.
				update("INSERT INTO CSS.SECURITY_PERMISSION (USER_ID, OBJECT_TYPE, OBJECT_ID, ACCESS_LEVEL) VALUES (?, 'PLAN', ?, ?)",
						user, plan, pCaller.name());
			}
		}
		// The permission row was written by SQL, so the cache must be reloaded before the API can
		// see it.
		SecurityPermissionsCache.singleton().reload();
		CSSTestSupport.signIn(caller);
		return plan;
	}

	/**
	 * The same sequence as addUser and seedEnvironment, so ids never clash across those tables
	 * within a run.
	 */
	private static long nextId() throws Exception {
		return queryLong("SELECT nextval('CSS.CSS_ID_SEQ')");
	}

	private static long insertPlan(long pOwnerId) throws Exception {
		long id = nextId();
		update("INSERT INTO CSS.PLAN (PLAN_ID, NAME, OWNER_ID, APPLICATION_TYPE) VALUES (?, 'pm plan', ?, 'ORACLE_EBS')", id, pOwnerId);
		return id;
	}

	private static long insertPlanStep(long pPlanId, String pModule, String pStep) throws Exception {
		long id = nextId();
		update("INSERT INTO CSS.PLAN_STEP (PLAN_STEP_ID, PLAN_ID, MODULE_CODE, STEP_CODE) VALUES (?, ?, ?, ?)", id, pPlanId, pModule, pStep);
		return id;
	}

	private static long insertMigration(long pPlanId, String pName) throws Exception {
		long id = nextId();
		update("INSERT INTO CSS.PLAN_MIGRATION (PLAN_MIGRATION_ID, PLAN_ID, NAME) VALUES (?, ?, ?)", id, pPlanId, pName);
		return id;
	}

	/** A migration step on entity E&lt;sequence&gt;. */
	private static void insertStep(long pMigrationId, long pPlanStepId, int pSequence, String pData) throws Exception {
		// The entity is named from the sequence, so sequence 2 gives E2; DATA maps record keys to
		// their excluded flag.
		update("INSERT INTO CSS.PLAN_MIGRATION_STEP (PLAN_MIGRATION_STEP_ID, PLAN_MIGRATION_ID, PLAN_STEP_ID, SEQUENCE_NUM, ENTITY, DATA)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", nextId(), pMigrationId, pPlanStepId, pSequence, "E" + pSequence, pData);
	}

	/**
	 * Fields given as null stay unset, which is how the patch above leaves the plan alone.
	 */
	private static CssPlanMigrationDataObject migration(Long pId, Long pPlanId, String pName) {
		CssPlanMigrationDataObject migration = new CssPlanMigrationDataObject();
		migration.setPlanMigrationId(pId);
		migration.setPlanId(pPlanId);
		migration.setName(pName);
		return migration;
	}

	/** "PLAN_ID:NAME" of the stored migration, if any. */
	private static List<String> stored(long pId) throws Exception {
		// An empty list once the migration is deleted.
		return queryStrings("SELECT PLAN_ID || ':' || NAME FROM CSS.PLAN_MIGRATION WHERE PLAN_MIGRATION_ID = ?", pId);
	}

	private static void refused(String pCode, Executable pCall) {
		// Checks both that a FlexAPIException is thrown and that its code matches.
		assertEquals(pCode, assertThrows(FlexAPIException.class, pCall).getCode());
	}
}
