/*
 * Wraps one changeable text as a Value; equality, hash and printing all follow that text, and a
 * null text is allowed.
 */
package unnamed;

/** A single text value of a rule. */
public class StringValue extends Value {

	private String text;

	public StringValue(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Changing the text changes the hash, so don't change it while a hash set or map holds this
	 * value.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StringValue value && java.util.Objects.equals(text, value.text);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
