/*
 * Checks how a point-cloud page is loaded. A page source reads its file only when loadContent runs
 * and reports progress from 0 to 1. refresh re-reads the file, and a file that is not a page fails
 * without leaving a page. A folder bundle reads the default page file by name. A writer bundle
 * merges pass files into one page file and deletes the passes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The page a point-cloud worker opens: its page file read on demand, its tree page. */
class PageSourceTest {

	@TempDir
	Path dir;

	/**
	 * Only the depth and the point count vary between calls; the rest of the header is the same
	 * every time.
	 */
	static void writePage(Path file, int depth, long points) throws IOException {
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			out.writeBytes("PAGE");
			out.writeInt(depth);
			out.writeLong(points);
			out.writeInt(12);
			out.writeDouble(0.5);
			for (double v : new double[] { 0, 0, 0, 4, 2, 1 }) {
				out.writeDouble(v);
			}
		}
	}

	@Test
	void pageIsReadWhenLoadedAndShowsItsFile() throws IOException {
		Path file = dir.resolve("cloud.dat");
		writePage(file, 3, 40);
		XmlPageSource page = new XmlPageSource(null, file, "scan", "cloud", false);
		// Constructing the source reads nothing; the page stays null and hidden until it is
		// loaded.
		assertNull(page.getPageFile());
		assertFalse(page.isVisible());

		List<Float> progress = new ArrayList<>();
		page.loadContent(progress::add);
		// Progress is reported as exactly 0 and then 1.
		assertEquals(List.of(0f, 1f), progress);
		assertTrue(page.isVisible());
		assertEquals(40, page.getPageFile().getCellKey().getPointCount());
		assertSame(page.getPageFile(), page.getLoadResult().getPageFile());
		// The load result's directory is the folder that holds the page file.
		assertEquals(dir, page.getLoadResult().getDirectory());

		writePage(file, 3, 90);
		// The file is rewritten with 90 points and refresh picks up the new count.
		page.refresh();
		assertEquals(90, page.getPageFile().getCellKey().getPointCount());

		SurfaceBuilder builder = new SurfaceBuilder();
		builder.setPageFile(page.getPageFile());
		PageView view = builder.build(false);
		// The builder hands the page file through unchanged as the view's entry.
		assertSame(page.getPageFile(), view.getEntry());
	}

	@Test
	void bundleFolderReadsItsDefaultPageFile() throws IOException {
		// The bundle finds its page by the default format's file name inside the folder.
		writePage(dir.resolve(Format.FORMAT_POINT_CLOUD_DEFAULT.getFileName()), 2, 7);
		LoadResult<PageFile> bundle = new LoadResult<>(PageFile.class, dir);
		bundle.load();
		assertEquals(7, bundle.getPageFile().getCellKey().getPointCount());
		assertEquals(dir, bundle.getDirectory());
	}

	@Test
	void unreadablePageFails() throws IOException {
		Path file = dir.resolve("broken.dat");
		Files.writeString(file, "not a page");
		XmlPageSource page = new XmlPageSource(null, file, "scan", "cloud", false);
		// A file that does not start like a page makes loadContent throw UncheckedIOException, and
		// no page file is kept.
		assertThrows(UncheckedIOException.class, () -> page.loadContent(null));
		assertNull(page.getPageFile());
	}

	@Test
	void writtenBundleMergesItsPassesIntoItsPageFile() throws IOException {
		Path out = dir.resolve("out");
		LoadResult<PageFile> writer = new LoadResult<>(PageFile.class, null, Format.FORMAT_POINT_CLOUD_DEFAULT, out, null);
		// The descriptor is set before initialize runs.
		writer.descriptor = new CellKey(0, 0, 4);
		writer.initialize();
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(8, 2, 1);
		writer.applyBounds(box, 1.0, Strategy.DEFAULT);
		assertEquals(3, writer.getLevel(9).getDepth());
		assertEquals(4, writer.getLevel(0).getPointSize());

		// The two passes hold 8 + 4 = 12 bytes, which at a point size of 4 makes the 3 points
		// asserted below.
		Files.write(writer.passFile(0), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		Files.write(writer.passFile(1), new byte[] { 9, 10, 11, 12 });
		// The pass count is set by hand so that mergePasses takes in both files.
		writer.passCount = 2;
		writer.mergePasses();
		// Merging deletes the pass files.
		assertFalse(Files.exists(writer.passFile(0)));
		writer.finish();

		PageFile written = writer.getPageFile();
		assertEquals(3, written.getCellKey().getPointCount());
		// The page's bounding box keeps the maximum x of 8 from the box given to applyBounds.
		assertEquals(8, written.getBoundingBox(false).getMax().x);
		byte[] file = Files.readAllBytes(out.resolve(Format.FORMAT_POINT_CLOUD_DEFAULT.getFileName()));
		// The file ends with 12, the last byte of pass 1, so the passes are appended in order at
		// the end of the file.
		assertEquals(12, file[file.length - 1]);
	}
}
