package unnamed;

/**
 * What the transform dialog is opened for: a free transform (not modal), or the transform of
 * an opened, imported or exported document. The mode flag is off unless a dialog sets it.
 */
public enum DialogMode {
	FREE,
	OPEN,
	IMPORT,
	EXPORT;

	/**
	 * One flag for every mode: both getters read it, so setting the primary changes the secondary
	 * too.
	 */
	private static boolean flag;

	public static boolean getPrimaryFlag() {
		return flag;
	}

	public static boolean getSecondaryFlag() {
		return flag;
	}

	public static void setPrimaryFlag(boolean value) {
		flag = value;
	}
}
