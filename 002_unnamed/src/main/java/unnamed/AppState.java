package unnamed;

/** The state the program runs in: the mode its tables take an edit in (0 for the normal one). */
public class AppState {
	private static int mode;

	public static int getMode() {
		return mode;
	}

	// (Part 04, PathMapper) the running program's state: its debug level, the messages posted for its objects
	// and the registry of property keys
	private static final AppState INSTANCE = new AppState();
	private final java.util.Map<Object, java.util.List<Message>> messages = new java.util.IdentityHashMap<>();
	private final PropertyRegistry propertyRegistry = new PropertyRegistry();

	public static AppState instance() {
		return INSTANCE;
	}

	/** How much the program logs of its work (the {@code debug.level} system property; 0 when unset). */
	public int debugLevel() {
		return Integer.getInteger("debug.level", 0);
	}

	/** Hands each message posted for the object to the handler, in order; whether there was any. */
	public boolean dispatch(java.util.function.Consumer<Message> handler, Object target) {
		java.util.List<Message> posted;
		synchronized (this) {
			posted = new java.util.ArrayList<>(messages.getOrDefault(target, java.util.Collections.emptyList()));
		}
		posted.forEach(handler);
		return !posted.isEmpty();
	}

	public PropertyRegistry propertyRegistry() {
		return propertyRegistry;
	}
}
