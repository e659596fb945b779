package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The calendar button of an absence window: opens the picker of the first day.
 */
class LabelAction extends AbstractAction {
	/**
	 * The editor whose first-day picker this button shows; it is fixed when the action is made.
	 */
	final AbsenceEditor owner;

	LabelAction(AbsenceEditor owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This only shows the picker. Nothing is read or set here.
		owner.fromPicker.setVisible(true);
	}
}
