package unnamed;

/**
 * The switches of an object's settings: hand its transparency on to its children, share it.
 */
public enum Toggle implements Action2
{
	PROPAGATE,
	SHARE
}
