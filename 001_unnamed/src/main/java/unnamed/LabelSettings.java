package unnamed;

/**
 * The labels a station can be given (the station browser's label menu lists them, one line each;
 * a blank name is skipped). None until the settings give them.
 */
public final class LabelSettings {

	/** The label names, in menu order. */
	public static String[] names = new String[0];

	/**
	 * The class cannot be made; only the static names are used.
	 */
	private LabelSettings() {
	}
}
