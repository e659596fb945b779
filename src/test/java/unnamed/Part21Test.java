package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Part21Test {

	@Test
	void mapCheckerScansTheFoldersInsideTheSource(@TempDir Path source) throws Exception {
		Files.createDirectory(source.resolve("map1"));
		Files.createDirectory(source.resolve("map2"));
		Files.createFile(source.resolve("notes.txt"));
		List<File> maps = FileLister.listFiles(source.toFile());
		assertEquals(2, maps.size());
		assertTrue(maps.stream().allMatch(File::isDirectory));
		assertTrue(FileLister.listFiles(source.resolve("notes.txt").toFile()).isEmpty());
	}

	@Test
	void factoryPathsHandOutCheckedFiles(@TempDir Path dir) {
		Path path = FileFactory.pathOfString(dir.toString());
		assertEquals(dir.resolve("a"), path.resolve("a"));
		File file = path.toFile();
		assertInstanceOf(CheckedFile.class, file);
		assertEquals(dir.toFile(), file);
		assertEquals(new File(dir.toFile(), "b"), FileFactory.lockedChildFile(dir.toFile(), "b"));
	}

	@Test
	void lineChecksReportLinesWithoutEquipmentName() {
		Finding missing = new LineCheckMissing("line", 4, " ");
		assertFalse(missing.isIgnored());
		assertEquals(LineCheckState.LINECHECK_STATE_MISSING, missing.getKind());
		assertEquals(4, missing.getLine());
		assertTrue(new LineCheckMissing("line", 4, "pump").isIgnored());
		assertFalse(new LineCheckMissingKey("line", 5, null).isIgnored());
		assertFalse(new LineCheckMissingCode("line", 6, "").isIgnored());
		assertFalse(new LineCheckStationName("line", 7, "\t").isIgnored());
	}

	@Test
	void formatBoxShowsAnItemByItsName() {
		JLabel shown = (JLabel) new ComboRenderer().getListCellRendererComponent(new JList<>(), new String[] { "Deutsch", "German", "de" }, 0, false, false);
		assertEquals("Deutsch", shown.getText());
	}
}
