package unnamed;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionListener implements ListSelectionListener
{
	protected Object target = null;
	protected String name;
	protected Component component;

	public SelectionListener( final Object target, final String name, final Component component )
	{
		this.target = target;
		this.name = name;
		this.component = component;
	}

	/** implements ListSelectionListener */
	@Override
	public void valueChanged( final ListSelectionEvent e )
	{
	}

	/** A listener on a target's selection, without name or component (the file index window's table). */
	public SelectionListener( final Object target )
	{
		this( target, null, null );
	}
}
