package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/** The data a loader loads for a key, waited for when asked for. */
public class TextureSource<T> {
	private final String name;
	private final CompletableFuture<T> load;

	public TextureSource(String name, CompletableFuture<T> load) {
		this.name = name;
		this.load = load;
	}

	/**
	 * @return the data, waited for
	 * @throws LoadException where the loader does not have the key
	 * @throws ExecutionException where the load failed otherwise
	 */
	public T get() throws InterruptedException, ExecutionException, LoadException {
		try {
			return load.get();
		} catch (ExecutionException e) {
			// A LoadException from the loader is unwrapped so callers can tell a missing key from
			// other failures; other causes stay wrapped.
			if (e.getCause() instanceof LoadException le) {
				throw le;
			}
			throw e;
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
