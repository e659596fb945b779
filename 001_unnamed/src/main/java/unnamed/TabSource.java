package unnamed;

/**
 * Something a tab is made for: its title and the key shown as its tool tip.
 */
public interface TabSource {

	/**
	 * The tab title; the tool tip comes from getKey, not from this text.
	 */
	String getDescription();

	String getKey();
}
