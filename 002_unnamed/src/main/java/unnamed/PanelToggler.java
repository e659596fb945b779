package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The check box of an editor that turns a part of it on and off: the panel and what it holds are
 * enabled while the box is ticked.
 */
class PanelToggler implements ActionListener {

	final AbsenceEditor owner;
	final Container panel;

	PanelToggler(AbsenceEditor owner, Container panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only buttons carry a ticked state; other event sources are ignored.
		if (event.getSource() instanceof AbstractButton box) {
			setEnabled(panel, box.isSelected());
		}
	}

	private static void setEnabled(Component component, boolean enabled) {
		// The panel and every nested component are set, depth first, because enabling or disabling
		// a Swing container does not reach its children.
		component.setEnabled(enabled);
		if (component instanceof Container container) {
			for (Component child : container.getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}
}
