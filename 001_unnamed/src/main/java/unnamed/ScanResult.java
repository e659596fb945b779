package unnamed;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One row of a scan table ({@link ItemTableHolder}): a scan file found, its kind, its status and
 * processing state, its position in the output sequence and the name it is written under, and
 * the panel its processing reports progress on.
 */
public class ScanResult {

	private final ItemTableHolder table;
	private final File file;
	private final FeatureType type;
	private final String name;
	private int status;
	private int processState;
	private String comment;
	/**
	 * Both stay -1 until they are set: -1 means the row is not in a table, or has no position.
	 */
	private int index = -1;
	private int position = -1;
	private String outputName = "";
	private final ProgressPanel progressBar = new ProgressPanel();

	/**
	 * @param status        the row's status (0: not processed yet)
	 * @param processState  the processing state (-1: not started)
	 */
	public ScanResult(ItemTableHolder table, File file, FeatureType type, String name, int status, int processState,
			String comment) {
		this.table = table;
		this.file = file;
		this.type = type;
		this.name = name;
		this.status = status;
		this.processState = processState;
		this.comment = comment;
	}

	public File getFile() {
		return file;
	}

	public Path getPath() {
		return file.toPath();
	}

	public String getFilePath() {
		return file.getParent();
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return file.getName();
	}

	/** The row's label in the log: its name and file. */
	public String getLabel() {
		return name + " (" + file.getName() + ")";
	}

