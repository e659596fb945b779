package unnamed;

/**
 * Label of a setting or a status line, by its text.
 */
public class ItemIcon {
	private final String text;

	public ItemIcon(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
