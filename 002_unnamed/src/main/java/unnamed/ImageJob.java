package unnamed;

import java.io.File;

/**
 * A job of a {@link TableController}'s table: a source file, its kind, its name, its number, its
 * processing state and comment, and the progress and message its export reports (the row is shown
 * again on each change). Part two's twin of {@link ScanResult}; a {@link FileRow} is one entry of a
 * shape file.
 */
public abstract class ImageJob {

	private final TableController table;
	private final File file;
	private final ExportSettings type;
	private final String name;
	private final int index;
	private final int state;
	private final String comment;
	/**
	 * -1 until the job is placed in a row, and no row updates fire before then.
	 */
	private int rowIndex = -1;
	private int progress;
	/**
	 * Starts empty, not null, so the row can show it before any message arrives.
	 */
	private String message = "";

	protected ImageJob(TableController table, File file, ExportSettings type, String name, int index, int state, String comment) {
		this.table = table;
		this.file = file;
		this.type = type;
		this.name = name;
		this.index = index;
		this.state = state;
		this.comment = comment;
	}

	/** The shape file entry the job exports. */
	public abstract ShapeSpec getEntry();

	public File getFile() {
		return file;
	}

	public ExportSettings getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getState() {
		return state;
	}

	public String getComment() {
		return comment;
	}

	/** The file's extension, without the dot; empty when it has none. */
	public String getExtension() {
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		// Text after the last dot: "scan.tar.gz" gives "gz", and ".hidden" gives "hidden".
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		showAgain();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		showAgain();
	}

	private void showAgain() {
		if (table != null && rowIndex >= 0) {
			// Each progress or message change redraws only this one row.
			table.fireRowsUpdated(rowIndex, rowIndex);
		}
	}

	/** The kind of the job's file, by its extension (a report section names the kinds it takes). */
	public ExtensionFileMatcher getCategory() {
		// A new matcher on each call.
		return new ExtensionFileMatcher(file);
	}

	/** The name the row shows. */
	public String getDisplayName() {
		return name;
	}

	/** The image format of the job's file, as its twin ScanResult gives it. */
	public ImageFormat getFormat() {
		return ImageFormat.forFile(file);
	}
}
