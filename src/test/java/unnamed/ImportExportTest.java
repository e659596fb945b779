/*
 * Tests how placements are built for export and import. An MSZ export scales a point first and
 * then adds the translation of the record registered for its file and the translation of the
 * layout, while a VSZ export leaves the point unchanged. The import worker gives each request to
 * an importer that accepts its file, passes on the request's transform and registers an
 * ImportedFiles record for the path. Import settings follow the file extension, and the point
 * dialog transform scales before it offsets. ImportRecord keeps its records in static state, so a
 * registered path stays found for later tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.RotationMatrix;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class ImportExportTest {

	/**
	 * Gives a matrix whose only part set by the helper is the translation (x, y, z).
	 */
	private static RotationMatrix moved(double x, double y, double z) {
		RotationMatrix m = new RotationMatrix();
		m.setTranslation(new Vector3d(x, y, z));
		return m;
	}

	@Test
	void placementOfAnMszExportTakesTheImportedFilesRecord() {
		Path file = Path.of("build-test", "part04", "model.msz");
		ImportRecord.register(file, ElementKind.ImportedFiles, new ImportRecord("model", moved(1, 0, 0)));
		LibraryItem layout = new LibraryItem("layout", moved(0, 2, 0), null);

		// With scale 2.0, (1,1,1) becomes (2,2,2); adding the record's (1,0,0) and the layout's
		// (0,2,0) gives (3,4,2).
		RotationMatrix result = ExportHelper2.buildResult(ExportFormat.MSZ, file, layout, 2.0, null);
		Point3d p = new Point3d(1, 1, 1);
		result.transform(p);
		assertEquals(new Point3d(3, 4, 2), p);

		// The same file, exported as VSZ with no layout and scale 1.0, maps (1,1,1) to itself, so
		// the registered record has no effect for this format.
		RotationMatrix other = ExportHelper2.buildResult(ExportFormat.VSZ, file, null, 1.0, null);
		Point3d q = new Point3d(1, 1, 1);
		other.transform(q);
		assertEquals(new Point3d(1, 1, 1), q);
	}

	/** An importer that takes object files and remembers the placement it was given. */
	private static final class ObjImporter implements FileImporter {
		/**
		 * Holds the axisMask from the last importFile call and stays null until one happens.
		 */
		RotationMatrix placement;
		@Override public boolean isEnabled() { return true; }
		/**
		 * Acceptance uses the OBJ format's own test, so the .rvm file below is refused.
		 */
		@Override public boolean accepts(Item snapshot) { return ExportFormat.OBJ.accepts(snapshot); }
		@Override public boolean importFile(File snapshot, Actor state, Config config, RotationMatrix axisMask) {
			placement = axisMask;
			return true;
		}
		@Override public FileFilter2 merge(List<FileFilter2> children, List<Item> disabledItems) { return null; }
		@Override public ExtensionFilter buildFilter(List<ExtensionFilter> lowerBoxes, List<String> boxSides) { return null; }
	}

	@Test
	void importWorkerHandsEachFileToTheImporterThatTakesIt() throws Exception {
		Path dir = Files.createTempDirectory("part04");
		File obj = Files.writeString(dir.resolve("chair.obj"), "v 0 0 0\n").toFile();
		File rvm = Files.writeString(dir.resolve("plant.rvm"), "x").toFile();
		ImportRequest objRequest = new ImportRequest(null, obj);
		// A translation of (0,0,5) that should reach the importer as its placement; it is checked
		// at the end.
		objRequest.setTransform(new geometry.Transform(moved(0, 0, 5)));
		ImportRequest rvmRequest = new ImportRequest(null, rvm);
		ObjImporter importer = new ObjImporter();
		ImportWorker worker = new ImportWorker(null, null, null, null);

		assertTrue(worker.run(objRequest, List.of(importer)));
		// No importer accepts the .rvm file, so run returns false and the request logs an ERROR
		// entry.
		assertFalse(worker.run(rvmRequest, List.of(importer)));

		assertEquals(1, objRequest.getCreatedCount());
		Point3d p = new Point3d();
		importer.placement.transform(p);
		assertEquals(new Point3d(0, 0, 5), p);
		// A successful run registers the imported file under its own path.
		assertNotNull(ImportRecord.find(obj.toPath(), ElementKind.ImportedFiles));
		assertEquals(1, rvmRequest.getLog().getEntries(Level3.ERROR.value()).size());
	}

	@Test
	void importOptionsFollowTheFilesFormat() {
		// The extension matches without regard to case, so "a.OBJ" gets OBJ settings.
		formats.ExportSettings obj = (formats.ExportSettings) new ImportRequest(null, new File("a.OBJ")).getSettings();
		formats.ExportSettings msz = (formats.ExportSettings) new ImportRequest(null, new File("b.msz")).getSettings();
		assertTrue(obj.supportsRecursive() && obj.supportsScale() && obj.supportsSkip());
		assertFalse(msz.supportsRecursive() || msz.supportsScale() || msz.isFormatOnly(new File("b.msz")));
		// A .txt file is not one an import can replace.
		assertFalse(ImportRequest.isReplaceable(new File("notes.txt")));
	}

	@Test
	void pointDialogTransformMovesByTheOffsetAndScales() {
		// Scale (2,2,2) maps (1,1,1) to (2,2,2), and the offset (1,2,3) then gives (3,4,5);
		// offsetting first would give (4,6,8).
		geometry.Transform t = ColorUtil.createTransform(true, new geometry.Vector34(), new geometry.Vector3(1, 2, 3),
				new geometry.Vector3(), new geometry.Vector3(2, 2, 2), null, null, null);
		Point3d p = new Point3d(1, 1, 1);
		t.transform(p);
		assertEquals(new Point3d(3, 4, 5), p);
	}
}
