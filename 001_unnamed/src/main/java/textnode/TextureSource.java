package textnode;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * A texture layer being loaded for a text shape: {@link #get()} waits for it (a failed load fails
 * unchecked, as {@link CompletableFuture#join()} does). Not unnamed.TextureSource, whose get() throws
 * the loader's checked exceptions.
 */
public class TextureSource<T> {
	private final CompletableFuture<T> load;

	public TextureSource(CompletableFuture<T> load) {
		// A null future fails here, at construction, rather than later in get().
		this.load = Objects.requireNonNull(load);
	}

	/** @return the layer, waited for */
	public T get() {
		// Blocks until the load ends. A failed load throws CompletionException, and a cancelled
		// one CancellationException.
		return load.join();
	}
}
