/*
 * Names the kinds of input that a request can carry.
 */
package jaltenix.css.model.enums;

/**
 * Request input type
 */
public enum RequestInputEnum {
	RUN_OPTIONS
	,RUN_ENTITIES
	,RUN_STEPS
	,MIGRATION_STEPS
	,SCHEDULE
}
