/*
 * A file chooser that builds its UI under the system look and feel, then restores the previous
 * look and feel and sets its background from the UIManager color stored under themeKey. Its
 * dialogs get the ResourceLocator icon, and setIconFromResource can change that icon afterwards.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("serial")
public class ThemedFileChooser extends JFileChooser {
    private JDialog dialog;
    
	static ResourceLocator iconLoader;

	public ThemedFileChooser() { 
	}

	@Override
	protected JDialog createDialog(final Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.getIconUrl()));
		// Stored for setIconFromResource, which fails unless createDialog ran first.
		this.dialog = dialog;
		return dialog;
	}

	public void setIconFromResource(final String resource) {
		final Image i = Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.toUrl(resource));
		dialog.setIconImage(i);
	}

	@Override
	public void updateUI() {
		// If switching look and feel throws, laf becomes null. The UI is then built under the
		// current look and feel, and no background is set and nothing is restored.
		LookAndFeel laf = UIManager.getLookAndFeel();
	    try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
	    catch (Throwable e) { laf = null; }

	    super.updateUI();
	    
	    if (laf != null) {
	      // The color is read while the system look and feel is still installed, so it comes from
	      // that look and feel's defaults. It is null if the key is absent.
	      setBackground(UIManager.getColor(themeKey));
	      setOpaque(true);
	      // If restoring fails, the failure is logged at debug level and the system look and feel
	      // stays installed.
	      try { UIManager.setLookAndFeel(laf); }
	      catch (UnsupportedLookAndFeelException e) { Log.log.debug(Log.stackTrace(e)); }
	    }
	  }

	private static final String themeKey;

	// The theme key is stored XOR-encoded.
	static {
		// Decoded once when the class loads, before any updateUI call, because JFileChooser's
		// constructor calls updateUI.
		themeKey = decode("", 120);
		iconLoader = new ResourceLocator();
	}

	/**
	 * Each char is XORed with key ^ mask(i), a mask that repeats every 7 positions.
	 */
	private static String decode(final String s, final int key) {
		final char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(final int i) {
		switch (i % 7) {
		case 0:
			return 118;
		case 1:
			return 19;
		case 2:
			return 93;
		case 3:
			return 91;
		case 4:
			return 7;
		case 5:
			return 69;
		default:
			return 90;
		}
	}

	private static final long serialVersionUID = 1L;
	
}
