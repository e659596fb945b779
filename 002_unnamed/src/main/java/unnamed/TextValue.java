package unnamed;

/**
 * A tag's value given as free text (not one of the common attributes); it is written and shown
 * as the text itself.
 */
public class TextValue implements Attribute {
	private final Tag owner;
	private final String text;

	public TextValue(Tag owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	/** The tag this value belongs to. */
	public Tag getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		// The text is the whole value: nothing is quoted or formatted around it.
		return text;
	}
}
