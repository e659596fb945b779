package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The store of the values of a panel's settings, one a column (kept under the column's name). Its
 * observers (the editors shown) are told of each value written with notice.
 */
public class ColumnFactory extends Observable {

	/** The values by column name, in the order first written. */
	protected final Map<String, Object> values = new LinkedHashMap<>();

	/** The value stored for the column; null when none is. */
	public Object read(Column column) {
		return values.get(column.name());
	}

	/**
	 * Stores the value for the column and, with {@code notify}, tells the observers which column
	 * changed.
	 *
	 * @return whether the value was stored
	 */
	public boolean write(Column column, Object value, boolean notify) {
		// put replaces an earlier value but keeps the column in its first place in the order.
		values.put(column.name(), value);
		if (notify) {
			// Observable notifies only after setChanged; without it, notifyObservers does nothing.
			setChanged();
			notifyObservers(column);
		}
		// This is always true, because every write is stored.
		return true;
	}

	/**
	 * A column of the given kind and label that a panel binds a row to, read and
	 * written on the panel through the functions, and offered as the state function tells (the
	 * button states are the settings' visibilities under their own names).
	 */
	public static <T, V> PropertyBinding<T, V> create(BindingType type, String label, java.util.function.Function<T, V> getter,
			java.util.function.BiFunction<T, V, Boolean> setter, java.util.function.Function<T, ButtonState> state) {
		// Each ButtonState constant name must also name a Visibility constant, or valueOf throws
		// IllegalArgumentException.
		return new PropertyBinding<>(type, label, getter, setter, target -> Visibility.valueOf(state.apply(target).name()));
	}

	// What the 002 property menu reads of the store it shows

	/** The key of no column (the key of an empty row). */
	public static final Action2 DEFAULT = Accessor.EMPTY_KEY;

	/** The value stored under the key's name; null when none is. */
	public Object value(Action2 key) {
		return values.get(key.name());
	}

	/** The title the store is shown under: the value of its NAME key, empty while it has none. */
	public String title() {
		// A missing NAME, or a stored null, gives the empty title.
		return java.util.Objects.toString(value(Attribute.NAME), "");
	}

	/** How the column's row is shown for the store: ENABLED when it holds a value for the column, else HIDDEN. */
	public ButtonState value(Column column, Object context) {
		// A stored null still counts as held, so its row shows as ENABLED.
		return values.containsKey(column.name()) ? ButtonState.ENABLED : ButtonState.HIDDEN;
	}
}
