package jaltenix.css.model.api;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexPageInput;
import jaltenix.core.dataaccess.pojo.common.PaginatedResponse;
import jaltenix.core.services.security.FlexSecurityObjectType;
import jaltenix.css.model.jdbc.PlanDBAccess;
import jaltenix.css.model.jdbc.PlanMigrationDBAccess;
import jaltenix.css.model.jdbc.PlanMigrationStepDBAccess;
import jaltenix.css.model.jdbc.PlanStepDBAccess;
import jaltenix.css.model.jdbc.RequestDBAccess;
import jaltenix.css.model.jdbc.entities.CssPlanMigrationDBRow;
import jaltenix.css.model.jdbc.entities.PlanMigrationStepDBRow;
import jaltenix.css.model.jdbc.entities.PlanStepDBRow;
import jaltenix.css.model.pojo.CssPlanDataObject;
import jaltenix.css.model.pojo.CssPlanMigrationDataObject;
import jaltenix.css.model.pojo.MigrationRequestPojo;
import jaltenix.css.model.pojo.PlanMigrationStepDataObject;
import jaltenix.css.model.pojo.PlanMigrationStepRecordData;
import jaltenix.css.model.pojo.PlanStepDataObject;
import jaltenix.css.model.pojo.RequestDataObject;
import jaltenix.css.model.pojo.RequestDataSourceDataObject;
import jaltenix.css.plugin.input.PluginDataSourceTypeEnum;
import jaltenix.css.plugin.input.PluginStepMigrationInput;
import jaltenix.css.plugin.input.PluginStepMigrationRecordData;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Plan migration transactionality api operations.
 */
public class PlanMigrationAPI extends AbstractCSSCrudAPI<CssPlanMigrationDataObject, CssPlanMigrationDBRow, Long, PlanMigrationDBAccess>
{
   private static final FlexLogger LOG = FlexLogger.getLogger(PlanMigrationAPI.class.getName());

   /** {@inheritDoc} */
   @Override
   protected @Nullable FlexSecurityObjectType getFlexSecurityObjectType()
   {
      // No security object type of its own; access is checked through the parent plan.
      return null;
   }

   /** {@inheritDoc} */
   @Override
   protected PlanMigrationDBAccess getDBAccess(FlexTransaction pTransaction)
   {
      return new PlanMigrationDBAccess(pTransaction);
   }

   /**
    * Without this, the base class would look for object-level permissions under the null security
    * object type.
    */
   protected boolean isObjectLevelSecuritySupported()
   {
      // Access is checked through the parent plan in the access check overrides.
      return false;
   }

