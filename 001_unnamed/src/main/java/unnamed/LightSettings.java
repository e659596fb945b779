package unnamed;

/**
 * Settings of the ambient-occlusion light used when a tree is exported with lighting, and the
 * options tree an export builds under it.
 */
public class LightSettings {
	/**
	 * These static defaults are shared by every instance; changing one affects all exports.
	 */
	public static float intensity = 1.0F;
	public static int rays = 16;
	public static int samples = 4;

	private final boolean enabled;
	private final ImportOptions rootOptions;

	/** @param rootOptions the options at the root of the tree, null when the tree starts empty */
	public LightSettings(boolean enabled, ImportOptions rootOptions) {
		this.enabled = enabled;
		this.rootOptions = rootOptions;
	}

	public ImportOptions getRootOptions() {
		return rootOptions;
	}

	/**
	 * Hands a change to the tree: to the options it names (else the root's), and to each
	 * row it names; a silent change is not notified.
	 */
	public void fire(ChangeEvent3 event) {
		// A change that names no options goes to the root's. With no root either, only the named
		// rows hear of it.
		ImportOptions source = event.getSource() != null ? event.getSource() : rootOptions;
		if (source != null) {
			// The notify flag is the inverse of silent.
			source.fireChange(event.getType(), source, !event.isSilent(), null);
		}
		if (event.getItems() != null) {
			for (DetailedRow row : event.getItems()) {
				row.fireChange(event.getType(), !event.isSilent(), null);
			}
		}
	}

	/** The shadow of the style: its own shadow settings while its light is on, none while it is off. */
	private final ShadowSettings shadow = new ShadowSettings();

	public ShadowSettings getShadow() {
		// While the light is off this is null, so callers must check before use.
		return enabled ? shadow : null;
	}
}
