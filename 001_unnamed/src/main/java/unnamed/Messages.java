package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's translated texts. The static methods look a key up in the message bundle of the
 * current locale (a key the bundle lacks stands for itself) and fill in the arguments; an
 * instance is a text given by key and arguments, translated when it is shown.
 */
public class Messages {

	private static final String BUNDLE_NAME = "messages";

	/** The blank text: shows nothing. */
	public static final Messages EMPTY = new Messages("");
	public static final Messages NONE = EMPTY;
	public static final Messages DEFAULT = EMPTY;
	public static final Messages GROUP = EMPTY;
	public static final Messages BUNDLE = EMPTY;
	public static final Messages ICON = EMPTY;
	public static final Messages ERROR = EMPTY;
	public static final Messages LEVEL = EMPTY;
	public static final Messages DEFAULT_PRIORITY = EMPTY;
	public static final Messages title = EMPTY;
	public static final Messages defaultGroup = EMPTY;
	public static final Messages shared = EMPTY;
	public static final Messages coordinates = EMPTY;
	public static final Messages toolPanelTitle = EMPTY;
	public static final Messages bundle = EMPTY;

	/**
	 * Must stay above resources: static fields start in textual order, and loadBundle reads this
	 * locale.
	 */
	static Locale locale = Locale.getDefault();
	private static ResourceBundle resources = loadBundle(locale);

	/**
	 * A null key makes get return null, so toString shows null.
	 */
	private final String key;
	private final Object[] args;

	public Messages(String key, Object... args) {
		this.key = key;
		// The array is kept as given, not copied.
		this.args = args;
	}

	@Override
	public String toString() {
		return get(key, args);
	}

	/** The translation of the key with the arguments put in ({@link MessageFormat} style). */
	public static String get(String key, Object... args) {
		String text = key;
		if (has(key)) {
			// Taken only when has() is true, so a null bundle or a missing key leaves the key
			// itself.
			text = resources.getString(key);
		}
		// MessageFormat runs only when arguments are given. Then {0} is filled in (a text "{0}
		// files" with 3 gives "3 files") and single quotes act as quote marks.
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}

	public static String getString(String key, Object... args) {
		return get(key, args);
	}

	public static String format(String key, Object... args) {
		return get(key, args);
	}

	public static String translate(String key, Object... args) {
		return get(key, args);
	}

	public static String getMessage(String key, Object... args) {
		return get(key, args);
	}

	public static String a(String key, Object... args) {
		return get(key, args);
	}

	public static String gs(String key, Object... args) {
		return get(key, args);
	}

	/** Whether the bundle translates the key. */
	public static boolean has(String key) {
		return key != null && resources != null && resources.containsKey(key);
	}

	public static boolean isValid(String key) {
		return has(key);
	}

	public static Locale getLocale() {
		return locale;
	}

	/** Loads the bundle of the locale; without a bundle every key stands for itself. */
	static void load(Locale newLocale) {
		locale = newLocale;
		// Messages instances translate again each time toString runs, but text already shown keeps
		// the old language.
		resources = loadBundle(newLocale);
	}

	private static ResourceBundle loadBundle(Locale forLocale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, forLocale);
		} catch (MissingResourceException e) {
			// Null means every key stands for itself; has() guards every read of the bundle.
			return null;
		}
	}

	/** The text that describes this one: its key's description entry, with the same arguments. */
	public Messages getDescription() {
		// For key "target" this looks up "target.description". If that entry is missing, the key
		// itself is shown.
		return new Messages(key + ".description", args);
	}
}
