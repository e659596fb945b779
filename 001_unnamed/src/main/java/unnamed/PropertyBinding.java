package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A setting of a dialog, bound to the dialog (its accessor) through functions: its kind, its
 * label, how its value is read and written, and how it is offered (see {@link Accessor#create}).
 */
public class PropertyBinding<T, V> implements Action2, Column {

	private final BindingType type;
	private final String label;
	private final Function<T, V> getter;
	private final BiFunction<T, V, Boolean> setter;
	private final Function<T, Visibility> state;

	PropertyBinding(BindingType type, String label, Function<T, V> getter, BiFunction<T, V, Boolean> setter,
			Function<T, Visibility> state) {
		this.type = type;
		this.label = label;
		this.getter = getter;
		this.setter = setter;
		this.state = state;
	}

	/** Writes the value on the accessor; whether it was taken (a read-only setting takes none). */
	@SuppressWarnings("unchecked")
	boolean write(Accessor accessor, Object value) {
		// The state is asked first, and && skips the setter of a read-only setting. The casts are
		// unchecked, so an accessor or value of the wrong type fails inside the functions.
		return state.apply((T) accessor) != Visibility.READ_ONLY && setter.apply((T) accessor, (V) value);
	}

	/** The setting as its row shows it: its label and the value it has on the accessor. */
	@SuppressWarnings("unchecked")
	String describe(Accessor accessor) {
		// A null value shows as "null".
		return label + ": " + getter.apply((T) accessor);
	}

	@Override
	public String toString() {
		return label;
	}

	/** The key: the label. */
	@Override
	public String name() {
		// Bindings that share a label share this key.
		return label;
	}

	@Override
	public Messages label() {
		return new Messages(label);
	}

	/** The value the setting has on the accessor. */
	@SuppressWarnings("unchecked")
	Object read(Accessor accessor) {
		return getter.apply((T) accessor);
	}
}