   /**
    * Create a new request to migrate a plan into an environment.
    * @param pMigrationId the plan migration id
    * @param pEnvironmentId the environment id
    * @return the id of the new request
    */
   public Long submitPlanMigration(Long pMigrationId, Long pEnvironmentId)
   {
      String methodName = "submitPlanMigration";
      LOG.logInfoEntering(methodName, pMigrationId, pEnvironmentId);
      RequestDataObject requestObject = useTransaction(methodName, t ->
      {
         // get the specified migration data object.
         CssPlanMigrationDataObject migration = getDBAccess(t).getById(pMigrationId);
         // Only a caller who may see the parent plan may migrate it.
         doPostReadAccessCheck(migration);
         // The plan is read in the same transaction as the migration, so both reflect the same
         // state.
         CssPlanDataObject plan = new PlanDBAccess(t).getById(migration.getPlanId());

         // get all plan steps (we'll need them for their step codes)
         PaginatedResponse<PlanStepDataObject> planSteps = new PlanStepDBAccess(t).getDataObjectsByQueryAndOrderCriteria(PlanStepDBRow.getTableDef().createQueryCriteria().andEqual(PlanStepDBRow.PLANID_INDEX, plan.getPlanId()), null, new FlexPageInput(-1, 0));

         // get all migration steps for the migration to migrate
         PaginatedResponse<PlanMigrationStepDataObject> migrationSteps = new PlanMigrationStepDBAccess(t).getDataObjectsByQueryAndOrderCriteria(PlanMigrationStepDBRow.getTableDef().createQueryCriteria().andEqual(PlanMigrationStepDBRow.PLANMIGRATIONID_INDEX, pMigrationId), PlanMigrationStepDBRow.getTableDef().createOrderByCriteria().ascending(PlanMigrationStepDBRow.SEQUENCENUM_INDEX), new FlexPageInput(-1, 0));

         MigrationRequestPojo request = new MigrationRequestPojo();
         request.setRunType(CSSRunTypeEnum.MIGRATION);
         request.setPlanMigrationId(pMigrationId);
         request.setPlanId(plan.getPlanId());
         request.setApplicationType(plan.getApplicationType());

         RequestDataSourceDataObject envSource = new RequestDataSourceDataObject();
         envSource.setSourceType(PluginDataSourceTypeEnum.ENVIRONMENT);
         envSource.setSourceId(pEnvironmentId);
         // The environment is the request's only data source, so it takes sort number 1.
         envSource.setSortNumber(1);
         request.setDataSources(List.of(envSource));

         request.setSteps(migrationSteps.getItems().stream().map(migStep -> {
            // A migration step whose plan step is not among the plan's steps throws
            // NoSuchElementException. The request is then never created or committed.
            PlanStepDataObject planStep = planSteps.getItems().stream().filter(ps -> ps.getPlanStepId().equals(migStep.getPlanStepId())).findFirst().orElseThrow();
            PluginStepMigrationInput pluginStep = new PluginStepMigrationInput();
            pluginStep.setModuleStepCode(planStep.getStepCode());
            pluginStep.setModuleCode(planStep.getModuleCode());
            pluginStep.setEntityName(migStep.getEntity());
            pluginStep.setRecordData(getMigrationRecordData(migStep.getData()));
            return pluginStep;
         }).toList());


         // The request is created and committed in the same transaction as the reads above.
         RequestDataObject response = new RequestDBAccess(t).createRequest(request);
         t.commit();
         return response;
      });
      LOG.logInfoExiting(methodName, requestObject);
      return requestObject.getRequestId();
   }

   /**
    * Get the plugin migration data from the stored migration data.
    * @param pMigrationData the stored migration data
    * @return the converted data to pass to the plugin
    */
   private Map<String, PluginStepMigrationRecordData> getMigrationRecordData(Map<String, PlanMigrationStepRecordData> pMigrationData)
   {
      // An empty stored map gives an empty result. Each key gets an entry, and only the excluded
      // flag is carried over.
      HashMap<String, PluginStepMigrationRecordData> result = new HashMap<>();
      Set<String> allKeys = new HashSet<>(pMigrationData.keySet());

      for (String recordKey : allKeys)
      {
         PluginStepMigrationRecordData pluginData = new PluginStepMigrationRecordData();
         if (pMigrationData.containsKey(recordKey))
         {
            pluginData.setExcluded(pMigrationData.get(recordKey).isExcluded());
         }
         result.put(recordKey, pluginData);
      }

      return result;
   }

   @Override
   public CssPlanMigrationDataObject create(CssPlanMigrationDataObject pInput)
   {
      String methodName = "create";
      LOG.logInfoEntering(methodName, pInput);
      CssPlanMigrationDataObject newPojo = null;

      try (CSSAPITransaction transaction = initiateTransaction(methodName))
      {
         PlanMigrationDBAccess dbAccess = getDBAccess(transaction);
         // The check runs on the object the create returned, while the transaction is still open,
         // because it reads the parent plan through the current transaction.
         newPojo = dbAccess.create(pInput);

         // Don't commit if a parent plan cannot be found (or is not visible in scope).
         doPostCreateAccessCheck(newPojo);

         transaction.commit();
      }
      catch (Exception e)
      {
         throw handleException(e);
      }

      LOG.logInfoExiting(methodName, newPojo);
      return newPojo;
   }

   @Override
   public CssPlanMigrationDataObject update(CssPlanMigrationDataObject pInput)
   {
      String methodName = "update";
      LOG.logInfoEntering(methodName, pInput);
      CssPlanMigrationDataObject newPojo = null;

      try (CSSAPITransaction transaction = initiateTransaction(methodName))
      {
         PlanMigrationDBAccess dbAccess = getDBAccess(transaction);
         newPojo = dbAccess.update(pInput);

         // Don't commit if a parent plan cannot be found (or is not visible in scope).
         doPostUpdateAccessCheck(newPojo);

         transaction.commit();
      }
      catch (Exception e)
      {
         throw handleException(e);
      }

      LOG.logInfoExiting(methodName, newPojo);
      return newPojo;
   }

