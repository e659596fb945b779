package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * The shape window's import button: the user picks model files over the window and they are imported as
 * files dropped on its tool bar are ({@code MainFrame6.importFiles}).
 */
public class ImportAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainFrame6 owner;

	public ImportAction(MainFrame6 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Several files may be picked but no folders. A cancelled dialog imports nothing.
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			owner.importFiles(chooser.getSelectedFiles());
		}
	}
}
