package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * A window's export button: the window as it shows is saved as a PNG image to a file the user picks
 * (over the given parent).
 */
public class ExportAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final Component parent;

	public ExportAction(Component owner, String name, Component parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A null or zero-sized component has nothing to paint, and a BufferedImage of width or
		// height 0 would throw.
		if (owner == null || owner.getWidth() <= 0 || owner.getHeight() <= 0) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Cancelling, or an error in the chooser, leaves without writing anything.
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			export(owner, chooser.getSelectedFile());
		} catch (IOException cause) {
			Log.logger.error(cause.getMessage());
		}
	}

	/** Paints the component into an image of its size and writes it to the file as PNG (".png" added when missing). */
	static File export(Component component, File file) throws IOException {
		// The image has no alpha channel, so any area the component does not paint stays black.
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			// printAll paints the children too. The graphics is disposed in finally even if
			// painting throws.
			component.printAll(g);
		} finally {
			g.dispose();
		}
		// The case of the extension is ignored: "shot.PNG" stays as it is, "shot" becomes
		// "shot.png" and "shot.jpg" becomes "shot.jpg.png".
		File target = file.getName().toLowerCase().endsWith(".png") ? file : new File(file.getPath() + ".png");
		ImageIO.write(image, "png", target);
		return target;
	}

	/**
	 * The window's own export
	 * button: the file chooser opens over the window itself.
	 */
	public ExportAction(Component owner, String name) {
		// The owner is also the parent the chooser is centred over.
		this(owner, name, owner);
	}
}
