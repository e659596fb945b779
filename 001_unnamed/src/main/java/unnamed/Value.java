package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A value of a parsed rule: a single text, or a list of values (a list value overrides
 * {@link #isList()} and {@link #getValues()}).
 */
public abstract class Value {

	public abstract String getText();

	public boolean isList() {
		return false;
	}

	public boolean isSingleValue() {
		// A value that is not a list always counts as single; a list counts only when it holds
		// exactly one value.
		return getValues().size() == 1;
	}

	/** The values held: this value itself when it is not a list. */
	public List<Value> getValues() {
		// List.of is immutable, so callers must not add to the result.
		return List.of(this);
	}

	/** The texts of the values held. */
	public List<String> getStrings() {
		List<String> strings = new ArrayList<>();
		for (Value value : getValues()) {
			strings.add(value.getText());
		}
		return strings;
	}

	public String asString() {
		return getText();
	}

	public boolean isEmpty() {
		// A null text counts as empty too, so callers need no separate null check.
		return getText() == null || getText().isEmpty();
	}

	/** A single text, not a list. */
	public boolean isString() {
		return !isList();
	}

	/** A list holding the wildcard item (an empty text, as {@code RuleParser.matchPattern} reads it). */
	public boolean isPattern() {
		// Only lists can be patterns; a plain empty text is not one.
		return isList() && getStrings().contains("");
	}

	/** The value as a function call, null when it is none. */
	public Function asFunction() {
		return this instanceof Function function ? function : null;
	}
}
