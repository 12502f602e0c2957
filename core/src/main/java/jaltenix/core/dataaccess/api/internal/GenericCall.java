package jaltenix.core.dataaccess.api.internal;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Creates an API with its no-argument constructor and applies a function or a consumer to it.
 */
public class GenericCall<T, C> extends AbstractAsyncAPICall<T> {

	private final Class<C> mAPIClazz;
	private final Function<C, T> mFunction;
	private final Consumer<C> mConsumer;

	/**
	 * The call returns what the function returns.
	 */
	public GenericCall(Class<C> pAPIClazz, Function<C, T> pFunction) {
		mAPIClazz = pAPIClazz;
		mFunction = pFunction;
		mConsumer = null;
	}

	/**
	 * The call returns null.
	 */
	public GenericCall(Class<C> pAPIClazz, Consumer<C> pConsumer) {
		mAPIClazz = pAPIClazz;
		mFunction = null;
		mConsumer = pConsumer;
	}

	@Override
	protected T invoke0() throws Exception {
		// A new API instance per call, made on the pool thread. A class without an accessible
		// no-argument constructor fails here.
		C api = mAPIClazz.getDeclaredConstructor().newInstance();
		// The constructor used sets exactly one of function and consumer.
		if (mFunction != null) {
			return mFunction.apply(api);
		}
		mConsumer.accept(api);
		return null;
	}

	@Override
	public String toString() {
		return "GenericCall[" + mAPIClazz.getName() + "]";
	}
}
