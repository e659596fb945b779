/*
 * Checks the AppSettings singleton, which stores PatchSettings per DemoMode and PatchParams per
 * ConfirmMode. A copy is edited and applied, the store keeps its own instance, and stored patches
 * are counted by scale or by opacity. The store is shared by every test, so each test uses a
 * different mode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import core.AppSettings;
import model.DemoMode;
import model.PatchSettings;
import org.junit.jupiter.api.Test;

/** The patch store the patch settings dialog edits: settings saved per demo mode, counted per scale step. */
class PatchStoreTest {

	@Test
	void savedSettingsAreKeptForTheirModeAndCountedAtTheirScale() {
		AppSettings store = AppSettings.getInstance();
		// The copy constructor lets the test edit without touching the stored settings until
		// applySettings. assertNotSame then shows the store keeps an instance separate from the
		// edited one.
		PatchSettings edited = new PatchSettings(store.getSettings(DemoMode.DEMO_PATCH));
		edited.setScale((byte) 7);
		edited.setGamma(2.2f);
		store.applySettings(edited, false);

		PatchSettings kept = store.getSettings(DemoMode.DEMO_PATCH);
		assertNotSame(edited, kept);
		assertEquals(2.2f, kept.getGamma());
		assertEquals(1, store.getPatches(DemoMode.DEMO_PATCH, 7f).size());
		// The saved settings count only for DEMO_PATCH; at the same scale, VIRTUAL must have none.
		assertEquals(0, store.getPatches(DemoMode.VIRTUAL, 7f).size());
	}

	@Test
	void theDialogsLargestScaleStepIsKeptPositive() {
		AppSettings store = AppSettings.getInstance();
		PatchSettings edited = new PatchSettings(store.getSettings(DemoMode.DEMO_HQ_FLATTEN));
		// As a byte, 128 is stored as -128; getScale reads it unsigned, so 128 comes back, and the
		// patch is counted at 128.
		edited.setScale((byte) 128); // as the dialog saves its slider at 128
		store.applySettings(edited, false);
		assertEquals(128, store.getSettings(DemoMode.DEMO_HQ_FLATTEN).getScale());
		assertEquals(1, store.getPatches(DemoMode.DEMO_HQ_FLATTEN, 128f).size());
	}

	@Test
	void publishingPatchParametersAreKeptPerModeAndCountedAtTheirOpacity() {
		AppSettings store = AppSettings.getInstance();
		config.PatchParams edited = new config.PatchParams(store.getPatchParams(config.ConfirmMode.AUGMENT));
		edited.setAlpha((byte) 33);
		store.applyPatchParams(edited, false);
		assertEquals(33, store.getPatchParams(config.ConfirmMode.AUGMENT).getAlpha());
		// collectPatches is asked with a null mode and opacity 33 and must find the one set just
		// saved.
		assertEquals(1, store.collectPatches(null, 33f).size());
	}
}
