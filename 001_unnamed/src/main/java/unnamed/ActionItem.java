/*
 * Describes an action entry by label, description, key and optional icon, and lets model listeners
 * register on it. By default it has no icon, reports itself disabled and accepts no other
 * bindable.
 */
package unnamed;

import javax.swing.Icon;

public interface ActionItem extends Bindable
{
	public default Application2 getActionKind()
	{
		return Application2.getDefault();
	}

	public <L extends ModelListener> void addListener( final L listener );

	public String getLabel();

	public String getDescription();

	public String getKey();

	public default Icon getIcon()
	{
		return null;
	}

	@Override
	public default boolean isEnabled()
	{
		return false;
	}

	@Override
	public default boolean accepts( final Bindable elem )
	{
		return false;
	}
}
