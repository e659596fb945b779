/*
 * Loads data for a key by asking a key resolver to open an input stream and parsing that stream
 * with a data parser. The asynchronous load bridges the resolver's future into a new future, which
 * completes with the parsed value or with the failure from opening or parsing.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

@SuppressWarnings("unchecked")
final class ResourceLoader2<TKey, TData> extends BaseLoader<TKey, TData> {
    @NonNull
    private final KeyResolver<TKey> keys;

    @NonNull
    private final DataParser<TData> reader;

    ResourceLoader2(LoaderSettings settings, Class<TKey> type, Class<TData> cls, KeyResolver<TKey> keys, DataParser<TData> reader) {
        super(settings, type, cls);

        this.keys = Objects.requireNonNull(keys);
        this.reader = reader;
    }

    @Override
    public boolean contains(TKey item) {
        return keys.contains(item);
    }

    @Override
    protected String keyName(TKey item) {
        return keys.nameOf(item);
    }

    @Override
    protected CompletableFuture<TData> loadAsync(TKey item) {
        CompletableFuture<TData> task = new CompletableFuture<>();

        try {
            CompletableFuture<InputStream> future = keys.open(item);
            future.thenAccept(stream -> {
                // Try-with-resources closes the stream whether parsing succeeds or throws.
                try (stream) {
                    task.complete(reader.parse(stream));
                }
                catch (IOException exc) {
                    // Pass the exception to the completion stage.

                    task.completeExceptionally(exc);
                }
            });
            // A failed open never reaches thenAccept, so this handler forwards the failure;
            // without it, task would never complete.
            future.exceptionally(exc -> {
                task.completeExceptionally(exc);
                return null;
            });
        }
        catch (LoadException exc) {
            // A LoadException thrown synchronously by open becomes an already-failed future
            // instead of escaping the caller.
            return CompletableFuture.failedFuture(exc);
        }

        return task;
    }
}
