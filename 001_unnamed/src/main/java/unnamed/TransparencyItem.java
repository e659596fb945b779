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
		lines.add("  ".repeat(depth) + label);
	}
}
