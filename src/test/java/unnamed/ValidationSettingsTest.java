/*
 * Checks the settings the validation watcher reads and the state of a document record whose file
 * is deleted. The test expects values written through a fresh AppContext2's settings to be seen by
 * a separate AppContext built on the temporary folder, so both reach the same settings. Records
 * are built from real files in that folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings the shared-folder watcher and its validator (FileValidationWatcher, FileActions: both with
 * empty string tables, not loadable) start from, and the record state they switch on.
 */
class ValidationSettingsTest {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path folder;

	@Test
	void theValidationModeAndTheSharedFoldersAreReadFromTheProgramSettings() {
		AppContext2 context = new AppContext2();
		AppContext app = new AppContext("app", "1.0", folder, folder);
		assertNull(app.a("validation.mode"));
		assertTrue(app.getList("shared.folders").isEmpty());

		context.getSettings().set("validation.mode", "mandatoryvalidation");
		// The folders are joined with File.pathSeparator, and " b " is expected back as "b", so
		// the entries are trimmed.
		context.getSettings().set("shared.folders", "a" + File.pathSeparator + " b ");
		validation.Setting stored = app.a("validation.mode");
		// The stored mode is upper-cased so that it matches the enum constant names.
		ValidationMode mode = ValidationMode.valueOf(stored.getValidationMode("group").toUpperCase());
		assertEquals(ValidationMode.MANDATORYVALIDATION, mode);
		assertTrue(mode.a());
		assertFalse(ValidationMode.USER.a());
		assertEquals(List.of("a", "b"), app.getList("shared.folders"));
	}

	@Test
	void aRecordWhoseSharedFileIsGoneIsDeletedOnceLookedAtAgain() throws Exception {
		Path file = Files.createFile(folder.resolve("doc.xml"));
		DocumentRecord record = DocumentRecord.create(file, ElementKind.ValidationProcess, null);
		assertEquals(EntryState.UNDEFINED, record.a(true));
		Files.delete(file);
		assertEquals(EntryState.UNDEFINED, record.a(false));
		assertEquals(EntryState.DELETED, record.a(true));
	}
}
