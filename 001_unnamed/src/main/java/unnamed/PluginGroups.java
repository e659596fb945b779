package unnamed;

/**
 * The groups the import plugins are registered in: point clouds, the CAD-exchange loaders, and
 * none (a source with no format).
 * (The group's plugin list, its find and its extension filters take plugin classes that are not in
 * the build yet.)
 */
public enum PluginGroups {
	/**
	 * The point cloud import plugins.
	 */
	CLOUD,
	GROUP,
	/**
	 * A source with no format.
	 */
	NONE
}
