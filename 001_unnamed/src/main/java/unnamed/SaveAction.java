package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * The save button of a window's tool bar (MainFrame6; the 002 MainPanel2 makes it without a loader): the
 * user picks a file over the window and the model of the loader (the open program document's where none
 * is given), its whole tree, is written into it as the model file the program writes ({@link ConfigReader#write}).
 */
public class SaveAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final EntityLoader loader;

	public SaveAction(Component owner, String name, EntityLoader loader) {
		super(name);
		this.owner = owner;
		this.loader = loader;
	}

	public SaveAction(Component owner, String name) {
		this(owner, name, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The loader given at construction wins. Only without one does the save fall back to the
		// open document's session, which is read at click time.
		EntityLoader source = loader;
		if (source == null && AppContext3.getDocument() != null) {
			source = AppContext3.getDocument().getSession();
		}
		Document2 model = source != null ? source.getSceneRoot() : null;
		// With no loader, no open document or no scene root there is nothing to save, and no
		// dialog opens.
		if (model == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Cancel, or an error in the dialog, ends the action without writing.
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			ConfigReader.write(model, file);
		} catch (IOException cause) {
			// A failed write is only logged, and the user sees no message.
			Log.log.error("Cannot save " + file + ": " + cause.getMessage());
		}
	}
}
