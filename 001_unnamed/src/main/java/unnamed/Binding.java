package unnamed;

/**
 * A value that settings panels and menus bind to: it has a name and a value type, tells what access
 * an accessor has to it, and reads and writes its value through that accessor. {@link Setting} is one.
 */
public interface Binding extends Action2 {

	/** The name the value is bound under. */
	String name();

	/** The type of the bound value (what editor shows it). */
	BindingType getValueType();

	/** The access the accessor has to the value. */
	Visibility resolveAccess(Accessor accessor);

	/** The access a view context has to the value. */
	Visibility resolveAccess(Context2 context);

	/** Writes the value through the accessor; whether it was taken. */
	boolean setValue(Accessor accessor, Object value, boolean debug);

	/** The value as a view context sees it. */
	Object getValue(Context2 context);

	/** The text the value is filed and shown under (a setting's primary path). */
	Messages getFile();

	/** Whether the value is bound under that name (case is ignored, as settings compare their keys). */
	default boolean hasName(String name) {
		// A null argument gives false; a null name() throws NullPointerException.
		return name().equalsIgnoreCase(name);
	}
}
