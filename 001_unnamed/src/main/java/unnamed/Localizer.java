package unnamed;

import java.util.Locale;

/**
 * The static way to the program's translated texts: each lookup goes through {@link Messages}
 * (the key looked up in the message bundle of the current locale, the arguments put in).
 */
public class Localizer {

	/**
	 * All these names do the same lookup; choosing one over another changes nothing.
	 */
	public static String get(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String text(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String translate(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String localize(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String f(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String getText(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static Locale getLocale() {
		return Messages.getLocale();
	}

	public static Locale currentLocale() {
		return Messages.getLocale();
	}

	/** Translates the texts into the language of the locale from now on. */
	public static void setLocale(Locale locale) {
		// Strings fetched before the switch keep the old language.
		Messages.load(locale);
	}

	/** Loads the texts of the default locale. */
	public static void init() {
		// Uses the default locale at the moment of the call, so set that locale first.
		Messages.load(Locale.getDefault());
	}

	public static void initialise() {
		init();
	}
}
