package unnamed;

/** What a window's context tells the program of (Application2.fire). */
public enum ContextEvent {
	/** Graphical settings were read (from a backup); the event's source is the UserSettings read. */
	LOAD_GRAPHICAL_SETTINGS
}
