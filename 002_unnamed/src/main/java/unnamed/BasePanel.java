package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JPanel;

/**
 * The base of the tool panels that work on a file (the import of records from a table file,
 * the export of pages): the file chosen, the text the panel shows as its log or summary, the
 * columns (rows of the property panel) it offers, and its run. Setting the file checks the
 * panel again; a change of a column is told to the panel's property listeners under the
 * column's name.
 * <p>
 * The two tools name the same things differently (path or file path, log or log text, columns
 * or items, hint or description, execute or export); each name here is the other's alias, and
 * a tool gives one of each pair.
 */
@SuppressWarnings("serial")
public abstract class BasePanel extends JPanel {

	/** The file the tool works on. */
	protected Path filePath;

	/** The text the tool shows as its log. */
	protected String logText = "";

	/** The text the tool shows: the same as the log text. */
	protected String text = "";

	private boolean running;

	public Path getFilePath() {
		return filePath;
	}

	public Path getPath() {
		return getFilePath();
	}

	/** Takes the file and checks the panel again. */
	public boolean setFilePath(Path path) {
		this.filePath = path;
		// Setting a file rebuilds the summary, which replaces the log text.
		updateValidation();
		return true;
	}

	public boolean setPath(Path path) {
		return setFilePath(path);
	}

	public String getLogText() {
		return logText;
	}

	public String getLog() {
		return getLogText();
	}

	public String getText() {
		return text;
	}

	public boolean setLogText(String newText) {
		// Null is stored as empty. The log and the shown text are always set together, so they
		// hold the same value.
		this.logText = newText == null ? "" : newText;
		this.text = this.logText;
		return true;
	}

	/** Takes the text typed or built for the log. */
	public boolean handleInput(String newContent) {
		return setLogText(newContent);
	}

	/** Tells the property listeners that the column's value changed from the old text. */
	protected void fireChanged(Column column, String oldText) {
		// Without a column the property is named "text". The new value is the current log text, so
		// the log must be set before this is called. Listeners hear nothing when the old and new
		// values are equal.
		firePropertyChange(column != null ? column.name() : "text", oldText, logText);
	}

	protected void fireValueChanged(Column column, String oldText) {
		fireChanged(column, oldText);
	}

	/** Whether the tool is running. */
	public boolean isRunning() {
		return running;
	}

	public boolean isPathSet() {
		return filePath != null;
	}

	/** Whether the file chosen is an existing file. */
	public boolean isPathValid() {
		// For a path that does not exist, both this and isFolderMode are false.
		return filePath != null && Files.isRegularFile(filePath);
	}

	/** Whether a folder was chosen instead of a file. */
	public boolean isFolderMode() {
		return filePath != null && Files.isDirectory(filePath);
	}

	/** Runs the tool; the panel is checked again afterwards. */
	public boolean run() {
		// Running is true only while execute runs. The finally clears it and rebuilds the summary
		// even when execute throws, so the summary replaces what execute wrote to the log.
		running = true;
		try {
			return execute();
		} finally {
			running = false;
			updateValidation();
		}
	}

	/** The work of the tool: its export, unless the tool names it otherwise. */
	protected boolean execute() {
		return exportPages();
	}

	/** The export of a tool that exports; a tool that runs otherwise has nothing to export. */
	protected boolean exportPages() {
		// Reached when a tool overrides neither execute nor exportPages; the run then fails.
		Log.log.error(getClass().getSimpleName() + " has nothing to export");
		return false;
	}

	/** Checks the panel again: builds the summary it shows. */
	protected void updateValidation() {
		buildSummary();
	}

	/** Shows, in the log, whether a file is chosen yet. */
	protected void buildSummary() {
		// Without a file the log shows the message for "No file chosen".
		setLogText(isPathSet() ? filePath.toString() : Messages.get("No file chosen"));
	}

	/**
	 * Each of this pair calls the other, so a tool must override one of them.
	 */
	public Stream<Column> columns() {
		return streamItems();
	}

	public Stream<Column> streamItems() {
		return columns();
	}

	public abstract String getTitle();

	protected abstract String getLabel();

	/**
	 * Each of this pair calls the other, so a tool must override one of them.
	 */
	protected String getHint() {
		return getDescription();
	}

	protected String getDescription() {
		return getHint();
	}
}
