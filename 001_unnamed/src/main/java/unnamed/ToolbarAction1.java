package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The action of a tool bar button of the time interval window: a click switches the button
 * on or off.
 */
class ToolbarAction1 extends AbstractAction {
	final TimeIntervalFrame owner;

	ToolbarAction1(TimeIntervalFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only buttons are switched; an event from any other source changes nothing.
		if (e.getSource() instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) e.getSource();
			button.setSelected(!button.isSelected());
		}
	}
}
