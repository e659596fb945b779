package unnamed;

import java.awt.Color;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import geometry.ClipPlane;
import geometry.Coordinate;

/**
 * Checks and forms of numbers as the reports and the console show them.
 */
public class Digits
{
	/** Whether the text is one or more decimal digits and nothing else. */
	public static boolean isDigits(String text)
	{
		if (text == null || text.isEmpty())
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			// Only ASCII 0 to 9 count, so "-1", "1.0" and other scripts' digits give false.
			if (text.charAt(i) < '0' || text.charAt(i) > '9')
			{
				return false;
			}
		}
		return true;
	}

	/** Whether the number is of a whole-number type (shown as it is, without decimals). */
	public static boolean isInteger(Number number)
	{
		// Float, Double and BigDecimal are not listed, so they are shown with decimals.
		return number instanceof Integer || number instanceof Long || number instanceof Short
				|| number instanceof Byte || number instanceof BigInteger || number instanceof AtomicInteger
				|| number instanceof AtomicLong;
	}

	/** The color as "#rrggbb". */
	public static String toHex(Color color)
	{
		// Two lower-case hex digits per channel, with alpha dropped: Color(255, 128, 0) gives
		// "#ff8000".
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * The position an item stands for: the point a pick hit, a position itself, or a point's
	 * coordinates; null for anything else (or a pick that hit nothing).
	 */
	public static ClipPlane toClipPlane(Object item)
	{
		if (item instanceof MapMarker marker)
		{
			// A marker is replaced by its hit, so a marker that hit nothing falls through to null.
			item = marker.getHit();
		}
		if (item instanceof ClipPlane position)
		{
			return position;
		}
		if (item instanceof Point3D point)
		{
			return new ClipPlane(point.getX(), point.getY(), point.getZ());
		}
		if (item instanceof Coordinate coordinate)
		{
			return new ClipPlane(coordinate.getX(), coordinate.getY(), coordinate.getZ());
		}
		return null;
	}
}
