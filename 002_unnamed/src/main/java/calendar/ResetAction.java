package calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import unnamed.AppContext3;
import unnamed.MainWindow5;

/**
 * The calendar window's reset button: the selection is let go (as the location panel's reset does,
 * {@code ResetAction2}) and the window redrawn. (The build's {@code unnamed.ResetAction} is an editor
 * context's reset, another thing; MainWindow5 imports this one.)
 */
public class ResetAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainWindow5 owner;

	public ResetAction(MainWindow5 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The shared context is reset first and the window repainted after, so the repaint shows
		// the reset state.
		AppContext3.getInstance().reset();
		owner.repaint();
	}
}
