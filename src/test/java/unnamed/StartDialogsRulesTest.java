package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class StartDialogsRulesTest {

	@Test
	void chosenLocaleBecomesTheDefaultAndIsRevertedOnCancel() {
		Locale before = Locale.getDefault();
		try {
			LocaleManager.applyLocale(Locale.GERMAN);
			assertEquals(Locale.GERMAN, Locale.getDefault());
			assertEquals(Locale.GERMAN, JComponent.getDefaultLocale());
			LocaleManager.revertLocale(Locale.ITALIAN);
			assertEquals(Locale.ITALIAN, JComponent.getDefaultLocale());
		} finally {
			LocaleManager.applyLocale(before);
		}
	}
}
