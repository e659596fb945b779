package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

/**
 * A small clear panel showing one icon (the view's state icon in its top right corner). Its owner places
 * it with {@link #iconWidth}, {@link #iconHeight} and {@link #margin}.
 */
public class IconPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	public int iconWidth = 24;
	public int iconHeight = 24;
	public int margin = 4;

	private URL icon;
	private Image image;

	public IconPanel(URL icon)
	{
		setOpaque(false);
		setIcon(icon);
	}

	public URL getIcon()
	{
		return icon;
	}

	public void setIcon(URL icon)
	{
		this.icon = icon;
		// The toolkit may load the image in the background; because drawImage gets this panel as
		// its observer, the panel is repainted as pixels arrive.
		this.image = icon != null ? Toolkit.getDefaultToolkit().getImage(icon) : null;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The image is stretched to iconWidth by iconHeight at the panel's top left; margin takes
		// no part in painting.
		if (image != null)
			g.drawImage(image, 0, 0, iconWidth, iconHeight, this);
	}
}
