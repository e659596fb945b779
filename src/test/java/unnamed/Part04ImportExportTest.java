package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.RotationMatrix;

import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class Part04ImportExportTest {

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

		RotationMatrix result = ExportHelper2.buildResult(ExportFormat.MSZ, file, layout, 2.0, null);
		Point3d p = new Point3d(1, 1, 1);
		result.transform(p);
		assertEquals(new Point3d(3, 4, 2), p);

		RotationMatrix other = ExportHelper2.buildResult(ExportFormat.VSZ, file, null, 1.0, null);
		Point3d q = new Point3d(1, 1, 1);
		other.transform(q);
		assertEquals(new Point3d(1, 1, 1), q);
	}
}
