/*
 * Turns settled row-selection changes on a table into SELECT_INDEX events sent through the owning
 * hover table's dispatcher.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import table.SelectionEvent;

class RowSelectionListener extends SelectionListener
{
	final HoverTable owner;

    RowSelectionListener( HoverTable table, final Object target, final String name, final Component component )
	{
        super( target, name, component );
        owner = table;
	}

	/** implements ListSelectionListener */
	@Override
    public void valueChanged( final ListSelectionEvent e )
	{
		// Skips intermediate events during a drag, so one event is sent per finished selection.
		if ( e.getValueIsAdjusting() ) { return; }
		// The component must be a JTable. getSelectedRow gives -1 when nothing is selected, and
		// that -1 is dispatched unchanged.
		final int newSelectedIndex = ( ( JTable ) component ).getSelectedRow();
		final SelectionEvent questionableAnswer = new SelectionEvent( Events.SELECT_INDEX, null, newSelectedIndex );
		owner.dispatcher.dispatch( questionableAnswer );
	}
}
