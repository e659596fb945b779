package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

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
}