   @Override
   public CssPlanMigrationDataObject patch(CssPlanMigrationDataObject pInput)
   {
      String methodName = "patch";
      LOG.logInfoEntering(methodName, pInput);
      // This runs before any transaction is opened, on the input rather than the stored row.
      doPreUpdateAccessCheck(pInput);
      CssPlanMigrationDataObject newPojo = null;

      try (CSSAPITransaction transaction = initiateTransaction(methodName))
      {
         PlanMigrationDBAccess dbAccess = getDBAccess(transaction);
         newPojo = dbAccess.patch(pInput);

         // Don't commit if a parent plan cannot be found (or is not visible in scope).
         doPostUpdateAccessCheck(newPojo);

         transaction.commit();
      }
      catch (Exception e)
      {
         throw handleException(e);
      }

      LOG.logInfoExiting(methodName, newPojo);
      return newPojo;
   }

   @Override
   public CssPlanMigrationDataObject delete(Long pId)
   {
      String methodName = "delete";
      LOG.logInfoEntering(methodName, pId);
      CssPlanMigrationDataObject deletedPojo = null;

      try (CSSAPITransaction transaction = initiateTransaction(methodName))
      {
         PlanMigrationDBAccess dbAccess = getDBAccess(transaction);
         deletedPojo = dbAccess.delete(pId);

         // Don't commit if a parent plan cannot be found (or is not visible in scope).
         // CHECKSTYLE:SUPPRESS NextLine
         if (deletedPojo != null)
         {
            // Deleting a migration needs UPDATE on the parent plan, the same as editing it.
            doPostDeleteAccessCheck(deletedPojo);
         }

         transaction.commit();
      }
      catch (Exception e)
      {
         throw handleException(e);
      }

      LOG.logInfoExiting(methodName, deletedPojo);
      return deletedPojo;
   }

   /** {@inheritDoc} */
   @Override
   protected void doPostReadAccessCheck(CssPlanMigrationDataObject pDataObject)
   {
      try
      {
         // CHECKSTYLE:SUPPRESS NextLine
         if (pDataObject != null)
         {
            // We have the data-object. Now get the parent plan so we can determine whether the object is actually accessible.
            CssPlanDataObject plan = new PlanDBAccess(FlexTransaction.getCurrent()).getById(pDataObject.getPlanId());
            new PlanAPI().doPostReadAccessCheck(plan);
         }
      }
      catch (SQLException pE)
      {
         // SQLException is not a runtime exception, so it is wrapped here; the overridden
         // signature cannot declare it.
         throw handleException(pE);
      }
   }

   @Override
   protected void doPostCreateAccessCheck(CssPlanMigrationDataObject pDataObject)
   {
      try
      {
         // We have the data-object. Now get the parent plan so we can determine whether the object is actually accessible.
         CssPlanDataObject plan = new PlanDBAccess(FlexTransaction.getCurrent()).getById(pDataObject.getPlanId());
         // Creating a migration is treated as changing the plan, so UPDATE is required.
         new PlanAPI().doPostUpdateAccessCheck(plan);
      }
      catch (SQLException pE)
      {
         throw handleException(pE);
      }
   }

   @Override
   protected void doPostUpdateAccessCheck(CssPlanMigrationDataObject pDataObject)
   {
      try
      {
         // We have the data-object. Now get the parent plan so we can determine whether the object is actually accessible.
         CssPlanDataObject plan = new PlanDBAccess(FlexTransaction.getCurrent()).getById(pDataObject.getPlanId());
         new PlanAPI().doPostUpdateAccessCheck(plan);
      }
      catch (SQLException pE)
      {
         throw handleException(pE);
      }
   }

   @Override
   protected void doPostDeleteAccessCheck(CssPlanMigrationDataObject pDataObject)
   {
      try
      {
         // We have the data-object. Now get the parent plan so we can determine whether the object is actually accessible.
         CssPlanDataObject plan = new PlanDBAccess(FlexTransaction.getCurrent()).getById(pDataObject.getPlanId());
         // Deleting a migration is treated as changing the plan, so UPDATE is required.
         new PlanAPI().doPostUpdateAccessCheck(plan);
      }
      catch (SQLException pE)
      {
         throw handleException(pE);
      }
   }

}
