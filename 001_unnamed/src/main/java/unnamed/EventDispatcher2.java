package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The dialog of a check tree: shows the tree table of a {@link TreeModel2}, all rows expanded, over
 * the given frame. A click on a row (the mouse listener the caller puts on {@link #getTreeTable()})
 * hands the change it makes to {@link #dispatch(Runnable)}, which runs it on the event thread and
 * redraws the tree; the close action runs when the dialog is closed.
 */
@SuppressWarnings("serial")
public class EventDispatcher2 extends JDialog {

	private final JXTreeTable treeTable;

	private Runnable closeAction;

	/**
	 * The dialog is modeless; the parent frame stays usable while it shows.
	 */
	public EventDispatcher2(JFrame parent, TreeModel2 model, String title) {
		super(parent, title);
		treeTable = new JXTreeTable(model);
		// The root row is hidden, so the top rows shown are the root's children.
		treeTable.setRootVisible(false);
		// This expands the rows the model holds now; rows added later are not expanded by it.
		treeTable.expandAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
		// DISPOSE_ON_CLOSE makes windowClosed fire; with HIDE_ON_CLOSE the close action would
		// never run.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// The close action is optional; none set means closing does nothing more.
				if (closeAction != null) {
					closeAction.run();
				}
			}
		});
		// The preferred size is set before pack so that pack gives 400 by 400, and the dialog is
		// centred after pack so the final size is used.
		setPreferredSize(new Dimension(400, 400));
		pack();
		setLocationRelativeTo(parent);
	}

	public JXTreeTable getTreeTable() {
		return treeTable;
	}

	/** Runs a change of the tree's items on the event thread, then redraws the tree. */
	public void dispatch(Runnable change) {
		Runnable step = () -> {
			change.run();
			treeTable.repaint();
		};
		// On the event thread the change is applied before dispatch returns; from any other thread
		// dispatch returns first and the change runs later.
		if (SwingUtilities.isEventDispatchThread()) {
			step.run();
		} else {
			SwingUtilities.invokeLater(step);
		}
	}

	/** What to do once the dialog is closed (the owner takes the checked rows in). */
	public void setCloseAction(Runnable closeAction) {
		this.closeAction = closeAction;
	}
}
