/*
 * Holds string error codes of the form CSSML- followed by five digits, grouped into numeric ranges
 * by area. There are only constants and no methods, and every value here is distinct. A new code
 * should go in the range for its area without reusing an existing value.
 */
package jaltenix.css.model.exceptions;

/**
 * Exception codes for modules in package jaltenix.css.model.exceptions CSSML_00000 - CSSML_00099 : Environment module common
 * CSSML_00100 - CSSML_00149 : Environment module related to properties CSSML_00150 - CSSML_00199 : Environment module related to run options CSSML_00200 -
 * CSSML_00249 : Request module CSSML_00250 - CSSML_00259 : Execution module
 */
public class CSSModelMessages {

	/*
	000xx - Environment
	0010x - Environment Properties
	01yzz - 1000s. Plugin management in Administration module
	*/

	public static final String EXC_ENVIRONMENT_APPLICATION_TYPE_CANNOT_BE_UPDATED = "CSSML-00001";
	public static final String EXC_ENVIRONMENT_DELETE_NOT_ALLOWED = "CSSML-00002";

	/**
	 * The 0005x codes cover the property set of an environment as a whole: whether properties are
	 * present, and the credential type of a property.
	 */
	public static final String EXC_ENVIRONMENT_PROPERTIES_ARE_REQUIRED = "CSSML-00050";
	public static final String EXC_INVALID_CREDENTIAL_TYPE_FOR_PROPERTY = "CSSML-00051";

	/**
	 * The 0010x codes check a single property: its code, its key, its value, its data type and any
	 * custom validation.
	 */
	public static final String EXC_INVALID_PROPERTY_CODE = "CSSML-00100";
	public static final String EXC_MISSING_REQUIRED_PROPERTY_KEY = "CSSML-00101";
	public static final String EXC_MISSING_REQUIRED_PROPERTY_VALUE = "CSSML-00102";
	public static final String EXC_PROPERTY_VALUE_INVALID_FOR_DATATYPE = "CSSML-00103";
	public static final String EXC_PROPERTY_VALUE_CUSTOM_VALIDATION_ERROR = "CSSML-00104";

	/**
	 * The 0015x codes cover writing and parsing JSON and updates to run settings.
	 */
	public static final String EXC_ERROR_WHILE_WRITING_DATA_TO_JSON = "CSSML-00150";
	public static final String EXC_ERROR_WHILE_PARSING_JSON = "CSSML-00151";
	public static final String EXC_RUN_SETTINGS_OWNER_CANNOT_BE_UPDATED = "CSSML-00152";
	public static final String EXC_RUN_SETTINGS_INPUT_IS_REQUIRED = "CSSML-00154";
	public static final String UNAUTHORIZED_RUN_SETTINGS_UPDATE = "CSSML-00155";

	/**
	 * The 002xx codes cover requests: inputs, data sources, source counts for environment
	 * comparison, names, option JSON and schedules.
	 */
	public static final String EXC_REQUEST_INPUTS_ARE_REQUIRED = "CSSML-00200";
	public static final String EXC_REQUEST_DATA_SOURCES_ARE_REQUIRED = "CSSML-00201";
	public static final String EXC_REQUEST_INPUT_CANNOT_BE_UPDATED_OR_DELETED = "CSSML-00202";
	public static final String EXC_REQUEST_DATA_SOURCE_CANNOT_BE_UPDATED_OR_DELETED = "CSSML-00203";
	public static final String EXC_REQUEST_DATA_SOURCE_IS_INACTIVE = "CSSML-00204";
	public static final String EXC_COMPARE_ENVIRONMENT_MUST_HAVE_TWO_OR_MORE_SOURCES = "CSSML-00206";
	public static final String EXC_ONLY_ONE_SOURCE_ENVIRONMENT_REQUIRED = "CSSML-00207";
	public static final String EXC_NAME_IS_REQUIRED = "CSSML-00208";
	public static final String EXC_ERROR_WHILE_PROCESSING_REQUEST_OPTION_JSON = "CSSML-00209";
	public static final String EXC_REQUEST_SCHEDULE_CANCEL_INVALID = "CSSML-00210";
	public static final String EXC_REQUEST_SCHEDULE_STARTDATE_AFTER_ENDDATE_INVALID = "CSSML-00211";

