/*
 * Checks that FileResolver writes a Document3's description into the project file and reads it
 * back. A resolver opened on the folder then finds the file and exposes the title, version,
 * creation time and flags. In shared mode it looks for the SITE_MYP file, splits prefixed keys
 * into settings and meta sections, and serves cached values until clearCache.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectDescriptionTest {

	@TempDir
	Path dir;

	@Test
	void installWritesTheDescriptionAFolderLookupReadsBack() throws Exception {
		Document3 doc = new Document3("Survey", dir, false);
		doc.setVersion("2.1");
		doc.setCreated(new Date(1234L));
		doc.setProduct("P-7");
		doc.setRestricted(true);
		File target = FileResolver.resolve(dir, FileKind.MYP.getFileName());
		// install is given the same target the resolver was made for and returns true once the
		// file is written.
		assertTrue(new FileResolver(target, false, false).install(doc, target, FileKind.MYP));

		// Opened on the folder with the flags true, false, the lookup finds the MYP file written
		// above; with true, true it looks for the SITE_MYP file instead.
		FileResolver read = new FileResolver(dir.toFile(), true, false);
		assertEquals(target, read.getFile());
		assertEquals("Survey", read.getTitle());
		assertEquals("2.1", read.getVersion());
		assertEquals(1234L, read.getCreatedValue());
		// The changed flag was never set on the document, so it reads back false.
		assertFalse(read.getChangedFlag());
		assertEquals("P-7", read.getProduct());
		assertTrue(read.getRestrictedFlag());
	}

	@Test
	void sharedFolderLooksForTheSiteFileAndSectionsSplitByPrefix() throws Exception {
		// No site file exists yet, so the shared lookup finds nothing.
		assertNull(new FileResolver(dir.toFile(), true, true).getFile());
		Files.writeString(dir.resolve(FileKind.SITE_MYP.getFileName()), "setting.unit=m\nmeta.site=North\ntitle=T\n");
		FileResolver site = new FileResolver(dir.toFile(), true, true);
		// Keys with the setting. and meta. prefixes lose the prefix and land in their own
		// sections; title belongs to neither, so meta holds exactly one entry.
		assertEquals("m", site.getSettings().getMap().get("unit"));
		assertEquals(1, site.getMeta().getEntries().size());
		assertEquals("North", site.getMeta().getMap().get("site"));

		// The file is rewritten behind the resolver's back, and the old title is served until
		// clearCache drops the cached values.
		Files.writeString(site.getFile().toPath(), "title=Changed\n");
		assertEquals("T", site.getTitle());
		site.clearCache();
		assertEquals("Changed", site.getTitle());
	}
}
