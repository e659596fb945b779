/*
 * Tests the subscription pieces the entry table drives: loading a model file into a row, reading a
 * file that is not a model, registering and unregistering a downloaded record, a download that
 * fails, and an owner row taking a loaded row in. The first test writes a two-level document tree
 * with ConfigReader and loads it back as nested groups under a row named after the file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The subscription pieces the entry table (its string table is empty: not loaded here) drives: reading a
 * shared file into a row, taking a file in and letting it go, the owner row taking a loaded row in.
 */
class EntryTableTest {

	@Test
	void loadReadsTheModelFileAnExportWrites(@TempDir Path dir) throws Exception {
		Document2 root = new Document2((Application2) null);
		root.setName("plant", false);
		Document2 child = new Document2((Application2) null);
		child.setName("pump", false);
		root.addChild(child);
		Path file = dir.resolve("area1.xml");
		// A plant with one pump child is written so that load has two levels of groups to rebuild.
		ConfigReader.write(root, file.toFile());

		Category2 category = new Category2("x").resolve(ItemKind.Subscriptions);
		DetailedRow row = DetailedRow.load(category, file);

		// The row takes its label from the file name without the ".xml" extension.
		assertEquals("area1", row.getLabel());
		assertSame(category, row.getCategory());
		List<DetailedRow> top = new ArrayList<>();
		// forEachGroup gives only the direct child groups, so the written root is the single top
		// group and the pump is found one level below it.
		row.forEachGroup(top::add);
		assertEquals(1, top.size());
		assertEquals(root.getLabel(), top.get(0).getLabel());
		List<DetailedRow> below = new ArrayList<>();
		top.get(0).forEachGroup(below::add);
		assertEquals(child.getLabel(), below.get(0).getLabel());
	}

	@Test
	void aFileThatIsNoModelGivesAnEmptyRow(@TempDir Path dir) throws Exception {
		// Content that is not XML does not throw; the loaded row has no groups and no content.
		Path file = Files.writeString(dir.resolve("broken.xml"), "not xml");
		DetailedRow row = DetailedRow.load(new Category2("Subscriptions"), file);
		List<DetailedRow> groups = new ArrayList<>();
		row.forEachGroup(groups::add);
		assertTrue(groups.isEmpty());
		assertTrue(row.getContent().isEmpty());
	}

	@Test
	void downloadRegistersTheRecordAndUnregisterLetsGo(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("shared.xml"), "<model/>");
		// Creating a record validates it, but the record is not registered until it is downloaded.
		DocumentRecord record = DocumentRecord.create(file, ItemKind.Subscriptions);
		assertTrue(record.isValid());
		assertFalse(record.isRegistered(false));

		// download returns a future whose result is true on success, and afterwards the record is
		// registered and up to date.
		assertTrue(ItemUtils.download(ItemUtils.getSource(record), record, EventBus.getInstance()).get());
		assertTrue(record.isRegistered(true));
		assertEquals(EntryState.UP_TO_DATE, record.getEntryState());

		ItemUtils.unregister(record, file, true);
		assertFalse(record.isRegistered(false));
	}

	@Test
	void downloadOfAMissingFileFails(@TempDir Path dir) throws Exception {
		// A download of a file that does not exist yields false and registers nothing, and a
		// record of the NULL kind is not valid.
		DocumentRecord record = DocumentRecord.create(dir.resolve("gone.xml"), ItemKind.Subscriptions);
		assertFalse(ItemUtils.download(ItemUtils.getSource(record), record, EventBus.getInstance()).get());
		assertFalse(record.isRegistered(false));
		assertFalse(DocumentRecord.create(dir.resolve("other.xml"), ItemKind.NULL).isValid());
	}

	@Test
	void theOwnerTakesTheLoadedRowIn() {
		// The loaded row has one group. The current row already has one child, and it sits under
		// an owner that performs the import.
		ImportOptions loaded = new ImportOptions();
		DetailedRow from = new DetailedRow(loaded);
		DetailedRow group = new DetailedRow();
		from.addChild(group);
		ImportOptions current = new ImportOptions();
		DetailedRow into = new DetailedRow(current);
		into.addChild(new DetailedRow());
		DetailedRow owner = new DetailedRow();
		owner.addChild(into);

		// After the import the current row holds exactly the loaded group, which is reparented to
		// it, and the import records a last change.
		into.getOwner().importRow(loaded, current, true);

		List<DetailedRow> groups = new ArrayList<>();
		into.forEachGroup(groups::add);
		assertEquals(List.of(group), groups);
		assertSame(into, group.getParent());
		assertTrue(into.getLastChange() != null);
	}
}
