package config;

/**
 * How a selection shape acts on the scene: not at all, showing only what it holds, or hiding it.
 */
public enum SelectionMode {
	/**
	 * The shape stays in place but acts on nothing.
	 */
	NONE,
	ISOLATE,
	EXCLUDE
}
