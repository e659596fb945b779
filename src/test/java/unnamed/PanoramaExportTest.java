package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules app.calib.PanoramaExporter's entry export rests on (PanoramaExporter itself fails on load:
 * its string table is empty).
 */
class PanoramaExportTest {

	@TempDir
	Path dir;

	/** The tool's input: the file itself at 100 %, else a scaled copy beside it that must be new. */
	@Test
	void inputIsScaledIntoANewCopy() throws Exception {
		Path image = dir.resolve("pano.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		// At 100 % the file itself comes back and nothing is written.
		assertEquals(image, FileUtil.prepareInput(image, 100f));
		Path half = FileUtil.prepareInput(image, 50f);
		// 50 % puts "_50" before the extension, and 40x20 becomes 20x10.
		assertEquals(dir.resolve("pano_50.png"), half);
		BufferedImage scaled = ImageIO.read(half.toFile());
		assertEquals(20, scaled.getWidth());
		assertEquals(10, scaled.getHeight());
		// The copy must be new: a second call finds pano_50.png already there and throws.
		assertThrows(FileAlreadyExistsException.class, () -> FileUtil.prepareInput(image, 50f));
	}

	/** An entry whose file is no image is empty (the export rejects it); its name comes from its file. */
	@Test
	void entryWithoutImageIsEmpty() throws Exception {
		Path file = dir.resolve("notes.png");
		// The name ends in .png but the content is text, so no image is read; the entry's name is
		// the file name without its extension.
		Files.writeString(file, "no image");
		EntryCloser entry = new EntryCloser(file, null, true);
		assertTrue(entry.isEmpty());
		assertFalse(entry.isStitched());
		assertEquals("notes", entry.getMetadata().getString(EntryFlags.NAME));
	}
}
