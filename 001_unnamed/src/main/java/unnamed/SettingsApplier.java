package unnamed;

/**
 * Puts settings read (from a backup) in force in a window: they become the current settings, and the
 * window shows its state again with them.
 */
public final class SettingsApplier {

	private SettingsApplier() {
	}

	public static void apply(AppContext5 context, Settings settings) {
		Settings current = Settings.getInstance();
		// copyFrom clears the values before reading the other object's, so copying an object onto
		// itself would empty it. The current settings are therefore skipped.
		if (settings != current) {
			current.copyFrom(settings);
		}
		// The window is refreshed in both cases.
		context.refresh();
	}
}
