/*
 * Tests how a batch of tab-separated entry files is imported into a tag source through the
 * controller, what happens with a file that has no valid entries, that a missing import file reads
 * as empty, and that a new tag lands under the owner. Every test uses the same session and context
 * fields. tags() reopens the TagElements source from that session each time it is called, and the
 * first test relies on it returning the same instance. Lines that are not entries become findings
 * in the controller's finding source, and the session's row tree shows the imported tags only once
 * its asset ref is active.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import browser.DataSource;
import browser.ImportEntry;

/** The data browser's import (DataBrowser's batch job through its controller): files of entries become tags. */
class DataBrowserImportTest {

	@TempDir
	Path dir;

	/**
	 * JUnit builds a new test instance for each test method, so every test starts with its own
	 * session and context and no earlier imports.
	 */
	private final EntityLoader session = new EntityLoader(1, "s", null);
	private final AppContext3 context = new AppContext3(null, session);

	/**
	 * Opens the TagElements source from the session with id 0 and the kind's config; the
	 * assertSame checks in the first test expect each call to return the same source object.
	 */
	private DataSource tags() {
		Kind kind = Kind.TagElements;
		return session.openSource(kind.getGroup(), kind.getType(), 0L, ConfigConstants.forKind(kind));
	}

	@Test
	void batchImportMakesTagsAndFindings() throws Exception {
		Path a = Files.writeString(dir.resolve("a.txt"), "LINE\tL1\nPOINT\tP1\n\nnot an entry\nLINE\tL1\n");
		Path b = Files.writeString(dir.resolve("b.txt"), "ARC\tA1\nCURVE\tC1\n");
		LocatorUtil controller = new LocatorUtil(null, context);
		assertNull(controller.getSource());
		AssetDescriptor root = tags().getRootAsset();
		List<Float> done = new ArrayList<>();

		// The true flag asks for a checked import, and each callback reports progress as a
		// fraction of the files done.
		controller.importFiles(List.of(a.toFile(), b.toFile()), root, true, done::add);

		// Two files give one progress report each: 1 of 2 is 0.5, and 2 of 2 is 1.0.
		assertEquals(List.of(0.5f, 1.0f), done);
		// The expected count is 4, not the 5 entry lines of both files, because the repeated LINE
		// L1 adds no new entry.
		assertEquals(4, controller.getCount());
		assertEquals(b, controller.getPath());
		assertSame(tags(), controller.getSource());
		assertEquals(ChangeType.STRUCTURE_MODIFIED, controller.getMode());
		assertNotNull(root.resolvePath(new String[] {"LINE", "L1"}, false, false, true, false));
		assertNotNull(root.resolvePath(new String[] {"ARC", "A1"}, false, false, true, false));
		// LINE holds a single child, so the second L1 was merged into the first and not added
		// beside it.
		assertEquals(1, root.resolvePath(new String[] {"LINE"}, false, false, true, false).u().size());
		List<Finding> missing = controller.getFindingSource().getFindings(LineCheckState.LINECHECK_STATE_MISSING);
		assertEquals(2, missing.size());
		assertEquals("a.txt", missing.get(0).getName());
		assertEquals(3, missing.get(0).getLine());
		assertEquals(2, missing.get(1).getLine());

		// The session's row tree stays empty until its asset ref is made active, and after that it
		// shows the three imported top-level kinds.
		Mesh rows = session.getAssetRef().getRootTag();
		assertEquals(0, rows.getChildCount());
		session.getAssetRef().setActive(true);
		rows = session.getAssetRef().getRootTag();
		assertEquals(3, rows.getChildCount());
		// Opening the source by its group name as a string, with a null config, still gives back
		// the source the import filled.
		assertSame(tags(), session.openSource("TagElements", Kind.TagElements.getType(), 0L, null));
	}

	@Test
	void uncheckedImportOfNothingChangesNothing() throws Exception {
		Path empty = Files.writeString(dir.resolve("e.txt"), "bad line\n");
		LocatorUtil controller = new LocatorUtil(null, context);
		// With an unchecked import of a file that holds only a bad line, nothing is added, no
		// change mode is set and no finding is recorded.
		controller.importFiles(List.of(empty.toFile()), tags().getRootAsset(), false, f -> { });
		assertEquals(0, controller.getCount());
		assertNull(controller.getMode());
		assertTrue(controller.getFindingSource().getFindings(LineCheckState.LINECHECK_STATE_MISSING).isEmpty());
	}

	@Test
	void unreadableImportFileGivesNoEntries() {
		// Reading a file that does not exist yields an empty list and does not throw.
		assertTrue(ImportEntry.readAll(new File(dir.toFile(), "none.txt").toPath()).isEmpty());
	}

	@Test
	void newTagGoesUnderTheOwner() {
		DataSource source = tags();
		// A node made under the tag root with the source's owner is expected to show up among the
		// root asset's children.
		AssetDescriptor tag = source.getTagRoot().createNode("T", 0, source.getOwner(), null);
		assertTrue(source.getRootAsset().u().contains(tag));
		assertEquals("TagElements", source.getRootAsset().getDocument().getName());
	}
}
