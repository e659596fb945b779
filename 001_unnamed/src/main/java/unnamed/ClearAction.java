/*
 * Deselects check boxes: on an action, the owner, when it is an AWT container, is walked
 * depth-first and every JCheckBox found at any depth is cleared.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Clears the check boxes of its owner (the counterpart of "select all").
 */
public class ClearAction implements ActionListener {

	private final Object owner;
	private final String command;

	public ClearAction(Object owner) {
		this(owner, "");
	}

	public ClearAction(Object owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An owner that is not a Container makes the action do nothing.
		if (owner instanceof Container container) {
			clear(container);
		}
	}

	private static void clear(Container container) {
		for (Component c : container.getComponents()) {
			// A JCheckBox is itself a Container, so it is tested first and its own children are
			// never searched.
			if (c instanceof JCheckBox box) {
				box.setSelected(false);
			} else if (c instanceof Container inner) {
				clear(inner);
			}
		}
	}
}
