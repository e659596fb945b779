package unnamed;

/**
 * The tab the tabbed window was asked to show: the message key of its label, null when none was.
 */
public class Environment3 {

	/**
	 * Static, so one value holds for the whole program, and the last set wins.
	 */
	private static String tabKey;

	public static String getTabKey() {
		return tabKey;
	}

	public static void setTabKey(String key) {
		tabKey = key;
	}
}