	/**
	 * The 0025x range covers executions.
	 */
	public static final String EXC_EXECUTION_NOT_FOUND_FOR_REQUEST_ID = "CSSML-00250";

	/**
	 * The 003xx codes cover plans.
	 */
	public static final String EXC_RECURSIVE_PLAN_STEP_CANNOT_BE_MANAGED_IN_EXCEL = "CSSML-00300";
	public static final String EXC_PLAN_LANGUAGE_CANNOT_BE_UPDATED_WITH_PLAN_DATA_PRESENT = "CSSML-00301";

	// Plugin library
	public static final String EXC_INVALID_ACTIVE_PLUGIN_VERSION = "CSSML-01001";
	/**
	 * The 010xx codes cover the plugin library: reading and writing plugin zips and checking
	 * plugin.json and its metadata.
	 */
	public static final String EXC_FAILED_READING_PLUGIN_JSON_FROM_PLUGIN_ZIP = "CSSML-01002";
	public static final String EXC_PLUGIN_ZIP_READ_FAILED = "CSSML-01003";
	public static final String EXC_PLUGIN_VERSION___PLUGINVERSION___ALREADY_EXISTS = "CSSML-01004";
	public static final String EXC_CAN_NOT_WRITE_PLUGIN_ZIP = "CSSML-01005";
	public static final String EXC_NO_FILES_IN_PLUGIN_VERSION = "CSSML-01006";
	public static final String EXC_NO_PLUGIN_JSON_FOUND = "CSSML-01007";
	public static final String EXC_FAILED_READING_PLUGIN_FROM_PLUGIN_FOLDER = "CSSML-01008";
	public static final String EXC_PLUGIN_ZIP_EXTRACT_ERROR = "CSSML-01009";
	public static final String EXC_NO_PLUGIN_JSON_METADATA_ATTRIBUTE = "CSSML-01010";
	public static final String EXC_INVALID_PLUGIN_JSON_METADATA_ATTRIBUTE_VALUE = "CSSML-01011";
	public static final String EXC_INVALID_PLUGIN_OPERATION = "CSSML-01012";

	// Licensing
	public static final String EXC_LICENSE_INVALID = "CSSML-10000";
	/**
	 * The 100xx codes cover licensing, registration and module entitlement.
	 */
	public static final String EXC_INVALID_LICENSE_KEY_FILE = "CSSML-10001";
	public static final String EXC_INVALID_LICENSE_KEY_FILE_JSON_ERROR = "CSSML-10002";
	public static final String EXC_LICENSE_INITIAL_REGISTRATION_DID_NOT_FIND_CSS_ADMINISTRATORS_GROUP = "CSSML-10012";
	public static final String EXC_USER_PRESENT_BUT_INITIAL_ATTEMPTED = "CSSML-10013";
	public static final String EXC_LICENSE_INITIAL_REGISTRATION_ALREADY_COMPLETED = "CSSML-10015";
	public static final String EXC_LICENSE_EXPIRED = "CSSML-10016";
	public static final String EXC_MODULE_NOT_LICENSED = "CSSML-10017";

	// Admin tasks take in client information. Anything erroneous from the user's end should fit here.
	public static final String EXC_INVALID_ADMIN_OPERATION = "CSSML-32600";
	/**
	 * 326xx holds admin operation errors, and 327xx holds saved query authorization.
	 */
	public static final String FILE_NOT_FOUND_UNABLE_TO_FIND_REQUESTED_FILE = "CSSML-32601";
	public static final String UNAUTHORIZED_SAVED_QUERY_UPDATE = "CSSML-32701";

	// Migration Exception codes
	public static final String EXC_MIGRATION_PLAN_MISSING_STEP_DATA = "CSSML-32801";
	/**
	 * The 328xx codes cover reading migration plans.
	 */
	public static final String EXC_MIGRATION_FAIL_TO_READ_PLAN_FILE = "CSSML-32802";

	/**
	 * The 986xx codes cover access violations on reports and plans.
	 */
	public static final String EXC_REPORT_ACCESS_VIOLATION = "CSSML-98600";
	public static final String EXC_PLAN_ACCESS_VIOLATION = "CSSML-98601";

	/**
	 * Sits at 99999, the top of the five-digit space, outside every range above.
	 */
	public static final String MESSAGE_WRAPPER_ERROR_CODE = "CSSML-99999";
}
