/*
 * Describes the CSS.REQUEST table to the JDBC framework through one shared instance: its schema
 * and table names, the list of typed column definitions, and a factory for empty RequestDBRow
 * objects. AttributesEnum gives every attribute a zero-based attribute index and a one-based
 * column index. initStructure builds one column per constant in the same order as the constants,
 * so position i of the list holds the column whose attribute index is i. Each column definition
 * also carries the constant's name, linking the database column name to that attribute.
 */
package jaltenix.css.model.jdbc.generated.entities;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexIntegerDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexLongDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexStringDBColumn;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexTimestampDBColumn;
import jaltenix.css.model.jdbc.entities.RequestDBRow;
import jaltenix.css.model.jdbc.framework.CSSDBTable;
import jaltenix.ff.common.core.logging.FlexLogger;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Class that represents the REQUEST table definition.
 ******************************************************************************/

public class RequestTableDef extends CSSDBTable<RequestDBRow> {
    /**
     * The class name serves as the logger name; getLogger hands this logger to callers.
     */
    private static final String     CLZ_NAM   = RequestTableDef.class.getName();
    private static final FlexLogger LOG       = FlexLogger.getLogger(CLZ_NAM);

    /**
     * Created eagerly when the class is initialised; since the constructor is private, this is the
     * only instance and singleton() always returns it.
     */
    private static final RequestTableDef singleton = new RequestTableDef();

    /**
     * Private so that no second definition of the table can be created outside this class.
     */
    private RequestTableDef() {
    }

    public static RequestTableDef singleton() {
        return singleton;
    }

    /**
     * The order of these constants is significant: both indexes derive from ordinal(), so
     * reordering, inserting or removing a constant shifts the index of every constant after it.
     */
    public enum AttributesEnum {
        RequestId,
        ApplicationType,
        EndTime,
        Name,
        PlanId,
        PlanMigrationId,
        ProcessDefinitionId,
        RequestedByUserId,
        RequestedOn,
        RequestStatus,
        ScheduleRunTime,
        TriggerType,
        OriginRequestId,
        RunType,
        StartTime,
        CreatedOn,
        CreatedBy,
        UpdatedOn,
        UpdatedBy,
        VersionNumber;

        /**
         * Adds one to the ordinal, so RequestId (ordinal 0) maps to column 1 and VersionNumber
         * (ordinal 19) maps to column 20.
         */
        public int columnIndex() {
            return 1 + ordinal();
        }

        /**
         * Zero-based counterpart of columnIndex: RequestId gives 0 and VersionNumber gives 19,
         * always one less than the column index.
         */
        public int attributeIndex() {
            return ordinal();
        }
    }

