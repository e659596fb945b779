/*
 * Opens a throwaway project in a temporary folder and makes it the current document. The tests
 * then check what the project's filter levels report: the levels a new scan import session offers,
 * where a level resolves its files, and which levels are private or calibratable.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.ScanQuality;
import project.ProjectSession;

/**
 * The levels of the open project (the groups its filter files entries under, a Command2 each): what the scan
 * import dialog offers (ScanImportDialog and ReferenceResolver: empty string tables, built, not loaded), where
 * a level's files lie, which levels are shared.
 */
class LevelTest {

	@TempDir
	Path dir;

	/**
	 * This is captured when the test instance is built, so restore can put back whichever document
	 * was current before a test replaced it through the static store.
	 */
	private Document3 previous = DocumentStore.getCurrent();

	@AfterEach
	void restore() {
		DocumentStore.setCurrent(previous);
	}

	private Document3 openProject() {
		// The project file sits directly in the temporary folder, which is why a later test
		// expects that folder as each level's base directory.
		Document3 project = new Document3("site", dir.resolve("site.msz"), false);
		DocumentStore.setCurrent(project);
		return project;
	}

	@Test
	void theScanImportSessionOffersTheOpenProjectsLevels() {
		Filter2 filter = openProject().getFilter();
		Command3 ground = filter.getOrCreate("ground");
		EntryCloser station = new EntryCloser(dir.resolve("s1.jpg"));
		filter.add(station, ground, true, DialogFactory.open("import"));
		filter.attachImage(dir.resolve("ground.png"), ground);

		// The session is created only after the level has an entry and an image, and its scan list
		// is expected to hold exactly that one level.
		ProjectSession session = ProjectSession.create(null, AngleMath.createTransform(), FeatureType.PANO,
				ScanQuality._2K, "north", false, false);
		List<Command2> scans = session.getScans();

		assertEquals(List.of(ground), scans);
		// The scan path is the level's name as a relative path, not the image file attached above.
		assertEquals(List.of(Paths.get("ground")), session.getScanPaths());
		assertSame(ground, filter.apply(station.getKey()));
		// A key that has no entry maps to null, not to some default level.
		assertNull(filter.apply("nowhere"));
	}

	@Test
	void aLevelsStoredFilesLieInItsProjectsFolder() {
		Command3 level = openProject().getFilter().getOrCreate("first");

		// what ImageResource.getPathFor/getAbsolutePath ask of their context (ImageResource: empty string table)
		assertEquals(dir.resolve("plans/first.png"), level.resolvePath(Paths.get("plans/first.png"), ImageState.PUBLISHED));
		assertEquals(dir, level.getBaseDirectory());
		assertTrue(level.supportsOrientation());
	}

	@Test
	void aKeyPlanIsSharedAndCalibratedAPointOfViewIsItsEntrysOwn() {
		Filter2 filter = openProject().getFilter();
		Command3 plan = filter.getOrCreate("plan");
		filter.attachImage(dir.resolve("plan.png"), plan);
		Command3 view = filter.getOrCreate("view");

		// In this test "plan" differs from "view" only by the image attached to it. That alone
		// makes it shared and calibratable, while the bare level stays private and cannot be
		// calibrated.
		assertFalse(plan.isPrivate());
		assertTrue(plan.supportsCalibration());
		assertTrue(view.isPrivate());
		assertFalse(view.supportsCalibration());
	}
}
