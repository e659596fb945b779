package unnamed;

import java.util.Locale;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The status line of the main panel, which shows one translated message at a time, and the
 * switch of the language the texts of {@link Messages} are translated into.
 */
public class Messages2 {

	/**
	 * Made when the class loads, so every caller shares one status line.
	 */
	private static final Messages2 INSTANCE = new Messages2();

	/**
	 * A space rather than empty text, so the label keeps its height while nothing is shown.
	 */
	private final JLabel label = new JLabel(" ");
	private AppContext2 context;

	private Messages2() {
	}

	public static Messages2 getInstance() {
		return INSTANCE;
	}

	public static Messages2 instance() {
		return INSTANCE;
	}

	public void setContext(AppContext2 context) {
		this.context = context;
	}

	public JComponent getComponent() {
		return label;
	}

	/** Shows the text in the status line. */
	public void show(String text) {
		// A Swing component: it should only be changed on the event dispatch thread.
		label.setText(text);
	}

	public void print(String text) {
		show(text);
	}

	public String getText(String key) {
		// Translates in the current locale, with no arguments filled in.
		return Messages.get(key);
	}

	public String message(String key) {
		return Messages.get(key);
	}

	public String lookup(String key) {
		return Messages.get(key);
	}

	public static String get(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String getString(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String translate(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String localize(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static String getMessage(String key, Object... args) {
		return Messages.get(key, args);
	}

	public static Locale getLocale() {
		return Messages.getLocale();
	}

	/** Translates the texts into the language of the locale from now on. */
	public static void setLocale(Locale locale) {
		// Only texts fetched after this call use the new locale. The status line keeps what it
		// showed until show is called again.
		Messages.load(locale);
	}

	/** Loads the texts of the default locale. */
	public static void load() {
		// Reads Locale.getDefault anew, so a default changed since startup is taken.
		Messages.load(Locale.getDefault());
	}

	public static void init() {
		load();
	}

	/** The popup menu opened from the status bar now; null while none is shown. */
	javax.swing.JPopupMenu activePopup;

	// The main panel the status line is shown in

	private MainPanel panel;

	/** The status line is shown in the panel (the main panel adds it). */
	public void setPanel(MainPanel panel) {
		this.panel = panel;
	}
}
