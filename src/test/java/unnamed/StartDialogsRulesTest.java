package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class StartDialogsRulesTest {

	@Test
	void boundListenerHearsEachChangeAfterItAndMayCutTheText() throws Exception {
		JTextField field = new JTextField();
		AtomicReference<Object> source = new AtomicReference<>();
		DocumentBinder.bind(field, e -> {
			source.set(e.getSource());
			JTextField text = (JTextField) e.getSource();
			if (text.getText().length() > 3) {
				text.setText(text.getText().substring(0, 3));
			}
		});
		SwingUtilities.invokeAndWait(() -> field.setText("abcdef"));
		SwingUtilities.invokeAndWait(() -> { });
		assertSame(field, source.get());
		assertEquals("abc", field.getText());
	}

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
