/*
 * Checks CopyTreeVisitor driven by Files.walkFileTree. It rebuilds the source's folder tree under
 * the target along with the file contents. A file that already exists in the target stops the walk
 * with FileAlreadyExistsException and keeps its old content.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PagesTest {

	@Test
	void copyTreeVisitorCopiesFoldersAndFiles(@TempDir Path tmp) throws Exception {
		Path source = tmp.resolve("in");
		Files.createDirectories(source.resolve("a/b"));
		Files.writeString(source.resolve("a/b/page.txt"), "page");
		Files.writeString(source.resolve("top.txt"), "top");
		Path target = tmp.resolve("out");

		// The target folder does not exist beforehand; the visitor creates it along with the
		// nested a/b folders.
		Files.walkFileTree(source, new CopyTreeVisitor(null, source, target));

		assertEquals("page", Files.readString(target.resolve("a/b/page.txt")));
		assertEquals("top", Files.readString(target.resolve("top.txt")));
	}

	@Test
	void copyTreeVisitorStopsOnAFileThatStandsAlready(@TempDir Path tmp) throws Exception {
		Path source = tmp.resolve("in");
		Files.createDirectories(source);
		Files.writeString(source.resolve("x.txt"), "new");
		Path target = tmp.resolve("out");
		Files.createDirectories(target);
		Files.writeString(target.resolve("x.txt"), "old");

		assertThrows(java.nio.file.FileAlreadyExistsException.class,
				() -> Files.walkFileTree(source, new CopyTreeVisitor(null, source, target)));
		// The existing file is neither overwritten nor removed.
		assertEquals("old", Files.readString(target.resolve("x.txt")));
	}
}
