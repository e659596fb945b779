/*
 * A file chooser whose dialogs carry the icon from ResourceLocator. While an open dialog is
 * showing, it switches ConfigConstants off, and it can swap the icon afterwards.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

@SuppressWarnings("serial")
public class OpenDialogFileChooser extends JFileChooser {
    private JDialog dialog;
    
	public OpenDialogFileChooser() {
		addComponentListener(new FileChooserComponentListener(this));
	}

	@Override
	protected JDialog createDialog(final Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.getIconUrl()));
		// Stored so setIconFromResource can change the icon later; that method needs createDialog
		// to have run first.
		this.dialog = dialog;
		return dialog;
	}

	@Override
	public int showOpenDialog(final Component parent) {
		// showOpenDialog blocks until the modal dialog closes, so the flag stays off for exactly
		// that span.
		ConfigConstants.setEnabled(false);
		final int ret = super.showOpenDialog(parent);
		ConfigConstants.setEnabled(true);
		return ret;
	}

	static ResourceLocator iconLoader = new ResourceLocator();

	public void setIconFromResource(final String resource) {
		final Image i = Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.toUrl(resource));
		dialog.setIconImage(i);
	}

	private static final long serialVersionUID = 1L;
	
}
