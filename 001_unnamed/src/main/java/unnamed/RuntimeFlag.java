package unnamed;

/**
 * Switches of the program that are set when it is started: a flag is on when the system property
 * of its name is "true" (e.g. {@code -DDebugMode=true}).
 */
public enum RuntimeFlag {
	DebugMode;

	public boolean isEnabled() {
		// Boolean.getBoolean reads the system property, and only "true" in any letter case turns
		// the flag on.
		return Boolean.getBoolean(name());
	}
}
