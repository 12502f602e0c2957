package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.core.dataaccess.graphql.dataloader.FlexBatchLoader;

import java.util.List;

/**
 * The data loaders of the model's graph, registered anew for each GraphQL request.
 */
public final class CSSDataLoaders {

	private CSSDataLoaders() {
	}

	/**
	 * New instances of every loader that the model's data objects use (usersByName is not among them).
	 */
	public static List<FlexBatchLoader<?, ?>> newDataLoaders() {
		// Each call creates new loader instances and returns them in an immutable list.
		return List.of(
				new RequestStepsDataLoader(),
				new RequestMigrationStepsDataLoader(),
				new RequestEntitiesDataLoader(),
				new RequestRunOptionsDataLoader(),
				new RequestScheduleDataLoader(),
				new RequestDataSourcesDataLoader(),
				new RequestExecutionsDataLoader(),
				new RequestOutputsDataLoader(),
				new PlanMigrationStepsDataLoader(),
				new ProcessDefinitionDataLoader(),
				new PlanDataLoader(),
				new PlanMigrationDataLoader(),
				new PluginVersionByIdDataLoader());
	}
}
