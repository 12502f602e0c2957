package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.css.model.enums.RequestInputEnum;

/**
 * Loads request inputs with the RUN_ENTITIES code, registered under its own loader key.
 */
public class RequestEntitiesDataLoader extends RequestInputsDataLoader {
	public static final String LOADER_KEY = "requestEntities";

	@Override
	protected RequestInputEnum getInputCode() {
		// Only request inputs whose CODE equals the name RUN_ENTITIES are read, and each request
		// gets at most one of them.
		return RequestInputEnum.RUN_ENTITIES;
	}

	@Override
	public String getKey() {
		return LOADER_KEY;
	}
}