    /**
     * Returns a newly built list on every call, with one entry for each of the twenty
     * AttributesEnum constants. Each entry is given that constant's column index and name, so the
     * list order follows the constant order.
     */
    protected List<FlexDBColumn> initStructure() {
        List<FlexDBColumn> columns = new ArrayList<>();
        // REQUEST_ID is the only column whose first boolean argument is true, and its second
        // boolean is true as well. It is mapped as a long with NUMERIC type and size 20.
        columns.add(new FlexLongDBColumn(AttributesEnum.RequestId.columnIndex(),
                                         "REQUEST_ID",
                                         Types.NUMERIC,
                                         true,
                                         true,
                                         20,
                                         AttributesEnum.RequestId.name()));

        // String columns are VARCHAR with sizes of 50, 128 or 255. This one takes 50 and has its
        // second boolean set to true.
        columns.add(new FlexStringDBColumn(AttributesEnum.ApplicationType.columnIndex(),
                                           "APPLICATION_TYPE",
                                           Types.VARCHAR,
                                           false,
                                           true,
                                           50,
                                           AttributesEnum.ApplicationType.name()));

        // Every timestamp column in this table uses TIMESTAMP with size 11. END_TIME has both
        // boolean arguments set to false.
        columns.add(new FlexTimestampDBColumn(AttributesEnum.EndTime.columnIndex(),
                                              "END_TIME",
                                              Types.TIMESTAMP,
                                              false,
                                              false,
                                              11,
                                              AttributesEnum.EndTime.name()));

        // NAME has the widest string size in the table, 255, and both boolean arguments set to
        // false.
        columns.add(new FlexStringDBColumn(AttributesEnum.Name.columnIndex(),
                                           "NAME",
                                           Types.VARCHAR,
                                           false,
                                           false,
                                           255,
                                           AttributesEnum.Name.name()));

        // PLAN_ID, PLAN_MIGRATION_ID and PROCESS_DEFINITION_ID share the same long mapping:
        // NUMERIC, size 20, with both boolean arguments set to false.
        columns.add(new FlexLongDBColumn(AttributesEnum.PlanId.columnIndex(),
                                         "PLAN_ID",
                                         Types.NUMERIC,
                                         false,
                                         false,
                                         20,
                                         AttributesEnum.PlanId.name()));

        columns.add(new FlexLongDBColumn(AttributesEnum.PlanMigrationId.columnIndex(),
                                         "PLAN_MIGRATION_ID",
                                         Types.NUMERIC,
                                         false,
                                         false,
                                         20,
                                         AttributesEnum.PlanMigrationId.name()));

        columns.add(new FlexLongDBColumn(AttributesEnum.ProcessDefinitionId.columnIndex(),
                                         "PROCESS_DEFINITION_ID",
                                         Types.NUMERIC,
                                         false,
                                         false,
                                         20,
                                         AttributesEnum.ProcessDefinitionId.name()));

        // Among the long columns, only REQUESTED_BY_USER_ID and REQUEST_ID have their second
        // boolean argument set to true.
        columns.add(new FlexLongDBColumn(AttributesEnum.RequestedByUserId.columnIndex(),
                                         "REQUESTED_BY_USER_ID",
                                         Types.NUMERIC,
                                         false,
                                         true,
                                         20,
                                         AttributesEnum.RequestedByUserId.name()));

        // REQUESTED_ON shares size 11 with the other timestamps, but unlike END_TIME and
        // SCHEDULE_RUN_TIME its second boolean argument is true.
        columns.add(new FlexTimestampDBColumn(AttributesEnum.RequestedOn.columnIndex(),
                                              "REQUESTED_ON",
                                              Types.TIMESTAMP,
                                              false,
                                              true,
                                              11,
                                              AttributesEnum.RequestedOn.name()));

        // REQUEST_STATUS has the same shape as APPLICATION_TYPE and RUN_TYPE: VARCHAR, size 50,
        // second boolean argument true.
        columns.add(new FlexStringDBColumn(AttributesEnum.RequestStatus.columnIndex(),
                                           "REQUEST_STATUS",
                                           Types.VARCHAR,
                                           false,
                                           true,
                                           50,
                                           AttributesEnum.RequestStatus.name()));

        columns.add(new FlexTimestampDBColumn(AttributesEnum.ScheduleRunTime.columnIndex(),
                                              "SCHEDULE_RUN_TIME",
                                              Types.TIMESTAMP,
                                              false,
                                              false,
                                              11,
                                              AttributesEnum.ScheduleRunTime.name()));

        // TRIGGER_TYPE has the same size as the other 50-length strings, but its second boolean
        // argument is false.
        columns.add(new FlexStringDBColumn(AttributesEnum.TriggerType.columnIndex(),
                                           "TRIGGER_TYPE",
                                           Types.VARCHAR,
                                           false,
                                           false,
                                           50,
                                           AttributesEnum.TriggerType.name()));

        // ORIGIN_REQUEST_ID uses the same long NUMERIC mapping of size 20 as REQUEST_ID, without
        // either boolean argument set.
        columns.add(new FlexLongDBColumn(AttributesEnum.OriginRequestId.columnIndex(),
                                         "ORIGIN_REQUEST_ID",
                                         Types.NUMERIC,
                                         false,
                                         false,
                                         20,
                                         AttributesEnum.OriginRequestId.name()));

        columns.add(new FlexStringDBColumn(AttributesEnum.RunType.columnIndex(),
                                           "RUN_TYPE",
                                           Types.VARCHAR,
                                           false,
                                           true,
                                           50,
                                           AttributesEnum.RunType.name()));

        columns.add(new FlexTimestampDBColumn(AttributesEnum.StartTime.columnIndex(),
                                              "START_TIME",
                                              Types.TIMESTAMP,
                                              false,
                                              false,
                                              11,
                                              AttributesEnum.StartTime.name()));

        // The four audit columns CREATED_ON, CREATED_BY, UPDATED_ON and UPDATED_BY all have their
        // second boolean argument set to true. The two user columns have size 128.
        columns.add(new FlexTimestampDBColumn(AttributesEnum.CreatedOn.columnIndex(),
                                              "CREATED_ON",
                                              Types.TIMESTAMP,
                                              false,
                                              true,
                                              11,
                                              AttributesEnum.CreatedOn.name()));

        columns.add(new FlexStringDBColumn(AttributesEnum.CreatedBy.columnIndex(),
                                           "CREATED_BY",
                                           Types.VARCHAR,
                                           false,
                                           true,
                                           128,
                                           AttributesEnum.CreatedBy.name()));

        columns.add(new FlexTimestampDBColumn(AttributesEnum.UpdatedOn.columnIndex(),
                                              "UPDATED_ON",
                                              Types.TIMESTAMP,
                                              false,
                                              true,
                                              11,
                                              AttributesEnum.UpdatedOn.name()));

        columns.add(new FlexStringDBColumn(AttributesEnum.UpdatedBy.columnIndex(),
                                           "UPDATED_BY",
                                           Types.VARCHAR,
                                           false,
                                           true,
                                           128,
                                           AttributesEnum.UpdatedBy.name()));

        // VERSION_NUMBER is the only column built as FlexIntegerDBColumn rather than a long. It
        // has NUMERIC type and size 8.
        columns.add(new FlexIntegerDBColumn(AttributesEnum.VersionNumber.columnIndex(),
                                            "VERSION_NUMBER",
                                            Types.NUMERIC,
                                            false,
                                            false,
                                            8,
                                            AttributesEnum.VersionNumber.name()));

        // The list now holds twenty columns, numbered 1 through 20 in the same order as
        // AttributesEnum.
        return columns;
    }

    /**
     * Together with getTableName, gives the qualified name CSS.REQUEST.
     */
    public String getSchemaName() {
        return "CSS";
    }

    public String getTableName() {
        return "REQUEST";
    }

    protected FlexLogger getLogger() {
        return LOG;
    }

    /**
     * Returns a new, empty RequestDBRow on each call, so no two callers ever share a row instance.
     */
    @Override
    public RequestDBRow createRowInstance() {
        return new RequestDBRow();
    }
}
