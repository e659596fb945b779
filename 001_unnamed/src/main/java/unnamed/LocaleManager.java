package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * Switches the locale the program's components are made in.
 */
public class LocaleManager {

    /** The locale becomes the default of the program and of the components made from now on. */
    public static void applyLocale(Locale locale) {
        // Sets every category, display and format alike, unlike LocaleHelper, which sets one
        // category at a time.
        Locale.setDefault(locale);
        // Components made earlier keep their old locale.
        JComponent.setDefaultLocale(locale);
    }

    /** Goes back to the locale (the one in force before a choice was cancelled). */
    public static void revertLocale(Locale locale) {
        applyLocale(locale);
    }
}
