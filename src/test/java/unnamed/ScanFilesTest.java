package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file that is neither a scan archive, a point cloud nor an image brings no row into ScanWindow's
 * table and takes no number (the rows themselves cannot be made here: their progress panel's table is empty).
 */
class ScanFilesTest {

	@Test
	void aFileOfNoScanKindBringsNoRowAndTakesNoNumber(@TempDir Path dir) throws Exception {
		File notes = Files.writeString(dir.resolve("notes.txt"), "not a scan").toFile();
		// The counter starts at 5. It still reads 5 afterwards, so a file that brings no row draws
		// no number.
		Counter counter = new Counter(5);

		// A text file matches none of the enabled kinds, so the result is empty.
		assertTrue(ScanResult.fromFile(notes, counter, new ExportSettings2(), null, true, true, true, true, true, true).isEmpty());
		assertEquals(5, counter.get());
	}
}
