package unnamed;

/**
 * Settings of the debugging output: when {@link #debug} is set, edits are traced on the console.
 */
class DebugSettings {

	/**
	 * False until it is set.
	 */
	boolean debug;
}
