package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the lines of a report: each a title and its text. The report is shown as text,
 * and can be written to the log, each line once.
 */
public class Config {

	/** Category of the information lines. */
	public static final String INFO = "INFO";
	/** Category of the lines that go to the log. */
	public static final String LOG_CATEGORY = "LOG";

	private final List<String[]> entries = new ArrayList<>();
	/**
	 * Index of the first entry not yet logged. flush moves it forward, so each line goes to the
	 * log only once.
	 */
	private int flushed;

	public Config() {
	}

	public void add(String title, String text) {
		entries.add(new String[] {title, text});
	}

	public void put(String title, String text) {
		add(title, text);
	}

	public void log(String title, String text) {
		add(title, text);
	}

	/** Adds the line and, with {@code logNow}, writes it to the log at once. */
	public void record(String title, String text, boolean logNow) {
		add(title, text);
		if (logNow) {
			flush();
		}
	}

	/** The lines, each a title and its text. */
	public List<String[]> getEntries() {
		// Returns the list itself, not a copy. Entries added through it are logged by the next
		// flush.
		return entries;
	}

	/** The report as text, one "title: text" line per entry. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (String[] entry : entries) {
			text.append(entry[0]).append(": ").append(entry[1]).append('\n');
		}
		return text.toString();
	}

	public String getSummary() {
		return getText();
	}

	/** Writes the lines not written yet to the log. */
	public void flush() {
		for (; flushed < entries.size(); flushed++) {
			String[] entry = entries.get(flushed);
			Log.log.info(entry[0] + ": " + entry[1]);
		}
	}

	public void clear() {
		entries.clear();
		// The log position is reset together with the list, so lines added later are logged
		// starting from the first.
		flushed = 0;
	}
}
