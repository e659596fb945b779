package unnamed;

/**
 * The unit reports give volumes in: the cubic metre.
 */
public enum VolumeUnit
{
	METRE3
}
