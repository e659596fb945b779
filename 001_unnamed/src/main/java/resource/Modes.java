package resource;

/**
 * The modes an index is built in; the builder's settings start from the default one.
 */
public enum Modes {
	/**
	 * New builder settings start from this constant, so renaming or removing it reaches them.
	 */
	DEFAULT
}
