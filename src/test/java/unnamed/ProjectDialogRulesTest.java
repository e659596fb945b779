/*
 * Checks the path rules behind choosing a project. Session2 stands for the project folder by the
 * PROJECT_PATH placeholder until a last path is set. FileResolver.findProjectFile finds the MYP
 * file in a folder, and a ProjectEntry reports its folder name from its root path once one is set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the project dialog (whose class can't load: empty string table) rests on. */
class ProjectDialogRulesTest {

	@TempDir
	Path dir;

	@Test
	void projectFolderIsUsedUntilAnotherPathIsChosen() {
		// Paths that start with the placeholder resolve under the first constructor argument, so
		// PROJECT_PATH/x becomes data/x.
		Session2 session = new Session2(dir.resolve("data"), dir);
		Path project = dir.resolve("site");
		assertFalse(session.usesProjectFolder(null));
		assertEquals(ProjectSetting.PROJECT_PATH.value(), session.getDefaultPath());
		assertEquals(dir.resolve("data").resolve("x"),
				session.resolvePath(null, false, ProjectSetting.PROJECT_PATH.value() + "/x"));

		// Once a last path is set, the default path resolves to it instead of the placeholder's
		// folder.
		session.setLastPath(project.toString());
		assertEquals(project, session.resolvePath(null, false, session.getDefaultPath()));
	}

	@Test
	void projectFileIsFoundInItsFolderAndTheEntryKeepsTheFolderSet() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("site"));
		// With no MYP file in the folder, the lookup returns null.
		assertNull(FileResolver.findProjectFile(folder.toFile(), false));
		Files.writeString(folder.resolve(FileKind.MYP.getFileName()), "name=a\n");
		assertEquals(folder.resolve(FileKind.MYP.getFileName()).toFile(), FileResolver.findProjectFile(folder.toFile(), false));

		ProjectEntry entry = new ProjectEntry("e", null);
		entry.setFilePath(dir.resolve("other/project.myp"));
		assertEquals("other", entry.getFolderName());
		// A root path set after the file path wins: the folder name follows the root, site, rather
		// than the file's parent, other.
		entry.setRootPath(folder);
		assertEquals("site", entry.getFolderName());
	}
}
