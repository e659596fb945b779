package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A property bound to the object a row edits (see {@link Placeholder}): its kind, its name,
 * how its value is read and written, and whether it can be edited.
 */
public class BoundProperty
{
	/**
	 * Each function is handed the row's placeholder, so one property serves every row it is bound
	 * to.
	 */
	final BindingType type;
	final String name;
	final Function<Placeholder<?>, Object> getter;
	final BiConsumer<Placeholder<?>, Object> setter;
	/**
	 * Gives, per row, the visibility the property is shown with.
	 */
	final Function<Placeholder<?>, Visibility> state;

	BoundProperty(BindingType type, String name, Function<Placeholder<?>, Object> getter,
			BiConsumer<Placeholder<?>, Object> setter, Function<Placeholder<?>, Visibility> state)
	{
		this.type = type;
		this.name = name;
		this.getter = getter;
		this.setter = setter;
		this.state = state;
	}
}
