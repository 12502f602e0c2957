package jaltenix.css.model.enums;

/**
 * Kind of application that a request, plan or plugin works on.
 */
public enum CSSApplicationTypeEnum {
	/**
	 * name() is the value matched against the PLUGIN application type column.
	 */
	ORACLE_EBS
}
