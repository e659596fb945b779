/*
 * Tests the pieces the settings dialog relies on: parsing a stored display mode, telling a
 * multi-session project from a single one, and the line settings handed out by the view for a
 * selected scan.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** What the 002 settings dialog (out: its string table is empty and DockablePanel/NavigationPanel are out) rests on. */
class DialogTest {

	@Test
	void aStoredDisplayModeIsReadBackAndUnknownTextFallsBackToTheDefault() {
		// The lowercase stored text still parses to its constant, and text that names no mode
		// falls back to DEFAULT.
		assertEquals(DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS,
				AudioDevice.parseDisplayMode("display_nearest_site_local_areas"));
		assertEquals(DisplayMode.DEFAULT, AudioDevice.parseDisplayMode("no such mode"));
		assertTrue(DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS.getIndex() > DisplayMode.DEFAULT.getIndex());
	}

	@Test
	void aProjectOfSeveralSessionsIsMultiSession() {
		// A project counts as multi-session only once it has more than one child: it is false with
		// one child and true with two.
		Document2 project = new Document2();
		project.addChild(new Document2());
		assertFalse(project.getSessionInfo().isMultiSession());
		project.addChild(new Document2());
		assertTrue(project.getSessionInfo().isMultiSession());
	}

	@Test
	void theViewShowingAScanHandsItsLineSettings() {
		ExtendedCaptureSource view = new ExtendedCaptureSource();
		// With nothing selected the view has no display settings to offer.
		assertNull(view.getDisplaySettings());

		PageItem2 scan = new PageItem2(UUID.randomUUID(), "scan", Paths.get("scans"));
		view.select(scan);
		lines.FpsLimiter settings = view.getDisplaySettings();
		// The view hands out the scan's own settings object, which starts with the current global
		// thickness.
		assertSame(scan.getFpsLimiter(), settings);
		assertEquals(lines.FpsLimiter.current().getThickness(), settings.getThickness());
		// Changing the thickness changes the scan's settings only; the global current settings
		// keep their old value.
		settings.setThickness(0.3f);
		assertEquals(0.3f, scan.getFpsLimiter().getThickness());
		assertNotEquals(0.3f, lines.FpsLimiter.current().getThickness());
	}
}
