package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The image entries the exporter and the converter's folder scan work on. */
class Part10ImageEntryTest {

	@TempDir
	Path dir;

	@Test
	void entryReadsItsImageAndTheLayersBesideIt() throws Exception {
		Path base = dir.resolve("room.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", base.toFile());
		ImageIO.write(new BufferedImage(10, 5, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("room_second.png").toFile());
		Files.writeString(dir.resolve("notes.txt"), "not an image");

		EntryCloser entry = new EntryCloser(base, null, true);
		assertTrue(entry.isValid());
		assertFalse(entry.isUhd());
		assertTrue(entry.supports(EntryFlags.SECOND));
		assertFalse(entry.isReduced());
		assertEquals(10, entry.getContext().open(EntryFlags.SECOND).getWidth());
		assertEquals(dir.resolve("room"), entry.getOutputDir());

		File[] listed = dir.toFile().listFiles(new ImageFileFilter());
		assertEquals(2, listed.length, "the text file is not listed");
	}

	@Test
	void fileThatIsNoImageIsNoValidEntry() throws Exception {
		Path broken = dir.resolve("broken.png");
		Files.writeString(broken, "not an image");
		EntryCloser entry = new EntryCloser(broken, null, true);
		assertFalse(entry.isValid());
		assertFalse(entry.hasFlag(EntryFlags.BASE));
	}

	@Test
	void clearEmptiesTheOutputFolder() throws Exception {
		Path out = dir.resolve("out");
		FileUtil.create(out.resolve("sub"), false);
		Files.writeString(out.resolve("sub/a.png"), "x");
		Files.writeString(out.resolve("b.png"), "x");
		FileUtil.clear(out, true);
		assertTrue(Files.isDirectory(out));
		assertEquals(0, out.toFile().list().length);
	}
}
