/*
 * Runs ConfigReader.startExport against files in a JUnit temp folder and checks the ExportResult
 * its future yields. A forced export replaces the output with XML, and a file that is up to date
 * is kept when the overwrite flag is false. A plain file passed as the work folder ends in ERROR.
 * Every test exports a descriptor built by shared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The export engine ExportHelper starts (ExportHelper itself has an empty string table). */
class ExportHelperTest {

	@TempDir
	Path dir;

	/**
	 * Builds a descriptor from a fresh Registry2 and adds one child Document2. The first test
	 * expects a count of 2 and an item at depth 1 for this tree.
	 */
	private AssetDescriptor shared(String name) {
		Registry2 registry = new Registry2(false, null);
		AssetDescriptor descriptor = registry.create(name, 0, 0, null);
		descriptor.getDocument().addChild(new Document2());
		return descriptor;
	}

	@Test
	void exportWritesTheDocumentTreeOverTheSharedFile() throws Exception {
		// The file starts as "old", so the test can tell that the export replaced it.
		File output = Files.writeString(dir.resolve("plan.xml"), "old").toFile();
		Path work = Files.createDirectory(dir.resolve("work"));
		List<Float> steps = new ArrayList<>();
		AppContext context = new AppContext("app", "1", dir, dir);
		// The second boolean is true here and false in the no-overwrite test. The code "group"
		// must come out as code="group" in the XML. The progress callback records every reported
		// percentage, and the last one must be 100. The note "a note" must reach getNotes.
		ExportResult result = ConfigReader.startExport(output, "plan", work.toFile(), shared("plan"), "group", 0L,
				context, false, true, "", "a note", (p, t) -> steps.add(p), "label").get();
		assertEquals(DocumentState.FILEOK, result.getStatus());
		assertEquals(output, result.getFile());
		assertEquals(2, result.count);
		String text = Files.readString(output.toPath(), StandardCharsets.UTF_8);
		assertTrue(text.contains("code=\"group\"") && text.contains("<item depth=\"1\">"), text);
		assertEquals(100f, steps.get(steps.size() - 1));
		assertTrue(result.getNotes().contains("a note"));
	}

	@Test
	void withoutOverwriteAnUpToDateFileIsLeftAsItIs() throws Exception {
		File output = Files.writeString(dir.resolve("plan.xml"), "kept").toFile();
		// The timestamp passed is one second older than the file's own, so with overwrite off the
		// file counts as up to date: it keeps "kept" and modified is false.
		ExportResult result = ConfigReader.startExport(output, "plan", dir.toFile(), shared("plan"), "group",
				output.lastModified() - 1000, new AppContext("app", "1", dir, dir), false, false, "", "",
				(p, t) -> { }, "label").get();
		assertEquals(DocumentState.FILEOK, result.getStatus());
		assertFalse(result.modified);
		assertEquals("kept", Files.readString(output.toPath()));
	}

	@Test
	void aFailedWriteEndsInError() throws Exception {
		File output = Files.writeString(dir.resolve("plan.xml"), "old").toFile();
		// A regular file stands where the work folder should be, so writing fails; the result must
		// be ERROR with non-empty details.
		File notAFolder = Files.writeString(dir.resolve("file"), "x").toFile();
		ExportResult result = ConfigReader.startExport(output, "plan", notAFolder, shared("plan"), "group", 0L,
				new AppContext("app", "1", dir, dir), false, true, "", "", (p, t) -> { }, "label").get();
		assertEquals(DocumentState.ERROR, result.getStatus());
		assertFalse(result.getDetails().isEmpty());
	}
}
