package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Loads data by key, each key once: a request starts the load and later requests of the key share it.
 * A loader says which keys it has, how a key is named, and how one is loaded.
 */
public abstract class BaseLoader<TKey, TData> {

	/** The classes of a loader's keys and data. */
	public record Types<K, D>(Class<K> keyType, Class<D> dataType) {
	}

	final LoaderSettings context;
	final Types<TKey, TData> types;
	/**
	 * One future per key, shared by all threads that ask for it.
	 */
	private final Map<TKey, CompletableFuture<TData>> loads = new ConcurrentHashMap<>();

	protected BaseLoader(LoaderSettings settings, Class<TKey> keyType, Class<TData> dataType) {
		this.context = settings;
		this.types = new Types<>(keyType, dataType);
	}

	/** Whether the loader has the key. */
	public abstract boolean contains(TKey item);

	/** The name of the key, as messages show it. */
	protected abstract String keyName(TKey item);

	/** Starts loading the key's data. */
	protected abstract CompletableFuture<TData> loadAsync(TKey item);

	/** The key's data, loaded once: a key the loader does not have fails with a {@link LoadException}. */
	public CompletableFuture<TData> request(TKey item) {
		// Keys the loader lacks are not stored, so each such request checks again and fails anew.
		if (!contains(item))
			return CompletableFuture.failedFuture(new LoadException(keyName(item)));
		// computeIfAbsent runs loadAsync at most once per key. A failed load stays in the map, so
		// later requests get the same failure.
		return loads.computeIfAbsent(item, this::loadAsync);
	}

	/** The key's data, waited for. */
	protected TData compute(TKey item) throws InterruptedException, ExecutionException, IOException {
		return request(item).get();
	}

	/** Whether every load asked for has finished. */
	protected boolean isLoaded() {
		// True when nothing was asked for yet.
		return loads.values().stream().allMatch(CompletableFuture::isDone);
	}

	/** The key's data as a source, waited for when asked for. */
	public TextureSource<TData> getSource(TKey item) {
		return new TextureSource<>(keyName(item), request(item));
	}
}
