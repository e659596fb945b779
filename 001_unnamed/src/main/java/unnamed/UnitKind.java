package unnamed;

/**
 * The kind of quantity a report column holds, which picks its unit.
 */
public enum UnitKind
{
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	TIME,
	MASS,
	PERCENT,
	/**
	 * NONE is for columns whose values take no unit.
	 */
	NONE
}
