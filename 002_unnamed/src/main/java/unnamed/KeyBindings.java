package unnamed;

/**
 * The key bindings the user set, as the settings file keeps them: one text of
 * {@code action=key} pairs (empty while the user set none).
 */
public class KeyBindings {

	/**
	 * A mutable static shared by the whole program; empty, not null, until bindings are set.
	 */
	public static String keys = "";
}
