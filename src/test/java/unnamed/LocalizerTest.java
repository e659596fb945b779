/*
 * Checks that the locale set on Localizer is the one it reports, and that its translation of a key
 * matches the lookup in Messages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocalizerTest {

	@Test
	void chosenLanguageIsTheOneLookupsUse() {
		Locale before = Localizer.currentLocale();
		try {
			Localizer.setLocale(Locale.GERMAN);
			assertEquals(Locale.GERMAN, Localizer.currentLocale());
			assertEquals(Messages.get("missing.key"), Localizer.translate("missing.key"));
		} finally {
			// Restoring the earlier locale keeps this static setting from leaking into other
			// tests.
			Localizer.setLocale(before);
		}
	}
}
