/*
 * Checks the helpers a line-by-line report check is built from: collecting map folders from a
 * source folder, path factories that hand out checked files, the findings raised for lines with a
 * blank name, key, code, station or locator entry or a duplicated equipment id, the list cell
 * renderer, and writing and zipping the report model. Each test builds its inputs by hand, mostly
 * in a JUnit temporary folder, and asserts on the results. Preparer and Initializer keep their
 * results in static fields, so what one call leaves there is what the next assertion reads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportChecksTest {

	@Test
	void mapCheckRunTakesTheFoldersInsideTheSource(@TempDir Path source) throws Exception {
		// Two folders and one plain file: only the two folders are expected in the maps, so the
		// file shows that non-folders are passed over.
		Files.createDirectory(source.resolve("map1"));
		Files.createDirectory(source.resolve("map2"));
		Files.createFile(source.resolve("notes.txt"));
		Preparer.prepare(source.toString());
		assertEquals(2, Preparer.maps.size());
		assertTrue(Preparer.maps.stream().allMatch(File::isDirectory));
		// A plain file is then prepared as the source and init is run; the test expects no results
		// from that.
		Preparer.prepare(source.resolve("notes.txt").toString());
		Initializer.init();
		assertTrue(Initializer.results.isEmpty());
	}

	@Test
	void factoryPathsHandOutCheckedFiles(@TempDir Path dir) {
		// The returned path must resolve children exactly as the platform path of the same folder
		// does, and turn into a CheckedFile that still equals the plain File for that folder.
		Path path = FileFactory.pathOfString(dir.toString());
		assertEquals(dir.resolve("a"), path.resolve("a"));
		File file = path.toFile();
		assertInstanceOf(CheckedFile.class, file);
		assertEquals(dir.toFile(), file);
		// lockedChildFile is expected to equal an ordinary child File of the same name, so it can
		// be compared with plain files.
		assertEquals(new File(dir.toFile(), "b"), FileFactory.lockedChildFile(dir.toFile(), "b"));
	}

	@Test
	void lineChecksReportLinesWithoutEquipmentName() {
		Finding missing = new LineCheckMissing("line", 4, " ");
		assertFalse(missing.isIgnored());
		assertEquals(LineCheckState.LINECHECK_STATE_MISSING, missing.getKind());
		assertEquals(4, missing.getLine());
		assertTrue(new LineCheckMissing("line", 4, "pump").isIgnored());
		// The other line checks treat null, empty and tab-only values alike: none of them is
		// ignored.
		assertFalse(new LineCheckMissingKey("line", 5, null).isIgnored());
		assertFalse(new LineCheckMissingCode("line", 6, "").isIgnored());
		assertFalse(new LineCheckStationName("line", 7, "\t").isIgnored());
	}

	@Test
	void formatBoxShowsAnItemByItsName() {
		// The item is a three-string array, and the label shows the first entry of that array.
		JLabel shown = (JLabel) new ComboRenderer().getListCellRendererComponent(new JList<>(), new String[] { "Deutsch", "German", "de" }, 0, false, false);
		assertEquals("Deutsch", shown.getText());
	}

	@Test
	void locatorCheckIsMetWhenTheProjectHoldsTheEntry() {
		// The project holds one entry under scans/north.e57, and a check for north.e57 alone is
		// met, so the match here goes by file name.
		Filter2 project = new Filter2();
		project.getItems().add(new EntryCloser(Path.of("scans", "north.e57")));
		assertTrue(new LocatorCheck("line", 3, "north.e57", project).isIgnored());
		LocatorCheck missing = new LocatorCheck("line", 4, "south.e57", project);
		assertFalse(missing.isIgnored());
		assertEquals(LineCheckState.LOCATORCHECK_NOT_FOUND, missing.getKind());
		// An empty locator is not treated as met.
		assertFalse(new LocatorCheck("line", 5, "", project).isIgnored());
	}

	@Test
	void equipmentSeenTwiceUnderOneTypeIsFlagged() {
		// The registry is given the name station, and that name is what a duplicate finding
		// reports.
		EquipmentRegistry registry = new EquipmentRegistry("station");
		assertTrue(registry.createCheck(1, "pump", "P1", "").isIgnored());
		assertTrue(registry.createCheck(2, "valve", "P1", "").isIgnored());
		Finding duplicate = registry.createCheck(3, "pump", "P1", "");
		assertFalse(duplicate.isIgnored());
		assertEquals(LineCheckState.EQUIPMENTCHECK_DUPLICATED, duplicate.getKind());
		assertEquals("station", duplicate.getName());
	}

	@Test
	void reportModelIsWrittenAsTheItemTreeAndPackedWithTheReport(@TempDir Path dir) throws Exception {
		Document2 doc = new Document2();
		doc.setName("site", false);
		Node4 node = new Node4();
		node.setName("wall");
		doc.addNode(node);
		Path folder = dir.resolve("site");
		// The flags are passed by position; the result is the XML bytes of the item tree, with the
		// node at depth 1 below the document, and a log file named after the report is also
		// written into the folder.
		byte[] data = ConfigReader.read(doc, true, false, "app", folder, "site", FileExtension.LOG, "me", "c1", null,
				false, null, true, false, false);
		String xml = new String(data, java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(xml.contains("<item depth=\"1\">wall"));
		assertTrue(Files.isRegularFile(folder.resolve("site.log")));
		// prepare has to succeed on the folder that now holds the log; the last test shows it
		// throws IOException on an empty folder.
		ConfigReader.prepare(doc, folder.toFile());

		// store packs the folder into a zip beside it, named after the folder, with the given text
		// as the archive comment; one entry is expected in it.
		assertTrue(BufferPool.store(folder, "author:me", new FileExtension("zip"), false));
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(dir.resolve("site.zip").toFile())) {
			assertEquals("author:me", zip.getComment());
			assertEquals(1, zip.size());
		}
	}

	@Test
	void reportPreparationRefusesAnEmptyFolder(@TempDir Path dir) {
		// A fresh document with an empty temporary folder must fail with IOException rather than
		// produce a report.
		org.junit.jupiter.api.Assertions.assertThrows(java.io.IOException.class,
				() -> ConfigReader.prepare(new Document2(), dir.toFile()));
	}
}