	/** The file's extension, without the dot; empty when it has none. */
	public String getExtension() {
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		// Only the last dot counts. "site.v2.e57" gives "e57", "README" gives "", "a." gives ""
		// and ".hidden" gives "hidden".
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public String getFileExtension() {
		return getExtension();
	}

	public FeatureType getType() {
		return type;
	}

	public FeatureType getFileType() {
		return type;
	}

	/** The row's id: its place in the table, counted from 1. */
	public String getId() {
		// Index 4 gives "5". A row that is not placed yet (-1) gives "0".
		return String.valueOf(index + 1);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStatus() {
		return status;
	}

	/** Sets the status and shows the row again. */
	public void setStatus(int status) {
		this.status = status;
		// A row with no table or index only stores its status, and nothing is redrawn.
		if (table != null && index >= 0) {
			table.updateRows(index, index);
		}
	}

	public int getState() {
		return processState;
	}

	public int getProcessState() {
		return processState;
	}

	public String getComment() {
		return comment;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** The position as text; empty while the row has none. */
	public String getPositionText() {
		return position < 0 ? "" : String.valueOf(position);
	}

	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	/** The panel the row's processing reports progress on. */
	public ProgressPanel getProgressBar() {
		return progressBar;
	}

	public PropertyChangeListener getProgressListener() {
		return progressBar;
	}

	/** The rows (but the one left out) whose output name another row has too. */
	public static List<ScanResult> findConflicts(List<ScanResult> rows, ScanResult excluded) {
		// Names compare case-insensitively, so "Site_001" and "site_001" conflict. Empty names
		// never conflict.
		return findShared(rows, excluded, row -> row.getOutputName().isEmpty() ? null : row.getOutputName().toLowerCase());
	}

	/** The rows (but the one left out) whose position another row has too. */
	public static List<ScanResult> findDuplicatePositions(List<ScanResult> rows, ScanResult excluded) {
		// Rows without a position (-1) are never duplicates.
		return findShared(rows, excluded, row -> row.getPosition() < 0 ? null : row.getPosition());
	}

	/**
	 * The first pass groups rows by key. The second keeps, in list order, every row whose group
	 * holds two or more. The excluded row neither counts nor is returned. With rows A(1), B(1) and
	 * C(2), and B excluded, key 1 holds only A, so the result is empty.
	 */
	private static List<ScanResult> findShared(List<ScanResult> rows, ScanResult excluded, Function<ScanResult, Object> key) {
		Map<Object, List<ScanResult>> byKey = new HashMap<>();
		for (ScanResult row : rows) {
			Object k = row == excluded ? null : key.apply(row);
			if (k != null) {
				byKey.computeIfAbsent(k, x -> new ArrayList<>()).add(row);
			}
		}
		List<ScanResult> shared = new ArrayList<>();
		for (ScanResult row : rows) {
			Object k = row == excluded ? null : key.apply(row);
			// The first pass stored every non-null key, so get cannot return null here as long as
			// key gives the same answer both times.
			if (k != null && byKey.get(k).size() > 1) {
				shared.add(row);
			}
		}
		return shared;
	}

	/** Makes the output folder (and the folders above it) if it is not there yet. */
	public static void prepareOutputFolder(Path folder) throws IOException {
		// This does nothing when the folder exists, and throws when the path is an existing file.
		Files.createDirectories(folder);
	}

	// --- ScanWindow: the rows of a file and their output names from the window's six switches

	/**
	 * The rows a file brings into the scan window, numbered from the counter on (it is left at the next
	 * number): one row for each scan of a scan archive (e57, read with the settings' colour switch), one
	 * row for a point cloud file whose kind its extension names (ptx) or for an image (a panorama); none
	 * for another file. Each row takes its number and output name by {@link #applySettings}.
	 */
	public static List<ScanResult> fromFile(File file, Counter counter, ExportSettings2 settings, ItemTableHolder table,
			boolean withScanName, boolean withAlias, boolean withName, boolean withNumber, boolean withKind,
			boolean withExtension) {
		List<ScanResult> rows = new ArrayList<>();
		String extension = org.apache.commons.io.FilenameUtils.getExtension(file.getName());
		String baseName = org.apache.commons.io.FilenameUtils.getBaseName(file.getName());
		// The test ignores case against the enum names, so "Site.E57" and "site.e57" both open as
		// archives.
		if (extension.equalsIgnoreCase(FeatureType.E57.name())) {
			for (SpriteEntry scan : ArchiveFile.open(file, settings.blackWhite).getEntries()) {
				rows.add(new scan.FileSource(table, file, scan.getName(), baseName, counter.get(), settings.blackWhite));
			}
		} else if (extension.equalsIgnoreCase(FeatureType.PTX.name())) {
			rows.add(new ScanResult(table, file, FeatureType.PTX, baseName, 0, -1, ""));
		} else if (javax.imageio.ImageIO.getImageReadersBySuffix(extension).hasNext()) {
			rows.add(new ScanResult(table, file, FeatureType.PANO, baseName, 0, -1, ""));
		}
		// Each row takes the counter's current value and then advances it. A three-scan archive
		// read at 7 gets 7, 8 and 9, and leaves the counter at 10.
		for (ScanResult row : rows) {
			row.applySettings(counter.get(), withScanName, withAlias, withName, withNumber, withKind, withExtension);
			counter.increment();
		}
		return rows;
	}

	/**
	 * Gives the row its number and the output name the switches make: the row's name, its scan's name, its
	 * scan's alias, its number (three digits), its kind and its file's extension, each when switched on,
	 * joined by "_" (parts that are empty are left out).
	 */
	public void applySettings(int number, boolean withScanName, boolean withAlias, boolean withName, boolean withNumber,
			boolean withKind, boolean withExtension) {
		// Parts go in a fixed order: name, scan name, alias, number, kind, extension. For
		// "site.ptx" at number 7, with name, number, kind and extension on, the result is
		// "site_007_PTX_ptx".
		List<String> parts = new ArrayList<>();
		if (withName) {
			parts.add(getName());
		}
		if (withScanName) {
			parts.add(getScanName());
		}
		if (withAlias) {
			parts.add(getScanAlias());
		}
		if (withNumber) {
			// The number is padded to at least three digits: 7 gives "007", and 1234 stays "1234".
			parts.add(String.format("%03d", number));
		}
		if (withKind) {
			parts.add(type.name());
		}
		if (withExtension) {
			parts.add(getExtension());
		}
		// Dropping empty parts keeps out "__" and stray leading or trailing "_". With every switch
		// off the name is empty, and the row never conflicts.
		parts.removeIf(part -> part == null || part.isEmpty());
		// The position is set even when the number is left out of the name.
		setPosition(number);
		setOutputName(String.join("_", parts));
	}

	/** The name of the scan the row stands for within its file; a file that is one scan has none. */
	protected String getScanName() {
		// The empty result is dropped by applySettings, so this part adds nothing to the output
		// name.
		return "";
	}

	/** The alias of the scan the row stands for within its file; a file that is one scan has none. */
	protected String getScanAlias() {
		return "";
	}

	/** The id of the row's processing task: its place in the table. */
	public int getTaskId() {
		// This is -1 while the row is not placed, and it counts from 0, unlike getId.
		return index;
	}

	/** The image format of the row's file. */
	public ImageFormat getFormat() {
		return ImageFormat.forFile(file);
	}

	/** Shows how far the row's processing is, in percent. */
	public void setPercent(int percent) {
		progressBar.setProgressValue(percent);
	}

	/** Shows what the row's processing does now. */
	public void setNote(String note) {
		progressBar.setStatusText(note);
	}
}
