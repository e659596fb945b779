package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * Applies the chosen language to the user interface and to number and date formats.
 */
public class LocaleHelper
{
	public static void apply(Locale locale)
	{
		// Only the display category changes; number and date formats keep theirs until
		// applyFormats.
		Locale.setDefault(Locale.Category.DISPLAY, locale);
		JComponent.setDefaultLocale(locale);
	}

	public static void applyFormats(Locale locale)
	{
		Locale.setDefault(Locale.Category.FORMAT, locale);
	}
}
