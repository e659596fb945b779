/*
 * Checks that RecordList finds a DocumentRecord by its file once the record is updated into the
 * list. refresh leaves the record UP_TO_DATE while its file exists and marks it DELETED once the
 * file is gone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus's record store DocumentWorkflow works on (DocumentWorkflow itself has an empty string
 * table: built, not loaded).
 */
class RecordListTest {

	@TempDir
	Path dir;

	@Test
	void aRecordUpdatedIsFoundByItsFileAndMarkedDeletedOnceTheFileIsGone() throws Exception {
		Path file = Files.writeString(dir.resolve("plan.xml"), "x");
		DocumentRecord record = DocumentRecord.create(file, ElementKind.Subscriptions, null);
		RecordList records = new RecordList();
		// An empty list finds nothing for the file.
		assertNull(records.find(file));
		records.update(record, EntryState.UP_TO_DATE);
		assertSame(record, records.find(file));
		records.refresh();
		assertEquals(EntryState.UP_TO_DATE, record.getEntryState());
		Files.delete(file);
		records.refresh();
		assertEquals(EntryState.DELETED, record.getEntryState());
	}
}
