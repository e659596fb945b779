package unnamed;

import geometry.Matrix4;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A project of the timeline: its name and file, its date, the items (bars, periods, entries) it
 * holds, the camera mode and start matrix of its sequence, its root page, and whether it is
 * active, locked or loaded.
 * (Its position matrix, listener, update and write take classes not in the build yet.)
 */
public class Project {

	private String name = "";
	private String path;
	private final Calendar calendar = Calendar.getInstance();
	private final List<Object> items = new ArrayList<>();
	private final List<Object> periods = new ArrayList<>();
	private final List<Entry2> entries = new ArrayList<>();
	private Entry2 selectedItem;
	private CameraMode cameraMode;
	private final Matrix4 startMatrix = new Matrix4();
	private PageView root;
	private boolean active = true;
	private boolean locked;
	private boolean loaded;

	public Project() {
		// The start is the identity, so a sequence given no start begins untransformed.
		startMatrix.setIdentity();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The project's file. */
	public String getPath() {
		return path;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public PageView getRoot() {
		return root;
	}

	public CameraMode getCameraMode() {
		return cameraMode;
	}

	public void setCameraMode(CameraMode cameraMode) {
		this.cameraMode = cameraMode;
	}

	/** The matrix the sequence starts from. */
	public Matrix4 getStartMatrix() {
		// The live matrix is returned; changing it changes the project's start.
		return startMatrix;
	}

	/** The items of the sequence. */
	public List<Object> getItems() {
		return items;
	}

	public void addItems(List<?> newItems) {
		items.addAll(newItems);
	}

	/** The periods of the project. */
	public List<Object> ah() {
		return periods;
	}

	/** 1 when the project holds time entries, else 0. */
	public int getType() {
		// Only entries decide the type; items and periods do not.
		return entries.isEmpty() ? 0 : 1;
	}

	/** The entry saved last. */
	public Object getSelectedItem() {
		return selectedItem;
	}

	/** Keeps the entry (once) and makes it the selected one. */
	public void saveEntry(Entry2 entry) {
		// contains compares with equals: an equal entry already kept is not added again, yet the
		// new one still becomes selected.
		if (!entries.contains(entry)) {
			entries.add(entry);
		}
		selectedItem = entry;
	}

	/** The thumbnails of the project. */
	private final List<ThumbnailInfo> thumbnailInfos = new ArrayList<>();

	public List<ThumbnailInfo> getThumbnailInfos() {
		return thumbnailInfos;
	}

	/**
	 * Writes the document to a file (ActionDispatcher.exportToFile; the form of NamedPart.write): the
	 * {@code header} line, its name behind {@code namePrefix}, its file (relative to {@code origin},
	 * else to {@code folder}, when one is given; empty when it has none), its date, and whether it is
	 * active and locked. {@code subassembly} is taken for the shared form: a document has no parts.
	 */
	public void write(DataWriter out, String header, String namePrefix, java.nio.file.Path folder,
			boolean subassembly, java.nio.file.Path origin) throws java.io.IOException {
		// origin wins over folder; with neither, the stored path is written as it is.
		java.nio.file.Path base = origin != null ? origin : folder;
		String file = path == null ? "" : path;
		if (base != null && path != null) {
			// Both paths are made absolute so relativize compares like with like: the file
			// /a/b/c.x with base /a is written as b/c.x.
			file = base.toAbsolutePath().relativize(java.nio.file.Paths.get(path).toAbsolutePath()).toString();
		}
		// The field order is the file's layout (header, name, file, date, active, locked); a
		// reader must take them in this order.
		out.writeUTF(header);
		out.writeUTF(namePrefix + name);
		out.writeUTF(file);
		// The date is written as milliseconds since the epoch.
		out.writeLong(calendar.getTimeInMillis());
		out.writeBoolean(active);
		out.writeBoolean(locked);
		out.flush();
	}

	/** The task bar among the project's items with the id; null when none has it. */
	public Cell findTaskBar(String id) {
		for (Object item : items) {
			// id must not be null; a bar whose own id is null never matches.
			if (item instanceof Cell bar && id.equals(bar.getId())) {
				return bar;
			}
		}
		return null;
	}

	// --- SequenceEditDialog, TableActionMouseListener: the sequence editor

	/**
	 * A new sequence of the program ({@code owner}): its name, its file ({@code path}, empty until it is
	 * saved), its date ({@code time}, milliseconds) and where it starts ({@code start}); the dialog adds it
	 * to the program's projects when its OK is pressed.
	 */
	public Project(Application2 owner, String name, String path, long time, Matrix4 start) {
		// this() runs first, so the start matrix is the identity before start overwrites it; a
		// null start keeps the identity.
		this();
		this.name = name;
		this.path = path;
		this.calendar.setTimeInMillis(time);
		if (start != null) {
			this.startMatrix.set(start);
		}
	}

	/** Where the sequence starts: its start matrix (the position the sequence dialog sets). */
	public void setPositionMatrix(Matrix4 matrix) {
		this.startMatrix.set(matrix);
	}

	/** Takes the cell out of the sequence's items. */
	public void removeTaskBar(Cell bar) {
		// Only the first equal cell is removed; a cell not held leaves the items unchanged.
		items.remove(bar);
	}

	// --- (MenuBuilder's last project item, {@code update(null, true)}; its 002 twin is
	// Callback.apply(target, enabled))

	/** Updates the project with the entry (the selected one stays when null), making it active or not. */
	public void update(Entry2 entry, boolean active) {
		// A null entry keeps the selection, but the active flag is set either way.
		if (entry != null) {
			this.selectedItem = entry;
		}
		this.active = active;
	}

	// --- DocumentDockable shows a document of the project when it is given none

	/** The entry of the project to show: the latest one added where {@code latest}, else the first; null where it holds none. */
	public EntryCloser chooseDocument(boolean latest) {
		EntryCloser chosen = null;
		for (Object item : items) {
			if (item instanceof EntryCloser entry) {
				chosen = entry;
				// Only EntryCloser items count: with latest the loop runs to the end so the last
				// one wins, else it stops at the first.
				if (!latest) {
					break;
				}
			}
		}
		return chosen;
	}
}
