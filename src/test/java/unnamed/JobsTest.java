package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules these jobs rest on (the jobs themselves, ProgressFrame, ExtensionCopier,
 * DockLayoutApp, FileListExporter, MainFrame4, ExportFrame, OpenClBenchmark, fail on load: their
 * string tables are empty).
 */
class JobsTest {

	@TempDir
	Path dir;

	/** PreviewExporter: the thumbnail fits the size asked for and its levels are stretched. */
	@Test
	void thumbnailFitsTheSizeAndStretchesADimImage() {
		// The left half is level 40 and the right half level 80, so stretching should take the
		// darker half to 0 and the brighter half to 255.
		BufferedImage dim = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 200; y++) {
				int v = x < 200 ? 40 : 80;
				dim.setRGB(x, y, v << 16 | v << 8 | v);
			}
		BufferedImage thumb = Thumbnailer.render(ImageSource.of(dim, imaging.Option.DEFAULT), 100, 0.001, 0.001, 3,
				false, RenderScope.FULL);
		// 400 by 200 scaled to a width of 100 keeps the 2:1 ratio, giving 100 by 50.
		assertEquals(100, thumb.getWidth());
		assertEquals(50, thumb.getHeight());
		assertEquals(0, thumb.getRGB(5, 25) & 0xFF);
		assertEquals(255, thumb.getRGB(95, 25) & 0xFF);
		// A null source gives a null thumbnail.
		assertNull(Thumbnailer.render(null, 100, 0.001, 0.15, 3, false, RenderScope.FULL));
	}

	/** PreviewExporter reads the document's image through its context, at once with PRELOAD. */
	@Test
	void documentImageIsReadThroughTheEntrysContext() throws Exception {
		Path file = dir.resolve("scan.png");
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		// The sidecar path is the image path with its extension replaced; parsing a sidecar that
		// does not exist gives a resource without an image, not null.
		EntryCloser entry = new EntryCloser(file, null);
		parsing.ImageResource image = entry.getContext().parse(FileFormat.IMAGE, parsing.LoadMode.PRELOAD);
		assertEquals(8, image.getImage().getWidth());
		assertEquals(dir.resolve("scan.sidecar"), entry.getContext().getFile(FileFormat.SIDECAR));
		assertNull(entry.getContext().parse(FileFormat.SIDECAR, parsing.LoadMode.PRELOAD).getImage());
	}

	/** ExtensionCopier: copying makes the target's folders, and the list lands inside the folder. */
	@Test
	void copiesIntoNewFoldersAndWritesTheListIntoTheFolder() throws Exception {
		Path source = dir.resolve("a.txt");
		Files.writeString(source, "x");
		// ensureDirectory creates every missing folder on the path, out and db alike; copyFile
		// likewise creates sub.
		Path root = PathUtil.ensureDirectory(dir.resolve("out/db"));
		assertTrue(Files.isDirectory(root));
		assertTrue(PathUtil.copyFile(source, root.resolve("sub/a.txt")));
		assertEquals("x", Files.readString(root.resolve("sub/a.txt")));
		// A missing source makes copyFile return false instead of throwing.
		assertFalse(PathUtil.copyFile(dir.resolve("missing.txt"), root.resolve("b.txt")));
		// The list is written inside the folder, in a file named after it: db.txt in db.
		assertTrue(PathUtil.writeLines(root, List.of("sub/a.txt")));
		assertEquals(List.of("sub/a.txt"), Files.readAllLines(root.resolve("db.txt")));
	}

	/** MainFrame4's feature table: no licence type counts without a valid licence. */
	@Test
	void noLicenceTypeIsValidWithoutALicence() {
		// Every licence type is refused; the type's name is the failure message.
		for (LicenseType2 type : LicenseType2.values())
			assertFalse(LicenseValidator.validate(type), type.name());
	}

	/** RouteData gives a pair only once both of its paths are set. */
	@Test
	void routePairNeedsBothPaths() {
		RouteData route = new RouteData();
		assertNull(route.getFirstPair());
		route.setFirstPaths(dir.resolve("s.png"), dir.resolve("t.png"));
		assertEquals(dir.resolve("t.png"), route.getFirstPair().target);
		// Only the first paths are set, so the second pair stays null.
		assertNull(route.getSecondPair());
	}

	/** ImageResource's image/world mapping: a plane point goes to the world at height 0 and back. */
	@Test
	void planePointsMapToTheWorldAndBack() {
		geometry.Matrix3 scale = new geometry.Matrix3();
		scale.setIdentity();
		scale.m00 = 2;
		scale.m11 = 2;
		geometry.Vector34 world = new geometry.Vector34(3, 7, 5);
		// The y coordinate is dropped on the way to the plane, so 7 comes back as 0; scaling by 2
		// and then by the inverse returns x and z unchanged.
		geometry.Vector34 planar = VectorUtil.toPlanar(world);
		scale.transform(planar);
		MatrixUtil.invert(scale).transform(planar);
		geometry.Vector34 back = VectorUtil.fromPlanar(planar);
		assertEquals(3, back.x, 1e-9);
		assertEquals(0, back.y, 1e-9);
		assertEquals(5, back.z, 1e-9);
		// Inverting the matrix leaves the original untouched.
		assertEquals(2, scale.m00, 1e-9);
	}

	/** ImageResource falls back to its default size when the image's size cannot be read. */
	@Test
	void unreadableImageHasNoDimensions() {
		// A file that cannot be read gives null rather than a size.
		assertNull(ImageUtil.readDimensions(dir.resolve("none.png").toFile()));
	}
}
