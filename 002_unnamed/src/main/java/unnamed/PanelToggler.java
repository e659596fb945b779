package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Shows the date pickers of an absence window while its "active" box is cleared, and takes
 * them away while it is checked.
 */
class PanelToggler implements ActionListener {
	final AbsenceEditor owner;
	private final JPanel panel;

	PanelToggler(AbsenceEditor owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.activeBox.isSelected()) {
			owner.optionsPanel.remove(panel);
		} else {
			owner.optionsPanel.add(panel);
		}
		owner.optionsPanel.revalidate();
		owner.optionsPanel.repaint();
	}
}
