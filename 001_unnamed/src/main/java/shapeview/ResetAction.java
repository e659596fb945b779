package shapeview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.AbstractShape;
import unnamed.MainFrame6;

/**
 * The shape window's reset button: the changes of the shape the viewer shows are put back and the
 * window shows it again. (The build's {@code unnamed.ResetAction} is an editor context's reset, another thing.)
 */
public class ResetAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainFrame6 owner;

	public ResetAction(MainFrame6 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractShape shape = owner.getSelection();
		// With nothing selected, or a shape with no changes to put back, the button does nothing.
		if (shape != null && shape.canReset()) {
			shape.resetState();
			// The window is refreshed only after the state is put back, so it shows the reset
			// shape.
			owner.refreshShapeState(shape, true, false);
		}
	}
}
