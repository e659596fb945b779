package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a thumbnail button of the toggle button panel: the command it carries is selected
 * on the panel.
 */
@SuppressWarnings("serial")
public class ThumbnailAction extends AbstractAction {

	private final ToggleButtonPanel panel;

	public ThumbnailAction(ToggleButtonPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// An event without an action command leaves the panel's selection as it is.
		if (command != null) {
			panel.selectCommand(command);
		}
	}
}
