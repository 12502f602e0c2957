package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.css.model.enums.RequestInputEnum;

/**
 * Loads request inputs with the RUN_OPTIONS code, registered under its own loader key.
 */
public class RequestRunOptionsDataLoader extends RequestInputsDataLoader {
	public static final String LOADER_KEY = "requestRunOptions";

	@Override
	protected RequestInputEnum getInputCode() {
		// Only request inputs whose CODE equals the name RUN_OPTIONS are read, and each request
		// gets at most one.
		return RequestInputEnum.RUN_OPTIONS;
	}

	@Override
	public String getKey() {
		return LOADER_KEY;
	}
}
