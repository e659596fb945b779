package unnamed;

import javax.swing.JToggleButton;

/**
 * A toggle button showing an icon from the program's resources at a given size, a little larger
 * under the mouse, with its tool tip.
 */
public class IconToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public IconToggleButton(String text, String iconResource, int size, String toolTip) {
		super(text);
		// Found through the class loader, so the path runs from the resource root, with no leading
		// slash.
		java.net.URL url = IconToggleButton.class.getClassLoader().getResource(iconResource);
		setIcon(Environment2.loadIcon(url, size));
		// 6 pixels larger under the mouse: an icon asked at 24 shows at 30.
		setRolloverIcon(Environment2.loadIcon(url, size + 6));
		setToolTipText(toolTip);
	}
}
