package unnamed;

/**
 * Label of a setting or a status line, by its text: a text shown as given (a {@link Messages} whose
 * key is the text itself).
 */
public class ItemIcon extends Messages {
	private final String text;

	public ItemIcon(String text) {
		super(text);
		this.text = text;
	}

	@Override
	public String toString() {
		// Answers the text as given, with no lookup by key.
		return text;
	}
}
