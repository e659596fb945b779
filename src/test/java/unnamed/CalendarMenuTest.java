/*
 * Tests the model calls that the calendar context menus rely on, using a session built from plain
 * objects. It covers finding and deleting a page's uses, copying a sequence into the session with
 * EventActions.perform, exporting one resource as a header line plus a path line, and the all-day
 * rule of a task row. Two helpers build each fixture: sequenceOf registers a named Callback among
 * the session's items, and entryPlaying appends to that sequence a keyframe entry that plays a
 * page.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import calendar.Settings3;

/**
 * What the calendar window's context menus (ContextMenus2, PageDialogs: both fail on class init, their string tables
 * are empty) rest on: the session's uses of a page and their removal, a sequence copied into the session, the export of
 * a resource, and the calendar row's all-day rule.
 */
class CalendarMenuTest {

	/**
	 * Builds an entry holding the page and appends it to the sequence's keyframes, where
	 * findUsages and deleteNode look for it. The entry is returned so a test can add children
	 * under it or re-attach the page later.
	 */
	private static Context2 entryPlaying(Callback sequence, Page3 page) {
		Context2 entry = new Context2(sequence);
		entry.addPage(page);
		sequence.getKeyframes().add(entry);
		return entry;
	}

	/**
	 * Adds the sequence to the session's items, so session-wide searches such as findUsages and
	 * findCallbacks reach it.
	 */
	@SuppressWarnings("unchecked")
	private static Callback sequenceOf(Settings3 session, String name) {
		Callback sequence = new Callback(session, name, "", 0L, null);
		session.getItems().add(sequence);
		return sequence;
	}

	@Test
	void aPageInUseIsDeletedWithoutItsEntriesButRemovedWithThem() {
		Settings3 session = new Settings3(null);
		Page3 page = new Page3("walk.page", "walk");
		Callback sequence = sequenceOf(session, "day");
		Context2 playing = entryPlaying(sequence, page);
		Context2 child = new Context2(sequence);
		// The child entry holds no page; it is only found when findUsages is asked to include
		// children.
		playing.getChildren().add(child);
		entryPlaying(sequence, new Page3("other.page", "other"));

		// The entry on other.page never counts. The entry holding the page gives 1, and with the
		// last flag set its child is counted as well, giving 2.
		assertEquals(1, session.findUsages(page, true, false).size());
		assertEquals(2, session.findUsages(page, true, true).size(), "aligned: the child entries too");

		// deleteItem clears the page from the entry but leaves both entries in the sequence, as
		// the next three asserts check.
		session.deleteItem(page);
		assertNull(playing.getGroup(), "the entry keeps its place without the page");
		assertEquals(2, sequence.getKeyframes().size());
		assertTrue(session.findUsages(page, true, true).isEmpty());

		// Re-attaching the page sets up the other path: deleteNode with true takes the playing
		// entry out, leaving only the other.page entry.
		playing.addPage(page);
		session.deleteNode(session.resolveNode(page), true);
		assertFalse(sequence.getKeyframes().contains(playing), "removed with the page");
		assertEquals(1, sequence.getKeyframes().size());
	}

	@Test
	void theSessionTakesACopyOfASequence() {
		Settings3 session = new Settings3(null);
		Callback sequence = sequenceOf(session, "day");
		entryPlaying(sequence, new Page3("walk.page", "walk"));

		// perform adds a second Callback named day. The asserts expect its keyframe list to be a
		// distinct list with equal contents.
		EventActions.perform(session, sequence);

		assertEquals(2, session.findCallbacks(c -> "day".equals(c.getName())).size());
		Callback copy = session.findCallbacks(c -> c != sequence).get(0);
		assertNotSame(sequence.getKeyframes(), copy.getKeyframes());
		assertEquals(sequence.getKeyframes(), copy.getKeyframes());
	}

	@Test
	void aResourceIsExportedAsItsHeaderAndItsFileFromTheFolder() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new Item2("walk.page").exportTo(new ExportSink(bytes), "# pages", "page ", Path.of("/data"), false, null);
		// \R splits on any line break, so the check does not depend on the separator exportTo
		// writes.
		String[] lines = bytes.toString(StandardCharsets.UTF_8).split("\\R");
		assertEquals("# pages", lines[0]);
		assertEquals("page " + Path.of("/data").resolve("walk.page"), lines[1]);
	}

	@Test
	void aRowTakesWholeDaysOnlyFromMidnightToALaterMidnight() {
		BaseTask task = new BaseTask() {
		};
		// A GregorianCalendar built from a date alone is at midnight, so 2 to 4 March is two whole
		// days. An end at noon breaks the rule, and a null end gives false rather than an
		// exception.
		task.start = new GregorianCalendar(2026, Calendar.MARCH, 2);
		task.end = new GregorianCalendar(2026, Calendar.MARCH, 4);
		assertTrue(task.isAllDay());
		task.end = new GregorianCalendar(2026, Calendar.MARCH, 4, 12, 0);
		assertFalse(task.isAllDay());
		task.end = null;
		assertFalse(task.isAllDay());
	}
}
