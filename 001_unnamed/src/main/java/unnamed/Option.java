package unnamed;

/**
 * Names of the stored settings of the tree import.
 */
public enum Option {
	/**
	 * A constant's name is the setting's name, so renaming it renames the setting.
	 */
	PULL_UP_ONLY_CHILD
}
