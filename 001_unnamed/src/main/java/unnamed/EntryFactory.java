package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Knows the classes the entries of each type code are made of. */
public final class EntryFactory {
	private static final Map<Integer, Class<?>> types = new ConcurrentHashMap<>();

	private EntryFactory() {
	}

	/** Makes the entries of type {@code code} of the class given (one registered earlier is replaced). */
	public static void register(int code, Class<?> type) {
		Class<?> previous = types.put(code, type);
		if (previous != null && previous != type)
			Log.log.debug("entry type " + code + ": " + previous.getName() + " replaced by " + type.getName());
	}
}
