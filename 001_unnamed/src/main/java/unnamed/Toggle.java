package unnamed;

/**
 * The switches of an object's settings: hand its transparency on to its children, share it. A switch is
 * also a column of the object's values (part two's rows keep the switch's value under its name).
 */
public enum Toggle implements Action2, Column
{
	/**
	 * Part two's rows key the value by the constant's name, so renaming a constant changes that
	 * key.
	 */
	PROPAGATE,
	SHARE;

	/** The switch's label as a column: its caption. */
	@Override
	public Messages label() {
		return getCaption();
	}
}
