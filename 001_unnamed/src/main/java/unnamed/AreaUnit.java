package unnamed;

/**
 * The unit reports give areas in: the square metre.
 */
public enum AreaUnit
{
	/**
	 * The only constant: areas are always in square metres.
	 */
	METRE2
}
