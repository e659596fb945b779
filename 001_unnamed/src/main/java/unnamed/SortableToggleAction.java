/*
 * Each time the action fires, sets whether the JXTable can be sorted from the check box's current
 * selection state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;

@SuppressWarnings("serial")
class SortableToggleAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	final Flags owner;
	private final JXTable				table;
	private final JCheckBox				checkBox;

	SortableToggleAction(final Flags owner, final String string, final JXTable table, final JCheckBox checkBox)
	{
		super(string);
		this.owner = owner;

		this.table = table;
		this.checkBox = checkBox;
	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{
		table.setSortable(checkBox.isSelected());
	}
}
