/*
 * Tests several small helpers, one per test: a semicolon table reader, view flag states, colour
 * channel extraction, image tiling, lossless id images, export formats chosen by extension, static
 * feature switches, depth image scaling, a name registry, dataset axes taken from a rotation, item
 * label copying, entry base names, and duplicate equipment checks. Each test builds its own
 * objects. The feature switches are the exception, because their state is static and shared
 * between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRulesTest {

	@TempDir
	Path dir;

	@Test
	void checkTableReadsHeadersAndRowsSeparatedBySemicolons() throws Exception {
		Path file = dir.resolve("rules.csv");
		// The header's " kind" comes back trimmed, the blank line is skipped, and row "B" has a
		// single cell, so asking for its second cell gives "".
		Files.writeString(file, "name; kind\n\nA;pipe\nB\n");
		CheckRule table = CheckRule.read(file);
		assertEquals(List.of("name", "kind"), table.getHeaders());
		assertEquals(2, table.getRows().length);
		assertEquals("pipe", table.getCell(0, 1));
		assertEquals("", table.getCell(1, 1));
		// read parses a file, while load on a missing file is expected to throw a
		// RuntimeException.
		assertThrows(RuntimeException.class, () -> CheckRule.load(dir.resolve("missing.csv")));
	}

	@Test
	void viewStatesToggleAndLockIndependently() {
		// toggled flips only visibility and withLocked sets only the lock: HIDDEN_LOCKED toggles
		// to LOCKED, and IMAGE has no visibility to flip, so it stays IMAGE.
		EntryFlags hidden = EntryFlags.VISIBLE.toggled();
		assertFalse(hidden.isActive());
		EntryFlags hiddenLocked = hidden.withLocked(true);
		assertEquals(EntryFlags.HIDDEN_LOCKED, hiddenLocked);
		assertEquals(EntryFlags.LOCKED, hiddenLocked.toggled());
		assertEquals(EntryFlags.VISIBLE, EntryFlags.LOCKED.withLocked(false));
		assertEquals(EntryFlags.IMAGE, EntryFlags.IMAGE.toggled());
		assertEquals(ImageSize.THUMBNAIL, EntryFlags.THUMBNAIL.getSize());
	}

	@Test
	void channelsAreTakenFromPackedColours() {
		// In 0x80FF4010 the bytes from high to low are alpha 0x80, red 0xFF, green 0x40 and blue
		// 0x10; channelOf and getChannel agree on red.
		int argb = 0x80FF4010;
		assertEquals(0x80, ImageUtil.getChannel(argb, ColorChannel.ALPHA));
		assertEquals(0xFF, ImageUtil.channelOf(argb, ColorChannel.RED));
		assertEquals(0x40, ImageUtil.getChannel(argb, ColorChannel.GREEN));
		assertEquals(0x10, ImageUtil.getChannel(argb, ColorChannel.BLUE));
	}

	@Test
	void tilesCoverTheImageAndAFailureStopsUnlessAllAreWanted() {
		// A 5x3 image cut into tiles of 2 gives 3 columns and 2 rows, six tiles in all. p holds
		// the tile's column and row, tiles are visited row by row, and the edge tiles shrink to 1
		// pixel wide or high.
		BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		List<String> seen = new ArrayList<>();
		assertTrue(ImageUtil.processTiles(image, 2, false, (p, tile) -> seen.add(
				(int) p.x + "," + (int) p.y + ":" + tile.getWidth() + "x" + tile.getHeight())));
		assertEquals(List.of("0,0:2x2", "1,0:2x2", "2,0:1x2", "0,1:2x1", "1,1:2x1", "2,1:1x1"), seen);
		int[] calls = new int[1];
		// The callback returns false on its first call, so without the all flag the walk stops
		// after one tile and returns false.
		assertFalse(ImageUtil.processTiles(image, 2, false, (p, tile) -> ++calls[0] > 1));
		assertEquals(1, calls[0]);
		calls[0] = 0;
		// With the all flag every one of the six tiles is visited, but the result is still false
		// because one tile failed.
		assertFalse(ImageUtil.processTiles(image, 2, true, (p, tile) -> ++calls[0] > 1));
		assertEquals(6, calls[0]);
	}

	@Test
	void idsAreWrittenLosslesslyRowByRow() throws Exception {
		// The expected pixels fit rows stored bottom first: the top row holds 3 and 4, the bottom
		// row 1 and 2, so (0,0) is 3 and (1,1) is 2.
		assertTrue(ImageUtil.writeIds(new int[] { 1, 2, 3, 4 }, 1, 2, 2, dir, "ids", true));
		BufferedImage read = ImageIO.read(dir.resolve("ids.png").toFile());
		// Masking with 0xFFFFFF drops the alpha byte, so only the 24-bit id is compared.
		assertEquals(3, read.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(2, read.getRGB(1, 1) & 0xFFFFFF);
	}

	@Test
	void exportFormatsAreKnownByExtension() {
		// The extension is matched without regard to case, so "VSZ" counts as supported.
		assertTrue(ExportFormat.isSupported(new File("model.VSZ")));
		assertFalse(ExportFormat.isSupported(new File("model.txt")));
		assertTrue(ExportFormat.RVM.matches(new File("a.rvm")));
		assertTrue(ExportFormat.MSZ.accepts(new FileExtension("msz")));
		assertFalse(ExportFormat.MSZ.accepts(new FileExtension("vsz")));
	}

	@Test
	void featuresStayOffUntilSwitchedOn() {
		// Every feature starts switched off. The finally block switches EVAL off again because the
		// flag is static and would otherwise leak into later tests.
		for (Feature feature : Feature.values())
			assertFalse(feature.isEnabled(), feature.name());
		assertFalse(Feature.anyEnabled(Feature.DebugMode, Feature.EVAL));
		Feature.EVAL.setEnabled(true);
		try {
			assertTrue(Feature.anyEnabled(Feature.DebugMode, Feature.EVAL));
		} finally {
			Feature.EVAL.setEnabled(false);
		}
	}

	@Test
	void depthImagesAreScaledWithoutMixingValues() {
		// A 2x1 grey image holds 0 and 200. After scaling without interpolation every value read
		// must be exactly 0 or 200, with nothing in between.
		BufferedImage depth = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_GRAY);
		depth.getRaster().setSample(1, 0, 0, 200);
		ImageSource scaled = new ImageSource(depth).scale(4, false);
		assertEquals(2, scaled.getHeight());
		assertEquals(0.0, scaled.valueAt(1, 0));
		assertEquals(200.0, scaled.valueAt(2, 1));
	}

	@Test
	void fileRegistryKeepsTheFirstNumberOfAName() {
		// Registering "a" a second time keeps its first index, so there are 2 names, "b" sits at
		// 1, and an unknown name gives -1.
		FileContent files = new FileContent();
		files.register("a");
		files.register("b");
		files.register("a");
		assertEquals(2, files.count());
		assertEquals(1, files.indexOf("b"));
		assertEquals(-1, files.indexOf("c"));
	}

	@Test
	void dataSetAxesAreTheColumnsOfItsRotation() {
		// A quarter turn about z sends x to y and y to -x, so the X axis column is (0,1,0), the Y
		// axis column is (-1,0,0), and Z is unchanged.
		Dataset set = new Dataset();
		geometry.RotationMatrix quarterTurn = new geometry.RotationMatrix();
		quarterTurn.rotZ(Math.PI / 2);
		set.setRotation(quarterTurn);
		assertEquals(1.0, set.getAxisX().y, 1e-9);
		assertEquals(-1.0, set.getAxisY().x, 1e-9);
		assertEquals(1.0, set.getAxisZ().z, 1e-9);
	}

	@Test
	void itemLabelFallsBackToNameAndEditsAreCopied() {
		// The label falls back to the name until one is set, and copyFrom carries both the label
		// and the selection over to the other item.
		Item edited = new Item("a");
		assertEquals("a", edited.getLabel());
		edited.setLabel("A");
		edited.setSelected(true);
		Item original = new Item("a");
		original.copyFrom(edited);
		assertEquals("A", original.getLabel());
		assertTrue(original.isSelected());
	}

	@Test
	void entryBaseNameDropsOnlyTheLastExtension() {
		// Only the last extension is dropped, so "site.v2.e57" becomes "site.v2", and a name that
		// only starts with a dot, ".hidden", is kept whole.
		EntryCloser entry = new EntryCloser(Path.of("scans", "site.v2.e57"));
		assertEquals("site.v2", entry.getBaseName());
		assertEquals(Path.of("scans"), entry.getDirectory());
		assertEquals(".hidden", new EntryCloser(Path.of(".hidden")).getBaseName());
	}

	@Test
	void equipmentSeenTwiceOfOneTypeIsReportedAsDuplicate() {
		// P1 is first seen as a pump and then as a valve; a different type is not a duplicate, so
		// both checks are ignored.
		EquipmentRegistry registry = new EquipmentRegistry("line 1");
		assertTrue(registry.createCheck(1, "pump", "P1", "").isIgnored());
		assertTrue(registry.createCheck(2, "valve", "P1", "").isIgnored());
		Finding duplicate = registry.createCheck(3, "pump", "", "P1");
		assertFalse(duplicate.isIgnored());
		assertEquals(LineCheckState.EQUIPMENTCHECK_DUPLICATED, duplicate.getKind());
		assertEquals(3, duplicate.getLine());
	}
}
