package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of an item button of the radio options panel's preview: the command it carries is
 * selected on the panel (the twin of the 001 {@link ThumbnailAction}).
 */
@SuppressWarnings("serial")
public class ItemAction extends AbstractAction {

	private final RadioOptionsPanel panel;

	public ItemAction(RadioOptionsPanel panel, String name) {
		// The name is the action's display name.
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// An event without a command selects nothing.
		if (command != null) {
			panel.selectCommand(command);
		}
	}
}
