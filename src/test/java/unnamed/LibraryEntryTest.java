package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the 002 item repository (ItemRepository: empty string table, built, not loaded) rests on: its entries
 * read back from a repository file in the order its writer puts their fields, and an entry's place.
 */
class LibraryEntryTest {

	@TempDir
	Path dir;

	@Test
	void entriesAreReadInTheOrderTheRepositoryWritesTheirFields() throws Exception {
		Path file = dir.resolve("repo.xml");
		// Tags a to h hold the fields in the order the writer puts them. The second, incomplete e
		// element is not read, so loadAll gives back one entry.
		Files.writeString(file, "<r><e p=\"x\"><a>Main</a><b>site</b><c>/data/site</c><d>false</d>"
				+ "<f>/data/site/site.cfg</f><g>2026-12-01 10:00:00</g><h>me</h></e><e><a>Main</a></e></r>");
		List<LibraryEntry> entries = LibraryEntry.loadAll(file.toFile(), null);
		assertEquals(1, entries.size());
		LibraryEntry entry = entries.get(0);
		assertEquals("Main", entry.getLabel());
		assertEquals("site", entry.getSortName());
		// The d value false is read as a disabled entry.
		assertFalse(entry.isEnabled());
		assertEquals(Path.of("/data/site/site.cfg"), entry.getPath());
		assertEquals("2026-12-01 10:00:00", entry.getFormattedDate());
	}

	@Test
	void aFileGivesTheEntryItsPathAndFolder() throws Exception {
		LibraryEntry entry = new LibraryEntry("site", null);
		// A folder location is its own folder. A file location gives its parent as the folder and
		// itself as the path.
		entry.setLocation(dir);
		assertEquals(dir, entry.getFolder());
		entry.setLocation(dir.resolve("sub").resolve("site.cfg"));
		assertEquals(dir.resolve("sub"), entry.getFolder());
		assertEquals(dir.resolve("sub").resolve("site.cfg"), entry.getPath());
	}
}
