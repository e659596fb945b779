package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The count of shaders the model loaders have made, shared by all of them: a loader that reads a
 * model from its start sets it back (ResourceLoader: {@code reset(0)}; its 002 twin names the same
 * call {@code GlobalState.set(0)}).
 */
public final class ShaderUtil {
	/**
	 * Atomic, so loaders on different threads can set the count without a lock.
	 */
	private static final AtomicInteger count = new AtomicInteger();

	private ShaderUtil() {
	}

	/** Sets the count to the value given. */
	public static void reset(int value) {
		// Any value may be set, not only zero.
		count.set(value);
	}
}
