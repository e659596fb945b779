/*
 * Checks the rules behind publishing. FileUtils2.isValidDirectory accepts an existing or not yet
 * created folder but not a file, and AppSettings keeps each added file pending only once. A
 * compile that fails completes its future exceptionally and clears the compiling flag.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.AppSettings;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the publishing dialog rests on: the publish folder, the files pending a compile, a compile that fails. */
class PublishRulesTest {

	@TempDir
	Path dir;

	@Test
	void aProjectIsPublishedIntoAFolderOrANewOneButNotAFile() throws Exception {
		Path file = Files.createFile(dir.resolve("taken.txt"));
		assertTrue(FileUtils2.isValidDirectory(dir));
		assertTrue(FileUtils2.isValidDirectory(dir.resolve("new")));
		assertFalse(FileUtils2.isValidDirectory(file));
	}

	@Test
	void filesAddedForTheNextRunArePendingOnce() {
		AppSettings settings = AppSettings.getInstance();
		File added = dir.resolve("scan.e57").toFile();
		// AppSettings is a shared singleton, so the count is taken relative to whatever was
		// already pending.
		int before = settings.getPendingItems().size();
		settings.addFile(added);
		// Adding the same file twice grows the pending list by one.
		settings.addFile(added);
		assertEquals(before + 1, settings.getPendingItems().size());
		assertTrue(settings.getPendingItems().contains(added));
	}

	@Test
	void aCompileWhoseRendererCannotBeMadeFailsAndLeavesNothingCompiling() throws Exception {
		AppSettings settings = AppSettings.getInstance();
		// the renderer's message table is empty in the first commit, so it cannot be made
		ExecutionException failed = assertThrows(ExecutionException.class,
				() -> settings.compile(null).get(30, TimeUnit.SECONDS));
		// The failure reaches get's caller as the cause of an ExecutionException, and that cause
		// is a LinkageError; the message argument shows the actual cause if it differs.
		assertTrue(failed.getCause() instanceof LinkageError, String.valueOf(failed.getCause()));
		// After the failed compile, isCompiling is false again.
		assertFalse(settings.isCompiling());
	}
}
