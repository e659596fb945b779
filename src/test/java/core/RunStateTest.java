/*
 * Checks the busy and cancel flags of the AppSettings singleton, and that unloading published
 * projects saves them and clears their modified flag.
 */
package core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import config.Project;

class RunStateTest {

	@Test
	void cancelLastsUntilTheRunEnds() {
		// The instance is shared, so flags set here persist into later tests in the same run.
		AppSettings s = AppSettings.getInstance();
		s.setBusy(true);
		s.cancelCompile();
		assertTrue(s.isCancelRequested());
		s.setBusy(false);
		// Ending the busy state clears the cancel set during the run.
		assertFalse(s.isCancelling());
		s.requestCancel();
		s.prepareSave();
		// A cancel requested while not busy is cleared by prepareSave.
		assertFalse(s.isCancelRequested());
	}

	@Test
	void publishedProjectSavesItsDetails(@TempDir Path dir) throws Exception {
		Project p = new Project();
		p.setName("Bridge");
		// A newly named project starts modified.
		assertTrue(p.isModified());
		p.setPublishPath(dir);
		// With true as the second argument, unloading writes project.properties to the publish
		// path.
		AppSettings.getInstance().unloadProjects(List.of(p), true);
		assertFalse(p.isModified());
		assertTrue(Files.readString(dir.resolve("project.properties")).contains("name=Bridge"));
	}
}
