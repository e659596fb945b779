/*
 * copyFrom carries the level, offset and scale of one loaded Settings into another; the Priority
 * of ordinal 2 is expected to read as MEDIUM.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SettingsTest {

	@Test
	void appliedSettingsCarryTheirLevelIntoTheDraftTheyAreCopiedTo() {
		Settings applied = Settings.load();
		applied.set(QualityLevel.fromOrdinal(0), Priority.fromOrdinal(2), false, 3, 4);

		Settings draft = Settings.load();
		draft.copyFrom(applied);

		assertEquals(Priority.MEDIUM, draft.getLevel());
		assertEquals(3, draft.offset);
		assertEquals(4, draft.scale);
	}
}
