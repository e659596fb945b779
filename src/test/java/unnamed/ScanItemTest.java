/*
 * Checks the parts a scan item is built from, using real files in a temporary folder. A Dataset is
 * made from a generated PNG, saved beside it and read back into a second Dataset. That copy is
 * attached to a third Dataset, whose link lasts only until one of its values changes. Another
 * Dataset follows its image after FileUtil.move puts the image into a folder. A ProjectSession
 * runs a point of interest and writes a JPEG into an output folder, reporting failures through a
 * proxy ParseContext that feeds the shared errors list, and the last test registers imported
 * header names as Action2 columns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.ScanQuality;
import session.ProjectSession;

/**
 * What a scan item (ScanItem: its class init fails, empty string table) rests on: the scan side of a data set
 * (saved beside its source and read back, linked to another while it holds the same values, moved into a
 * folder), the panorama run of a point of interest, the columns an imported file's headers name.
 */
class ScanItemTest {

	@TempDir
	Path dir;

	/** A progress sink that keeps the errors it is told (the program's ProgressReporter fails on load: empty string table). */
	private final java.util.List<String> errors = new java.util.ArrayList<>();
	/**
	 * A dynamic proxy has to return a value for each primitive return type, because a null
	 * returned from a boolean, float or int method fails when it is unboxed. Those methods
	 * therefore get false or zero, and every other method gets null.
	 */
	private final ParseContext context = (ParseContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { ParseContext.class }, (proxy, method, args) -> {
				if (method.getName().equals("error")) {
					// The first argument of each error call is kept as a String, so errors.size()
					// counts the errors reported during a test.
					errors.add((String) args[0]);
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return Boolean.FALSE;
				}
				if (type == float.class) {
					return 0f;
				}
				if (type == int.class) {
					return 0;
				}
				return null;
			});

	private Path image(String name) throws Exception {
		Path file = dir.resolve(name);
		// A new TYPE_INT_RGB image is all black, and 40 by 20 gives a source with a 2:1 shape.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return file;
	}

	@Test
	void aDataSetSavedBesideItsSourceReadsBackAndStaysLinkedUntilAValueChanges() throws Exception {
		Path source = image("scan1.png");
		Dataset scan = new Dataset();
		scan.initFrom(source);
		scan.setDegrees(45.0, true);
		scan.setColor(Color.RED);
		scan.setDefaultIndex(3);
		scan.setProperty("site", "hall", false);
		// saveTo is given null here, and the file is still read back by opening the source path
		// itself.
		assertTrue(scan.saveTo(null));

		Dataset read = new Dataset();
		assertTrue(read.open(source, true));
		assertEquals("scan1", read.getName());
		assertEquals(ImageState.UNCONVERTED, read.getStatus());
		assertEquals(45.0, read.getDegrees());
		assertEquals(Color.RED, read.getColor());
		assertEquals("hall", read.getProperty("site"));
		// The converted path lies in the source's folder and is built from the name and the
		// default index set above, so scan1 and 3 give scan1_3.jpg.
		assertEquals(dir.resolve("scan1_3.jpg").toAbsolutePath(), read.getConvertedPath());

		Dataset item = new Dataset();
		item.attach(read);
		assertTrue(item.isLinked(read));
		item.setDegrees(90.0, true);
		// Changing a single value on the attached Dataset is enough to end its link to the one it
		// copied.
		assertFalse(item.isLinked(read));
		// Opening a file that does not exist reports false instead of throwing.
		assertFalse(new Dataset().open(dir.resolve("none.png"), false));
	}

	@Test
	void aDataSetMovesIntoAFolderUnderItsFileName() throws Exception {
		Path source = image("scan2.png");
		Path export = Files.createDirectories(dir.resolve("export"));
		Dataset scan = new Dataset();
		scan.initFrom(source);

		assertTrue(FileUtil.move(source.toFile(), export.toFile(), true));
		// The file is moved first, and relocate then points the Dataset at the same file name
		// inside the new folder.
		assertTrue(scan.relocate(export));
		assertEquals(export.resolve("scan2.png"), scan.getPath());
		assertTrue(Files.isRegularFile(scan.getPath()));
		assertFalse(Files.exists(source));
	}

	@Test
	void thePanoramaRunOfAPointOfInterestMakesTheImageAtTheQualityOnce() throws Exception {
		Dataset poi = new Dataset();
		poi.initFrom(image("poi.png"));
		Path out = Files.createDirectories(dir.resolve("out"));
		ProjectSession session = ProjectSession.create(poi.getOriginalPath(), poi.getBase(), FeatureType.POI, ScanQuality._2K,
				poi.getName(), false, true).key(poi.getKey()).output(out.toString()).force(true);

		assertTrue(session.run(ProcessResult.SUCCESS, null, context, true));
		// The result name joins the Dataset's name, a 0 and the quality name.
		assertEquals("poi_0_2K", session.getResultName());
		BufferedImage made = ImageIO.read(out.resolve("poi_0_2K.jpg").toFile());
		// Quality _2K gives 2048 by 1024 here, which keeps the 2:1 shape of the 40 by 20 source.
		assertEquals(2048, made.getWidth());
		assertEquals(1024, made.getHeight());
		// A second run with FAIL returns false and adds no error, so the list stays empty.
		assertFalse(session.run(ProcessResult.FAIL, null, context, true));
		assertTrue(errors.isEmpty());

		ProjectSession missing = ProjectSession.create(new Dataset().getOriginalPath(), out, FeatureType.POI, ScanQuality._2K, "x", false, true);
		// This Dataset was never given a source, so the run fails and reports exactly one error
		// through the proxy context.
		assertFalse(missing.run(ProcessResult.SUCCESS, null, context, true));
		assertEquals(1, errors.size());
	}

	@Test
	void anImportedHeaderWithAValueAndNoColumnBecomesAColumnOfItsOwn() {
		Accessor item = new Accessor() {
			@Override
			public String getName() {
				return "scan";
			}

			@Override
			public Stream<Action2> getSettings() {
				return Stream.of(ColumnField.values());
			}
		};
		assertEquals(ColumnField.COLOR, Action2.find("COLOR", item));
		// A header with an empty value registers no column, while a header with a value becomes a
		// column under its own name.
		Action2.register(item, "Part04Blank", "");
		assertNull(Action2.find("Part04Blank", item));
		Action2.register(item, "Part04Operator", "Ann");
		assertNotNull(Action2.find("Part04Operator", item));
		assertEquals("Part04Operator", Action2.find("Part04Operator", item).name());
	}
}
