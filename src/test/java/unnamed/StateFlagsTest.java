/*
 * Tests that StateFlags.reset clears dirty, paused and stopped, marks the flags initialized and
 * takes sourceMode from a Range2 when one is given.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StateFlagsTest {

	@Test
	void resetClearsTheFlagsAndTakesTheRenderersSourceMode() {
		StateFlags flags = new StateFlags();
		flags.dirty = flags.paused = flags.stopped = true;

		flags.reset(new Range2(true));

		assertFalse(flags.dirty || flags.paused || flags.stopped);
		assertTrue(flags.sourceMode);
		assertTrue(flags.initialized);
	}

	@Test
	void resetWithoutRendererKeepsTheSourceMode() {
		StateFlags flags = new StateFlags();
		flags.sourceMode = true;

		// With null there is no source mode to take, so sourceMode keeps its earlier value.
		flags.reset(null);

		assertTrue(flags.sourceMode);
		assertTrue(flags.initialized);
	}
}
