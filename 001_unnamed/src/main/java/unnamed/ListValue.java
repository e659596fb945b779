package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of values of a rule (an array, a path, words), written with its separator between the items.
 */
public class ListValue extends Value {

	private final List<Value> items = new ArrayList<>();
	/**
	 * A comma unless a constructor or setSeparator says otherwise.
	 */
	private char separator = ',';

	public ListValue() {
	}

	public ListValue(char separator, String[] texts) {
		// List.of throws on a null array or a null element, unlike the list constructor, which
		// accepts a null list.
		this(separator, List.of(texts));
	}

	/** The list of the texts; a null list gives an empty one. */
	public ListValue(char separator, List<String> texts) {
		this.separator = separator;
		if (texts != null) {
			for (String text : texts) {
				items.add(new StringValue(text));
			}
		}
	}

	/** The value as a list: a list stays itself, another value becomes a list of one. */
	public static ListValue wrap(Value value) {
		if (value instanceof ListValue list) {
			// Returned as is, not copied, so changes through the result reach the original.
			return list;
		}
		ListValue list = new ListValue();
		list.add(value);
		return list;
	}

	public void add(Value value) {
		items.add(value);
	}

	public Value get(int index) {
		// An index outside 0 to size - 1 throws IndexOutOfBoundsException.
		return items.get(index);
	}

	public void set(int index, Value value) {
		items.set(index, value);
	}

	public Value remove(int index) {
		return items.remove(index);
	}

	public int size() {
		return items.size();
	}

	/** The last item, null when the list is empty. */
	public Value getLast() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	public char getSeparator() {
		return separator;
	}

	public void setSeparator(char separator) {
		this.separator = separator;
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public List<Value> getValues() {
		// This is the live list, not a copy; changes made through it change this value.
		return items;
	}

	/** The items' texts joined by the separator. */
	@Override
	public String getText() {
		return String.join(String.valueOf(separator), getStrings());
	}

	@Override
	public String toString() {
		return getText();
	}
}
