package unnamed;

import java.awt.Color;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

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
		return number instanceof Integer || number instanceof Long || number instanceof Short
				|| number instanceof Byte || number instanceof BigInteger || number instanceof AtomicInteger
				|| number instanceof AtomicLong;
	}

	/** The color as "#rrggbb". */
	public static String toHex(Color color)
	{
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
