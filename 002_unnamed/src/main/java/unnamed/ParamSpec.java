package unnamed;

/**
 * One item a tool collects: the type of object it must be, the label the user is asked for it with,
 * and a hint shown with it (may be null).
 */
public class ParamSpec
{
	private final Class< ? > type;
	private final Messages label;
	private final String hint;

	public ParamSpec( Class< ? > type, Messages label, String hint )
	{
		this.type = type;
		this.label = label;
		this.hint = hint;
	}

	/** Whether the object may be taken for this item: it is of the item's type. */
	public boolean accepts( Object item )
	{
		// isInstance accepts subclasses of the type and never accepts null.
		return type.isInstance( item );
	}

	@Override
	public String toString()
	{
		// With a hint, the text is the label, a space, then the hint in brackets. A null label
		// prints as "null".
		return hint == null ? String.valueOf( label ) : label + " (" + hint + ")";
	}
}
