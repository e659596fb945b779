package unnamed;

import javax.swing.JComponent;

/**
 * Describes the component a property row shows its value in: its label and description, its
 * state, the kind of component, and how it is placed.
 */
public class ComponentConfig
{
	/**
	 * All fields are final, so a changed setting needs a new config.
	 */
	private final Messages label;
	private final Messages description;
	private final Visibility visibility;
	private final Class<? extends JComponent> type;
	private final Object value;
	private final boolean fill;
	private final Object action;
	private final String constraints;

	public ComponentConfig(Messages label, Messages description, Visibility visibility, Class<? extends JComponent> type,
			Object value, boolean fill, Object action, String constraints)
	{
		this.label = label;
		this.description = description;
		this.visibility = visibility;
		this.type = type;
		this.value = value;
		this.fill = fill;
		this.action = action;
		this.constraints = constraints;
	}

	public ComponentConfig(Messages label, Messages description, Visibility visibility, Class<? extends JComponent> type)
	{
		// This short form has no value, no fill, no action and no placement constraints (null or
		// false).
		this(label, description, visibility, type, null, false, null, null);
	}
}
