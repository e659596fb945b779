/*
 * Checks FileExtension matching and renaming, ImageFormat detection and conversion, ImageUtil
 * writing, reading, mirroring, cropping and colour packing, and FileCollector's glob search over a
 * temp folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageFilesTest {

	@TempDir
	Path dir;

	@Test
	void fileTypeIsTakenFromNameAndAppliedToNames() {
		// The extension is taken from a full file name and lowercased, so it equals new
		// FileExtension("pdf").
		FileExtension pdf = new FileExtension("report.PDF");
		assertEquals(new FileExtension("pdf"), pdf);
		assertTrue(pdf.accepts(Path.of("a/b.pdf")));
		assertFalse(pdf.accepts(Path.of("a/b.txt")));
		assertEquals("x.pdf", pdf.withExtension("x.pdf", true));
		// With true the old extension is replaced; with false ".pdf" is appended, giving
		// x.txt.pdf.
		assertEquals("x.pdf", pdf.withExtension("x.txt", true));
		assertEquals("x.txt.pdf", pdf.withExtension("x.txt", false));
		assertTrue(FileExtension.ALL.matches("anything"));
	}

	@Test
	void imageFormatFollowsExtensionAndConvertsJpegToPng() {
		// "JPEG" in any case maps to JPG, and "gif" maps to UNKNOWN.
		assertEquals(ImageFormat.JPG, ImageFormat.forFileName("A.JPEG"));
		assertEquals(ImageFormat.UNKNOWN, ImageFormat.forFileName("a.gif"));
		ImageFormat jpg = ImageFormat.forFileName("a.jpg");
		assertTrue(jpg.isConvertible());
		// JPG converts to PNG, and with true createFile swaps the extension while keeping the
		// folder.
		assertEquals(new File("d", "a.png"), jpg.convertedFormat().createFile(new File("d", "a.jpg"), true));
	}

	@Test
	void writtenImageReadsBackWithItsSize() throws Exception {
		BufferedImage image = new BufferedImage(6, 3, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xffff0000);
		File file = dir.resolve("i.png").toFile();
		assertTrue(ImageUtil.write(image, file));
		assertEquals(new Dimension(6, 3), ImageUtil.readSize(file));
		// The red pixel written at (0,0) is read at (5,0) of the 6-wide image after mirror, so
		// mirror flips left to right.
		assertEquals(0xffff0000, ImageUtil.mirror(ImageUtil.read(file)).getRGB(5, 0));
		assertTrue(ImageUtil.write(image, dir.resolve("i.jpg"), ImageFormat.JPG));
	}

	@Test
	void cropIsAnIndependentCopy() {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		BufferedImage part = ImageUtil.crop(image, 1, 1, 2, 2);
		// The crop is a copy: painting it white leaves pixel (1,1) of the source black.
		part.setRGB(0, 0, 0xffffff);
		assertEquals(0, image.getRGB(1, 1) & 0xffffff);
		// The fourth argument lands in the top byte and the others follow in order: (2,3,4,1)
		// gives 0x01020304.
		assertEquals(0x01020304, ImageUtil.packColor(2, 3, 4, 1));
	}

	@Test
	void collectorFindsMatchingFilesInOrder() throws Exception {
		Files.createDirectories(dir.resolve("s"));
		Files.writeString(dir.resolve("s/b.e57"), "");
		Files.writeString(dir.resolve("a.e57"), "");
		Files.writeString(dir.resolve("c.txt"), "");
		// The pattern *.e57 matches a.e57 and s/b.e57 but not c.txt. After finish, a.e57 is
		// expected first.
		FileCollector collector = new FileCollector("*.e57");
		Files.walkFileTree(dir, collector);
		collector.finish();
		assertEquals(2, collector.files.size());
		assertTrue(collector.files.get(0).endsWith("a.e57"));
	}
}
