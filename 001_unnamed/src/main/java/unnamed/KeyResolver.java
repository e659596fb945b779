package unnamed;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

/**
 * Finds the data of a loader's keys: which keys it has, their names, and the stream of each.
 */
public interface KeyResolver<TKey> {
	boolean contains(TKey key);

	String nameOf(TKey key);

	/** The stream of the key's data, once it is open; fails at once for a key it cannot open. */
	CompletableFuture<InputStream> open(TKey key) throws LoadException;
}
