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
class Part10PageSourceTest {

	@TempDir
	Path dir;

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
		assertNull(page.getPageFile());
		assertFalse(page.isVisible());

		List<Float> progress = new ArrayList<>();
		page.loadContent(progress::add);
		assertEquals(List.of(0f, 1f), progress);
		assertTrue(page.isVisible());
		assertEquals(40, page.getPageFile().getCellKey().getPointCount());
		assertSame(page.getPageFile(), page.getLoadResult().getPageFile());
		assertEquals(dir, page.getLoadResult().getDirectory());

		writePage(file, 3, 90);
		page.refresh();
		assertEquals(90, page.getPageFile().getCellKey().getPointCount());

		SurfaceBuilder builder = new SurfaceBuilder();
		builder.setPageFile(page.getPageFile());
		PageView view = builder.build(false);
		assertSame(page.getPageFile(), view.getEntry());
	}

	@Test
	void bundleFolderReadsItsDefaultPageFile() throws IOException {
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
		assertThrows(UncheckedIOException.class, () -> page.loadContent(null));
		assertNull(page.getPageFile());
	}
}
