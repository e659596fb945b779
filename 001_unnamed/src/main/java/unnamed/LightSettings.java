package unnamed;

/**
 * Settings of the ambient-occlusion light used when a tree is exported with lighting, and the
 * options tree an export builds under it.
 */
public class LightSettings {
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
}
