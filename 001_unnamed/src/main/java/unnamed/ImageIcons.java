/*
 * Static helpers that turn an SVG resource URL into a Swing ImageIcon by rasterising it through
 * SvgRenderer.renderUrl at a requested size, optionally tinted and with a tooltip. Every shorter
 * overload funnels into the five-argument version, passing null for the colour or tooltip it
 * omits.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageIcons
{
	/**
	 * Throws on every call, so the class has no usable instances even when the constructor is
	 * reached by reflection.
	 */
	private ImageIcons()
	{
		throw new IllegalStateException(message);
	}

	@Nullable
	public static ImageIcon createIcon(
		final URL svgUrl, final int width,
		final int height, final Color color, final String tooltip)
	{
		final BufferedImage bi
			= SvgRenderer.renderUrl(svgUrl, width, height, color, tooltip);
		// A null image from the renderer becomes a null icon, which is why the result is marked
		// Nullable.
		if (bi == null)
		{
			return null;
		}
		else
		{
			return new ImageIcon(bi);
		}
	}

	public static ImageIcon createIcon(
		final URL svgurl, final int width, final int height)
	{
		return createIcon(svgurl, width, height, null, null);
	}

	public static ImageIcon createIcon(
		final URL svgurl, final int size, final int width, final Color color)
	{
		// Passes width as the image width and size as the image height.
		return createIcon(svgurl, width, size, color, null);
	}

	public static ImageIcon createIcon(
		final URL svgurl, final int w)
	{
		// Square icon: w serves as both width and height.
		return createIcon(svgurl, w, w, null, null);
	}

	public static ImageIcon createIcon(
		final URL svgurl, final int w, final Color color)
	{
		return createIcon(svgurl, w, w, color, null);
	}

	private static final String message = unmask("".toCharArray());

	// Undoes the character masking of the stored message
	private static String unmask(final char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			final int mask;
			switch (i % 7)
			{
				case 0 :
					mask = 84;
					break;
				case 1 :
					mask = 62;
					break;
				case 2 :
					mask = 124;
					break;
				case 3 :
					mask = 47;
					break;
				case 4 :
					mask = 27;
					break;
				case 5 :
					mask = 16;
					break;
				default :
					mask = 6;
					break;
			}
			// Each character is XORed with 104 combined with a value that cycles every seven
			// positions, so running the same routine twice restores the input; the result is
			// interned.
			chars[i] = (char) (chars[i] ^ (104 ^ mask));
		}
		return new String(chars).intern();
	}
}
