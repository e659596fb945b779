package unnamed;

/**
 * The measured sizes of a round shape (the sphere) as property keys: its surface area and its radius.
 * The shape lists them with its other keys and reports a change of its radius under RADIUS.
 */
public enum Dimension implements Column {
	AREA,
	RADIUS;

	@Override
	public Messages label() {
		// The label key is the constant's name, such as "RADIUS".
		return new Messages(name());
	}
}
