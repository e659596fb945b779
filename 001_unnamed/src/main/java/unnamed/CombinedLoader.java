/*
 * Wraps another loader and passes each value it produces through a two-argument combiner that
 * receives the key and the source's data. Membership and loaded state are delegated to the source,
 * both synchronous and asynchronous loads go through the combiner, and key names get a fixed
 * prefix so they differ from the source's names.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;

@SuppressWarnings({"unchecked", "rawtypes"})
final class CombinedLoader<UData> extends BaseLoader {
    // Prepended to every source key name; built once in the static initializer and interned.
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int i = 0;

        do {
            int mask;

            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 44;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (125 ^ mask));
            i++;
        } while (i < chars.length);

        prefix = new String(chars).intern();
    }

    private final BiFunction combiner;
    final BaseLoader source;

    CombinedLoader(BaseLoader source, LoaderSettings settings, Class<UData> cls, BiFunction combiner) {
        // The key type comes from the source, so this loader accepts the same keys; cls is the
        // type of the combined result.
        super(settings, source.types.keyType(), cls);

        this.source = source;
        this.combiner = combiner;
    }

    @Override
    public boolean contains(Object item) {
        return source.contains(item);
    }

    @Override
    protected Object compute(Object item) throws InterruptedException, ExecutionException, IOException {
        return combiner.apply(item, source.compute(item));
    }

    @Override
    protected CompletableFuture loadAsync(Object item) {
        // The combiner runs on the source's executor once the source request completes; if that
        // request fails, the combiner is skipped and the failure reaches the returned future.
        return source.request(item).thenApplyAsync(data -> combiner.apply(item, data), source.context.executor());
    }

    @Override
    protected boolean isLoaded() {
        return source.isLoaded();
    }

    @Override
    protected String keyName(Object item) {
        String name = source.keyName(item);
        return prefix + name;
    }
}
