package unnamed;

import java.util.List;

/**
 * A row of a property menu that shows a bound property of an object under a label, laid out
 * with the given style.
 */
public class TransparencyItem implements Node2
{
	private final Messages label;
	private final BoundProperty property;
	private final Placeholder<?> target;
	private final LayoutBuilder layout;

	public TransparencyItem(Messages label, BoundProperty property, Placeholder<?> target, LayoutBuilder layout)
	{
		this.label = label;
		this.property = property;
		this.target = target;
		this.layout = layout;
	}

	@Override
	public void appendDescription(List<String> lines, int depth)
	{
		// Two spaces per level of depth; for example, depth 2 puts four spaces before the label.
		lines.add("  ".repeat(depth) + label);
	}

	/** The row of the object's property under the key: read and written through the object. */
	public TransparencyItem(Messages label, Action2 key, Accessor target, LayoutBuilder layout)
	{
		// Read and write go to the target by key, and the placeholder they are handed is not used.
		// The row is always enabled, and the property takes the key's text as its name (a null key
		// gives "null").
		this(label, Accessor.forProperty(BindingType.SCALE, String.valueOf(key), placeholder -> target.getValue(key),
				(placeholder, value) -> target.setValue(key, value, true), placeholder -> Visibility.ENABLED),
				new Placeholder<>(null), layout);
	}
}
