package unnamed;

/**
 * Where a part of the program stands in its life: made, then set up and shown.
 */
public enum ComponentState
{
	CREATED,
	INITIALIZED;

	public boolean is(ComponentState state)
	{
		// Enum constants are singletons, so identity comparison is enough; a null argument gives
		// false.
		return this == state;
	}
}
