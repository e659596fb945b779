/*
 * Checks keyed lookups: a filter finds entries by file name, a report context keeps its lines and
 * its last recorded error until cleared, and column and setting keys match by name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KeyedEntriesTest {

	@Test
	void filterFindsEntriesByFileName() {
		Filter2 filter = new Filter2();
		EntryCloser scan = new EntryCloser(Path.of("site", "scan1.e57"));
		filter.getItems().add(scan);
		assertSame(scan, filter.find("scan1.e57"));
		assertTrue(filter.contains("scan1.e57"));
		assertNull(filter.find("scan2.e57"));
	}

	@Test
	void contextKeepsReportLinesAndLastError() {
		Context report = new Context();
		report.add("rows", "3");
		// add and append under the same key each keep a line, giving two entries.
		report.append("rows", "4");
		assertEquals(2, report.getEntries().size());
		assertFalse(report.hasErrors());
		IllegalStateException last = new IllegalStateException("b");
		report.recordError(new IllegalArgumentException("a"));
		report.recordError(last);
		// Only the most recently recorded error is kept.
		assertSame(last, report.getLastError());
		report.clear();
		assertTrue(report.getEntries().isEmpty());
		assertNull(report.getLastError());
	}

	@Test
	void columnKeysMatchTheirName() {
		assertTrue(ColumnField.FILENAME.matches("FILENAME"));
		assertFalse(ColumnField.FILENAME.matches("PATH"));
		assertTrue(SettingId.from(SettingId.PERF) == SettingId.PERF);
		// A toggle with no matching setting gives null.
		assertNull(SettingId.from(Toggle.SHARE));
	}
}
