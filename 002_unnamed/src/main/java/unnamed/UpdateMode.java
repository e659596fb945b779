package unnamed;

/**
 * How imported metadata updates a model; each name is also the key of its switch in the
 * property registry.
 */
public enum UpdateMode
{
	/**
	 * The name doubles as a registry key, so renaming it changes that key.
	 */
	METADATA_KEY_AS_PROP
}
