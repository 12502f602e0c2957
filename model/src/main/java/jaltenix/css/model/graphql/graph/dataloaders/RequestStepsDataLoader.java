package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.css.model.enums.RequestInputEnum;

/**
 * Loads request inputs with the RUN_STEPS code, registered under its own loader key.
 */
public class RequestStepsDataLoader extends RequestInputsDataLoader {
	public static final String LOADER_KEY = "requestSteps";

	@Override
	protected RequestInputEnum getInputCode() {
		// Only request inputs whose CODE equals the name RUN_STEPS are read, and each request gets
		// at most one.
		return RequestInputEnum.RUN_STEPS;
	}

	@Override
	public String getKey() {
		return LOADER_KEY;
	}
}
