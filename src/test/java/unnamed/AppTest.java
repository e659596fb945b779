/*
 * Tests a broad set of application helpers, one area per method. These cover number parsing and
 * bit counts, session rectangle geometry, settings from a properties stream, a project folder's
 * activation config, and a job runner reporting completion. The rest cover the active session
 * handing tool results to a callback, events and paths, screenshot flags and a clear action, table
 * settings from a store, and the select and save actions. The tests that write files share a
 * temporary folder field.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.Point32;
import geom.Point4;
import geom.Vector3;
import geometry.Vec3;
import geometry.Vector34;

class AppTest {

	/**
	 * JUnit injects a fresh temporary folder here before each test.
	 */
	@TempDir
	Path dir;

	@Test
	void parseFlagsNumbersAndRanges() {
		// 0 to 255 needs 8 bits; allowing -1 adds a sign bit, giving 9.
		assertEquals(8, ParseFlags.bitsForRange(0, 255));
		assertEquals(9, ParseFlags.bitsForRange(-1, 255));
		// parseDouble trims its input; with the last argument true, text that is not a number
		// gives 0.0 instead of an error.
		assertEquals(2.5, ParseFlags.parseDouble(" 2.5 ", "x", false));
		assertEquals(0.0, ParseFlags.parseDouble("abc", "x", true));
		// With false, bad input throws IllegalArgumentException whose message starts with the
		// field name passed in.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> ParseFlags.parseNumber("12a", "offset", false));
		assertTrue(e.getMessage().startsWith("offset"));
	}

	@Test
	void sessionRectangleGeometry() {
		// A 4 by 2 rectangle centred on the origin in the z = 0 plane has corners from (-2, -1, 0)
		// to (2, 1, 0).
		List<Point32> corners = Session.rectangleCorners(null, 4, 2, 0.01);
		assertEquals(new Point32(-2f, -1f, 0f), Session.bottomLeft(corners));
		assertEquals(new Point32(2f, 1f, 0f), Session.topRight(corners));
		// translatePoints answers null for a null list.
		assertNull(Session.translatePoints(null, new Point4()));
		// Corner 1 is (2, -1, 0), and adding (5, 1, 1) gives (7, 0, 1).
		assertEquals(new Point32(7f, 0f, 1f), Session.translatePoints(corners, new Point4(5, 1, 1)).get(1));

		List<Point32> fitted = new ArrayList<>();
		// A 4 by 2 rectangle with normal +z, placed at (10, 0, 0) with direction (2, 0, 0), gets
		// four corners. The first is at (8, -1, 0): half the width back along x and half the
		// height down y.
		Session.fitRectangle(new Vector3(0, 0, 1), new Point4(10, 0, 0), new Vector3(2, 0, 0), fitted, 4, 2, 0);
		assertEquals(4, fitted.size());
		assertTrue(fitted.get(0).epsilonEquals(new Point32(8f, -1f, 0f), 1e-6f));
	}

	@Test
	void settingsReadWriteAndColumns() throws Exception {
		String text = "columns=name,date\ndepth=5\n";
		// Settings are static. Each load with true replaces the current values: columns is split
		// on commas and depth read as a number. A later empty stream brings depth back to its
		// default.
		Settings.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true);
		assertArrayEquals(new String[] { "name", "date" }, Settings.getColumns());
		assertEquals(5, Settings.getDepth());
		// load with no arguments returns a Settings object that writes depth=5 back out.
		Settings copy = Settings.load();
		StringWriter out = new StringWriter();
		copy.write(new PrintWriter(out));
		assertTrue(out.toString().contains("depth=5"));
		Settings.load(new ByteArrayInputStream(new byte[0]), true);
		assertEquals(Settings.defaultDepth, Settings.getDepth());
	}

	@Test
	void activationConfigReadsProjectAndKeepsLicensing() throws Exception {
		// Without the config file the folder gives no config.
		assertNull(ActivationConfig.forPath(dir, true));
		Files.writeString(dir.resolve(ActivationConfig.FILE_NAME), "label=Site A\nprotected=true\n");
		// Keys the file leaves out keep their defaults, so the config is not restricted and
		// licensing stays enabled.
		ActivationConfig config = ActivationConfig.forPath(dir, true);
		assertEquals("Site A", config.getLabel());
		assertTrue(config.isProtected());
		assertFalse(config.isRestricted());
		assertTrue(config.isLicensingEnabled());
		assertNull(config.getProjectId(), "a project naming no id fits no licence");
		// The licence folder is the project folder resolved with license.
		assertEquals(dir.resolve("license"), config.getLicenseDirectory());
	}

	@Test
	void jobRunnerTriggersEveryJobAndReportsTheEnd() throws Exception {
		List<String> done = new java.util.concurrent.CopyOnWriteArrayList<>();
		List<task.Job> jobs = new ArrayList<>();
		for (String name : List.of("a", "b", "c")) {
			// Each job records its name when run in the background and returns 1.
			jobs.add(new task.Job(null) {
				@Override
				protected Integer doInBackground() {
					done.add(name);
					return 1;
				}
			});
		}
		JobRunner runner = new JobRunner(jobs, List.of("g"), 2);
		CountDownLatch end = new CountDownLatch(1);
		// The listener opens the latch only on the report marked complete; by then all three names
		// are recorded.
		runner.addListener(new ProgressListener() {
			@Override
			public void onStatusChanged(ProgressReport report) {
				if (report.isComplete()) {
					end.countDown();
				}
			}
		});
		runner.start();
		assertTrue(end.await(5, TimeUnit.SECONDS));
		assertEquals(3, done.size());
		assertTrue(JobRunner.describe(new ProgressReport("3/3", true, null)).contains("complete"));
	}

	@Test
	void activeSessionHandsTheToolResultToTheCallbackUnlessCanceled() {
		ActiveSession session = ActiveSession.getInstance();
		List<Object> results = new ArrayList<>();
		Tool tool = new Tool();
		// The callback receives the tool's result when the session stops, and answers SUCCESS.
		session.start(tool, null, r -> {
			results.add(r);
			return Result.SUCCESS;
		});
		assertSame(tool, ActiveSession.getCurrent());
		// A null node is not a valid item, so the tool takes nothing.
		tool.processNode(null);
		assertEquals(0, tool.count(), "an invalid item is not taken");
		// stop(false) hands the result to the callback and clears the current tool.
		session.stop(false);
		assertEquals(1, results.size());
		assertNull(ActiveSession.getCurrent());

		session.start(new Tool(), null, r -> {
			results.add(r);
			return Result.SUCCESS;
		});
		// stop(true) skips the callback, so the list still has one entry.
		session.stop(true);
		assertEquals(1, results.size());
	}

	@Test
	void eventsAndPaths() {
		// An event spanning 100 to 200 occurs at 150 but not at 201, and lasts 100.
		Event3 e = new Event3("1", "t", 0L, false, 100L, 200L);
		assertTrue(e.occursAt(150L));
		assertFalse(e.occursAt(201L));
		assertEquals(100L, e.getDuration());

		Event2 root = new Event2(FolderEventKind.values()[0], null, null, null);
		Event2 child = new Event2(FolderEventKind.values()[0], null, null, null);
		root.addChild(child);
		List<Event2> seen = new ArrayList<>();
		// visit walks the root before its child. With a null filter it visits all and answers
		// true; a filter rejecting every event makes it answer false.
		assertTrue(root.visit(seen::add, null));
		assertEquals(List.of(root, child), seen);
		assertFalse(root.visit(seen::add, ev -> false));

		Progress path = new Progress(null, null);
		// getLength(false) here is the mean segment length. Open, the segments 3 and 4 give (3 +
		// 4) / 2 = 3.5. Closing adds the segment of 5 back to the start, giving (3 + 4 + 5) / 3 =
		// 4.
		path.setPoints(List.of(new Vec3(0, 0, 0), new Vector34(3, 0, 0), new Vec3(3, 4, 0)));
		assertEquals(2, path.getCount());
		assertEquals(3.5, path.getLength(false), 1e-6);
		path.setClosed(true);
		assertEquals(3, path.getCount());
		assertEquals(4.0, path.getLength(false), 1e-6);
	}

	@Test
	void screenshotToolsAndClearAction() {
		assertTrue(Config2.TEXTS.f());
		assertFalse(Config2.TEXTS.a());
		assertTrue(Config2.NOTHING.e());
		assertFalse(Config2.ARROWS.d());

		JPanel panel = new JPanel();
		JPanel inner = new JPanel();
		JCheckBox box = new JCheckBox("x", true);
		inner.add(box);
		panel.add(inner);
		// The clear action reaches a check box nested in an inner panel and unchecks it.
		new ClearAction(panel).actionPerformed(null);
		assertFalse(box.isSelected());

		// The scaled entry adds _scaled to the base name, then the png extension of the format.
		assertEquals("p_scaled.png",
				new ProjectSettings().getFileName(EntryFlags.SCALED, "p", ImageFormat.PNG));
	}

	@Test
	void tableSettingsComeFromTheStore() {
		// rootStore is shared state. The first table's columns are split on commas, and the second
		// table, with nothing stored here, gives an empty array.
		AppSettings.rootStore.put("first.columns", "name,date");
		assertArrayEquals(new String[] { "name", "date" }, AppSettings.firstTokens());
		assertEquals(0, AppSettings.secondTokens().length);
		// firstEntries returns a live list, so an added row shows on the next call.
		AppSettings.firstEntries().add("row");
		assertEquals(List.of("row"), AppSettings.firstEntries());
	}

	@Test
	void selectActionStartsTheToolOnTheContext() {
		// The context constructed here is the one the action uses; the reference is not kept.
		new AppContext3(null, null);
		Tool tool = new Tool();
		new SelectAction(tool, "select").actionPerformed(null);
		// Firing the action moves the tool to stage 1.
		assertEquals(1, tool.getStage());
		assertNull(AppContext3.getActiveNode(), "a tool without a plugin starts on nothing");
	}

	@Test
	void saveActionWritesTheSessionFile() {
		Session session = new Session(dir.resolve("s"));
		// Saving creates the s folder and writes the session file inside it.
		new SaveIfSetAction(session, null, "save", null).actionPerformed(null);
		assertTrue(Files.isRegularFile(dir.resolve("s").resolve(Session.FILE_NAME)));
	}
}
