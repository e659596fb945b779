/*
 * Checks the rules by which projects are opened. A catalog XML is read into ProjectEntry objects,
 * ProjectEntries filters by project, visibility and open model, and Document3 builds its security
 * from applied settings. SettingsRegistry passes a ProgressUpdate's message to its registered
 * dialog once. AppContext2 opens a document only for a folder registered with a Document3
 * subclass, and ArchiveSink zips model files together.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectOpeningRulesTest {

	@TempDir
	Path dir;

	@Test
	void catalogFileIsReadBackIntoEntries() throws Exception {
		File file = dir.resolve("catalog.xml").toFile();
		// Each e element carries name and group as attributes and its fields as children: group
		// becomes the label, s the tag, p the file path, v the visibility and d the date; the
		// second entry has no children yet is still read.
		Files.writeString(file.toPath(), "<c><e name=\"P1\" group=\"G\"><f>F</f><s>-a</s><p>/x/p1</p><v>false</v><r>/x</r>"
				+ "<d>2020-01-02 03:04:05</d></e><e name=\"P2\" group=\"\"/></c>");
		List<ProjectEntry> entries = ProjectEntry.readList(file, null);
		assertEquals(2, entries.size());
		ProjectEntry first = entries.get(0);
		assertEquals("P1", first.getName());
		assertEquals("G", first.getLabel());
		assertEquals("-a", first.getTag());
		assertEquals(Path.of("/x/p1"), first.getFilePath());
		assertFalse(first.isVisible());
		assertEquals("2020-01-02 03:04:05", first.getFormattedDate());
	}

	@Test
	void catalogEntryKeepsTheRootPathItWasSavedWith() throws Exception {
		File file = dir.resolve("catalog.xml").toFile();
		Files.writeString(file.toPath(), "<c><e name=\"P1\" group=\"G\"><f>F</f><s></s><p>/x/p1</p><v>true</v><r>/root</r>"
				+ "<d></d></e></c>");
		assertEquals(Path.of("/root"), ProjectEntry.readList(file, null).get(0).getRootPath());
	}

	@Test
	void sessionEntriesAreQueriedByProjectVisibilityAndOpenModel() {
		Document3 project = new Document3("P", dir, false);
		ProjectEntries entries = new ProjectEntries();
		ProjectEntry open = new ProjectEntry("a", project);
		// getModel is called only on open and hidden, and that is what query's third argument
		// takes as an open model.
		open.getModel();
		ProjectEntry closed = new ProjectEntry("b", project);
		ProjectEntry hidden = new ProjectEntry("c", project);
		hidden.setVisible(false);
		hidden.getModel();
		entries.add(open);
		entries.add(closed);
		entries.add(hidden);
		entries.add(new ProjectEntry("other", new Document3("Q", dir, false)));
		// With false, true the query keeps this project's entries that have an open model,
		// including the hidden one; with true, false it keeps the visible ones, open or not. The
		// entry of project Q appears in neither result.
		assertEquals(List.of(open, hidden), entries.query(project, false, true));
		assertEquals(List.of(open, closed), entries.query(project, true, false));
	}

	@Test
	void securityComesFromTheProjectValuesAndTimestampFromLastModified() {
		Document3 project = new Document3("P", dir, false);
		// A project with no applied settings has no security at all.
		assertNull(project.security());
		// users is a comma-separated list with spaces, and both names are found after the split.
		project.applySettings(Map.of("users", "ann, bob", "permissions", "read"));
		assertTrue(project.security().allows("bob"));
		assertFalse(project.security().allows("eve"));
		assertEquals(List.of("read"), project.security().permissions());

		Document2 options = new Document2();
		// The timestamp comes from the LAST_MODIFIED field and is 0 until that field is set.
		assertEquals(0L, options.getTimestamp());
		options.setField(FieldKind.LAST_MODIFIED, 42L, false);
		assertEquals(42L, options.getTimestamp());
	}

	@Test
	void progressUpdateShowsItsMessageOnItsDialogOnce() {
		SettingsRegistry registry = new SettingsRegistry();
		Lookup dialog = new Lookup(null, java.awt.Dialog.ModalityType.MODELESS, "t", true, true, "start");
		ProgressUpdate update = new ProgressUpdate(registry);
		update.setMessage("done");
		// The dialog is registered after the message is set; running the task shows the message
		// and drops the registration, so dialogOf returns null afterwards.
		registry.register(dialog, update);
		registry.runTask(update);
		assertEquals("done", dialog.getMessageLabel().getText());
		assertNull(registry.dialogOf(update));
		dialog.dispose();
	}

	/**
	 * A Document3 subclass with a single Path constructor, registered for a folder so that
	 * openDocument is expected to create an instance of it.
	 */
	public static class Opened extends Document3 {
		public Opened(Path path) {
			super("opened", path, false);
		}
	}

	@Test
	void startOptionsOpenTheProjectOfARegisteredFolder() throws Exception {
		Path project = Files.createDirectories(dir.resolve("prj"));
		// Before registration, the folder named by option p opens nothing.
		assertNull(new AppContext2().openDocument(Map.of("p", project.toString()), null, null));
		Document3.register(project, Opened.class, null);
		// The extra option x with an empty value does not stop the registered folder from opening.
		Document3 opened = new AppContext2().openDocument(Map.of("x", "", "p", project.toString()), null, null);
		assertTrue(opened instanceof Opened);
		assertEquals(project.toAbsolutePath(), opened.getLocation().toAbsolutePath());
		// 1536 bytes is 1536 / 1024 = 1.5 KB, shown with one decimal.
		assertEquals("1.5 KB", BusyState.formatSize(1536));
	}

	@Test
	void modelsAreArchivedTogether() throws Exception {
		Path a = Files.writeString(dir.resolve("a.bin"), "A");
		Path b = Files.writeString(dir.resolve("b.bin"), "B");
		File zip = dir.resolve("models.zip").toFile();
		// write returns true and stores each model file in the archive under its file name.
		assertTrue(ArchiveSink.write(List.of(new ModelInfo(a), new ModelInfo(b)), zip, null));
		try (ZipFile read = new ZipFile(zip)) {
			assertEquals(2, read.size());
			assertNotNull(read.getEntry("b.bin"));
		}
	}
}
