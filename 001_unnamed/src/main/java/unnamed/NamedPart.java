package unnamed;

/** A named part of a scene (an object or a group) that the editors list by name. */
public class NamedPart {
	private static int mode;
	private static int state;

	private String name;

	public String getName() {
		return name;
	}

	/** The display mode shared by the part lists. */
	public static int modeFlag() {
		return mode;
	}

	/** The state shared by the part lists. */
	public static int stateFlag() {
		return state;
	}

	/** The mode and state of the part lists together. */
	public static int currentFlags() {
		return mode | state;
	}
}
