/*
 * Exercises EntryCloser on images in a temp folder. It covers the base image and its layer files,
 * the .properties sidecar, copying an entry with its files to an output folder, and the project
 * settings. It also covers ImageFileFilter and FileUtil.clear.
 */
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
class ImageEntryTest {

	@TempDir
	Path dir;

	@Test
	void entryReadsItsImageAndTheLayersBesideIt() throws Exception {
		Path base = dir.resolve("room.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", base.toFile());
		// room_second.png sits beside room.png and is picked up as the SECOND layer of the entry.
		ImageIO.write(new BufferedImage(10, 5, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("room_second.png").toFile());
		Files.writeString(dir.resolve("notes.txt"), "not an image");

		// The entry is expected to be valid and not UHD or reduced, to open its SECOND layer at 10
		// pixels wide, and to use a folder named after the image, without extension, as its output
		// folder.
		EntryCloser entry = new EntryCloser(base, null, true);
		assertTrue(entry.isValid());
		assertFalse(entry.isUhd());
		assertTrue(entry.supports(EntryFlags.SECOND));
		assertFalse(entry.isReduced());
		assertEquals(10, entry.getContext().open(EntryFlags.SECOND).getWidth());
		assertEquals(dir.resolve("room"), entry.getOutputDir());

		// Only the two PNG files pass the filter; notes.txt is left out.
		File[] listed = dir.toFile().listFiles(new ImageFileFilter());
		assertEquals(2, listed.length, "the text file is not listed");
	}

	@Test
	void fileThatIsNoImageIsNoValidEntry() throws Exception {
		Path broken = dir.resolve("broken.png");
		// A .png name with text content gives an entry that is invalid and lacks the BASE flag.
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
		// With true the folder itself is kept, but its sub folder and files are removed.
		FileUtil.clear(out, true);
		assertTrue(Files.isDirectory(out));
		assertEquals(0, out.toFile().list().length);
	}

	@Test
	void sidecarGivesPositionFlagsAndCounts() throws Exception {
		Path image = dir.resolve("a.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		Files.writeString(dir.resolve("a.properties"),
				"position=3,1,-3\nflagged=true\ntags=FIRST_TAG\ncount.SOURCE_COUNT=7\n");
		EntryCloser entry = new EntryCloser(image, null);
		assertEquals(-entry.getPosition().getX(), entry.getPosition().getZ());
		assertTrue(entry.isFlagged());
		assertTrue(entry.hasTag(EntryFlags.FIRST_TAG));
		assertFalse(entry.hasTag(EntryFlags.SECOND_TAG));
		assertEquals(7, entry.getCount(new EntryFlags[] { EntryFlags.SOURCE_COUNT }));
	}

	@Test
	void processCopiesTheEntryWithItsFilesUnlessItLiesTooFar() throws Exception {
		Path source = dir.resolve("src");
		Files.createDirectories(source);
		Path image = source.resolve("b.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", source.resolve("b_second.png").toFile());
		Files.writeString(source.resolve("b.properties"), "position=10,0,0\n");
		EntryCloser entry = new EntryCloser(image, null);
		Path target = dir.resolve("out");
		java.util.List<Integer> steps = new java.util.ArrayList<>();

		// With 25.0 as the last argument the call returns false; with 0.0 it copies.
		assertFalse(entry.process(target.toString(), "x_", false, true, true, false, "png", steps::add, 25.0));
		assertTrue(entry.process(target.toString(), "x_", false, true, true, false, "png", steps::add, 0.0));
		// Copies go into a folder named after the source folder, and the image, its layer and its
		// sidecar all get the prefix x_. The last progress step reported is 100.
		assertTrue(Files.exists(target.resolve("src/x_b.png")));
		assertTrue(Files.exists(target.resolve("src/x_b_second.png")));
		assertTrue(Files.exists(target.resolve("src/x_b.properties")));
		assertEquals(100, steps.get(steps.size() - 1));
	}

	@Test
	void settingsComeFromTheSidecarAndNumbersAreKeptThere() throws Exception {
		Path image = dir.resolve("c.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		Files.writeString(dir.resolve("c.properties"), "colorMode=GRAY\nprefix=p_\n");
		EntryCloser entry = new EntryCloser(image, null);
		ProjectSettings settings = entry.getSettings();
		assertEquals(resource.ColorMode.GRAY, settings.getColorMode());
		assertEquals("c", settings.getFolderName());
		// The file name is built as prefix + name + "_base" + extension, so prefix p_ and name c
		// give p_c_base.png.
		assertEquals("p_c_base.png", settings.getFileName(EntryFlags.BASE, "c", ImageFormat.PNG));
		assertEquals(ImageType.IMAGE, settings.getType());

		// setNumber writes number=4 back into the sidecar. The depth image path is c_depth.png
		// beside the image.
		entry.setNumber(4);
		assertTrue(Files.readString(dir.resolve("c.properties")).contains("number=4"));
		assertEquals(dir.resolve("c_depth.png"), entry.getContext().getImagePath(null, ImageType.DEPTH, ImageSize.ORIG));
	}
}
