package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.css.model.enums.RequestInputEnum;

/**
 * Loads request inputs with the MIGRATION_STEPS code, registered under its own loader key.
 */
public class RequestMigrationStepsDataLoader extends RequestInputsDataLoader {
	public static final String LOADER_KEY = "requestMigrationSteps";

	@Override
	protected RequestInputEnum getInputCode() {
		// Only request inputs whose CODE equals the name MIGRATION_STEPS are read, and each
		// request gets at most one.
		return RequestInputEnum.MIGRATION_STEPS;
	}

	@Override
	public String getKey() {
		return LOADER_KEY;
	}
}
