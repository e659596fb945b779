package unnamed;

/**
 * The unit reports give angles in: the radian.
 */
public enum AngleUnit
{
	RADIAN
}
