/*
 * Checks the import session that stores a rendered scan. The session helper builds one for a scene
 * file in the temporary folder, with m03 of its transform set to 5, and save writes the result's
 * image as a png and a properties record beside the scene. Other tests cover renaming against
 * existing images, the two-to-one shape a panorama needs, a render that fails, reading a 4 x 4
 * placement from text, and turning a point into display coordinates and back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.ScanQuality;
import geometry.Transform;
import project.ProjectSession;

/**
 * What the scan import dialog (ScanImportDialog and ReferenceResolver: empty string tables, built, not
 * loaded) rests on: the import session saving a scan's image and record into the scene's folder, its name
 * rules, a panorama's shape, a render that cannot run; a placement read from a file.
 */
class ScanImportTest {

	/**
	 * JUnit makes a fresh folder for each test, so names taken in one test don't reach another.
	 */
	@TempDir
	Path dir;

	private ProjectSession session(String name) {
		// The scene needs only a path here; the session's files land in that path's folder.
		Document2 scene = Document2.withPath(new Document2(), dir.resolve("scene.msz"));
		Transform t = AngleMath.createTransform();
		t.m03 = 5;
		return ProjectSession.create(scene, t, FeatureType.PANO, ScanQuality._2K, name, false, false);
	}

	@Test
	void savingAScanWritesItsImageAndRecordIntoTheScenesFolder() throws Exception {
		ProjectSession session = session("north");
		session.setNotes("roof").setOutputPath("out");
		ProcessResult result = ProcessResult.of(StatusCode.SUCCESS);
		result.setImage(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB));
		// The save is waited on with get so the files exist before the checks.
		session.save(result, null, null, true, DialogFactory.open("save")).get();

		assertEquals(StatusCode.SUCCESS, session.getStatus());
		assertTrue(session.isExisting());
		assertTrue(Files.isRegularFile(dir.resolve("north.png")));
		Properties record = new Properties();
		try (InputStream in = Files.newInputStream(dir.resolve("north.properties"))) {
			record.load(in);
		}
		assertEquals("roof", record.getProperty("notes"));
		// The record keeps the notes, the quality as its label text and the transform as text
		// holding the 5.0 set on it; the reference count is back to 0 once saving ends.
		assertEquals("2K", record.getProperty("quality"));
		assertTrue(record.getProperty("transform").contains("5.0"));
		assertEquals(0, session.getReferenceCount());
	}

	@Test
	void aScanWithoutAnImageIsNotSavedAndNothingIsSavedWhenNotAsked() throws Exception {
		ProjectSession session = session("empty");
		// A successful result with no image still ends as EXCEPTION and leaves no file; with the
		// save flag false, save returns null.
		session.save(ProcessResult.of(StatusCode.SUCCESS), null, null, true, DialogFactory.open("save")).get();
		assertEquals(StatusCode.EXCEPTION, session.getStatus());
		assertFalse(session.isExisting());
		assertNull(session.save(null, null, null, false, null));
	}

	@Test
	void aNewScanTakesNoNameOfAnImageAlreadyInTheFolder() throws Exception {
		ProjectSession session = session("a");
		Files.createFile(dir.resolve("taken.png"));
		// With false, a name whose png already exists and a blank name are both refused and the
		// old name stays; the name accepted later has its slash turned into an underscore.
		assertFalse(session.rename(false, "taken"));
		assertFalse(session.rename(false, " "));
		assertEquals("a", session.getName());
		assertTrue(session.rename(true, "b/c"));
		assertEquals("b_c", session.getName());
	}

	@Test
	void onlyATwoToOneImageIsAPanorama() {
		// Only a width twice the height counts as a panorama: 20 x 10 passes, a square does not.
		assertTrue(ProjectSession.isValidImage(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB)));
		assertFalse(ProjectSession.isValidImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB)));
	}

	@Test
	void aRenderThatCannotRunFailsAndReleasesTheSession() throws Exception {
		ProjectSession session = session("v");
		// With no render able to run, the result is a failure and the session's reference count is
		// back to 0.
		ProcessResult result = session.process().get();
		assertFalse(result.isSuccess());
		assertEquals(0, session.getReferenceCount());
	}

	@Test
	void aPlacementIsReadFromItsFileRowByRow() throws Exception {
		Path file = dir.resolve("t.txt");
		// The four rows fill the matrix row by row, so the last number of row one goes to m03 and
		// that of row three to m23; a file with too few numbers loads as the default transform.
		Files.writeString(file, "1 0 0 2\n0 1 0 3\n0 0 1 4\n0 0 0 1\n");
		Transform t = AngleMath.load(file);
		assertEquals(2, t.m03, 1e-9);
		assertEquals(4, t.m23, 1e-9);
		Files.writeString(file, "1 2 3");
		assertEquals(AngleMath.createTransform(), AngleMath.load(file));
	}

	@Test
	void aPointShownTurnedByTheItemReadsBackAsThePoint() {
		geometry.RotationMatrix turn = new geometry.RotationMatrix();
		// A quarter turn about z shows (1, 0, 0) at y 1; fromDisplay with the same item undoes the
		// turn and gives back (1, 0, 0).
		turn.rotZ(Math.PI / 2);
		LibraryItem item = new LibraryItem("i", turn, null);
		geometry.Vector34 shown = Camera.toDisplay(new geometry.Vector34(1, 0, 0), null, item);
		assertEquals(1, shown.y, 1e-9);
		geometry.Vector34 back = Camera.fromDisplay(shown, item, null);
		assertEquals(1, back.x, 1e-9);
		assertEquals(0, back.y, 1e-9);
	}
}
