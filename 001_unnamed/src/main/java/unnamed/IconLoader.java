package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the icons of the user interface from the program's resources, at the size
 * the caller asks for.
 */
public class IconLoader
{
	public static ImageIcon load(String dir, String name, int size)
	{
		// A slash is put in only after a non-empty dir that lacks one: ("icons", "a.png") and
		// ("icons/", "a.png") both give "icons/a.png", and (null, "a.png") gives "a.png".
		String path = dir == null || dir.isEmpty() || dir.endsWith("/") ? (dir == null ? "" : dir) + name : dir + "/" + name;
		URL url = ResourceLocator.toUrl(path);
		if (url == null)
		{
			return null;
		}
		ImageIcon icon = new ImageIcon(url);
		// Only a loaded icon of another size is scaled; one with width 0 or less is returned as it
		// is. Scaling is to a square, so a 32x16 icon asked at 24 becomes 24x24, not in
		// proportion.
		if (icon.getIconWidth() > 0 && (icon.getIconWidth() != size || icon.getIconHeight() != size))
		{
			return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
		}
		return icon;
	}

	public static ImageIcon loadIcon(String dir, String name, int size)
	{
		return load(dir, name, size);
	}

	/** The icon at the path among the program's resources, at the size. */
	public static ImageIcon loadIcon(String path, int size)
	{
		return load("", path, size);
	}

	public static ImageIcon getIcon(String dir, String name, int size)
	{
		return load(dir, name, size);
	}

	/** An image of the program's resources, or null when it is missing or unreadable. */
	public static BufferedImage loadImage(String path)
	{
		URL url = ResourceLocator.toUrl(path);
		if (url == null)
		{
			return null;
		}
		try
		{
			return ImageUtil.readUrl(url);
		}
		catch (IOException e)
		{
			// A read failure gives null just as a missing resource does, so callers cannot tell
			// the two apart.
			return null;
		}
	}

	/** Same as {@link #load(String, String, int)}. */
	public static ImageIcon icon(String dir, String name, int size)
	{
		return load(dir, name, size);
	}
}
