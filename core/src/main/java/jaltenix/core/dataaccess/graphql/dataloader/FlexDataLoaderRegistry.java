package jaltenix.core.dataaccess.graphql.dataloader;

import java.util.List;

import org.dataloader.DataLoader;
import org.dataloader.DataLoaderFactory;
import org.dataloader.DataLoaderRegistry;

/**
 * Builds the DataLoaderRegistry of one GraphQL request.
 */
public final class FlexDataLoaderRegistry {

	private FlexDataLoaderRegistry() {
	}

	/**
	 * A new registry holding a new DataLoader for each loader, under the loader's key.
	 */
	public static DataLoaderRegistry newRegistry(List<? extends FlexBatchLoader<?, ?>> pLoaders) {
		// A new registry and new DataLoaders per request, so cached values never carry over from
		// one request to another.
		DataLoaderRegistry registry = new DataLoaderRegistry();
		for (FlexBatchLoader<?, ?> loader : pLoaders) {
			// When two loaders share a key, the later one replaces the earlier in the registry.
			registry.register(loader.getKey(), newDataLoader(loader));
		}
		return registry;
	}

	private static <K, V> DataLoader<K, V> newDataLoader(FlexBatchLoader<K, V> pLoader) {
		return DataLoaderFactory.newDataLoader(pLoader.getKey(), pLoader);
	}
}
