package unnamed;

/** The state the program runs in: the mode its tables take an edit in (0 for the normal one). */
public class AppState {
	private static int mode;

	public static int getMode() {
		return mode;
	}

	// The running program's state: its debug level, the messages posted for its objects
	// and the registry of property keys
	private static final AppState INSTANCE = new AppState();
	/**
	 * Keyed by identity, so two equal but distinct objects keep separate messages.
	 */
	private final java.util.Map<Object, java.util.List<Message>> messages = new java.util.IdentityHashMap<>();
	private final PropertyRegistry propertyRegistry = new PropertyRegistry();

	public static AppState instance() {
		return INSTANCE;
	}

	/** How much the program logs of its work (the {@code debug.level} system property; 0 when unset). */
	public int debugLevel() {
		// Read on each call, so a change to the property shows at once. A value that is not a
		// number counts as 0.
		return Integer.getInteger("debug.level", 0);
	}

	/** Hands each message posted for the object to the handler, in order; whether there was any. */
	public boolean dispatch(java.util.function.Consumer<Message> handler, Object target) {
		java.util.List<Message> posted;
		// The list is copied under the lock and handed out after it, so the handler runs without
		// the lock held and may post further messages meanwhile.
		synchronized (this) {
			posted = new java.util.ArrayList<>(messages.getOrDefault(target, java.util.Collections.emptyList()));
		}
		posted.forEach(handler);
		return !posted.isEmpty();
	}

	public PropertyRegistry propertyRegistry() {
		return propertyRegistry;
	}

	// What the 002 property menu asks of the program's state (Host's work in the 001 menu)

	/** Whether the program hands out the entries of its items: once its environment is made (as {@link Host#isEnabled()}). */
	public boolean isReady() {
		return Host.getInstance().isEnabled();
	}

	/** The entry message as it applies to the item: the column its row shows; null for no message. */
	public static Resolved resolve(EntryMessage message, ColumnFactory store) {
		// Only the message's column is taken into the result.
		return message == null ? null : new Resolved(message.getColumn());
	}

	/** Whether a stored value switches its row on (as {@link Host#isActive(Object)}). */
	public static boolean isActive(Object value) {
		return Host.isActive(value);
	}
}
