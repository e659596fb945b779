package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * The popup of a task of the planning view (a right click on an editable task): it shows the
 * task's description (what its tooltip tells) at the point clicked.
 */
public class TaskPopup {

	private final LayoutNode task;
	private final MouseEvent event;
	private final Interpolator view;

	public TaskPopup(LayoutNode task, MouseEvent event, Interpolator view) {
		this.task = task;
		this.event = event;
		this.view = view;
	}

	/** Opens the popup at the click over the view. */
	public void open() {
		JPopupMenu popup = new JPopupMenu(task.getName());
		// Describable tasks give their own description; other tasks fall back to their text.
		String text = task instanceof Describable describable ? describable.describe() : task.getText();
		// Wrapped in html so the Swing label renders any HTML markup in the text.
		popup.add(new JLabel("<html>" + text + "</html>"));
		popup.show(view, event.getX(), event.getY());
	}
}
