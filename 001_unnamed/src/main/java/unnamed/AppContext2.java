package unnamed;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * The context of the running program: its main frame, the windows that are open, the key
 * handlers, the views that draw, and the display settings (shadow, adjustment, mouse zoom). A
 * setting set with {@code store} true is also kept in the properties, where the settings
 * panels read it back.
 */
public class AppContext2 extends Application2 {

	/**
	 * The context made last; each construction replaces it, so getInstance and current return the
	 * newest one.
	 */
	private static AppContext2 instance;

	private Environment environment;
	private final List<Window> windows = new ArrayList<>();
	private final List<AudioSource> audioSources = new ArrayList<>();

	private double blur;
	private float opacity;
	private boolean shadowEnabled;
	private int distance;
	private int offset;
	private int spread;
	private int radius;
	private float strength;
	private boolean featureEnabled;
	private int level;
	private int blockSize;
	private int gain;
	private double weight;

	/** Makes the context of the program with its main frame; it becomes the current one. */
	public AppContext2(JFrame frame) {
		// Each context gets a property map of its own, made here.
		super(frame, new PropertyMap(), false);
		// Set only after the superclass constructor returns, so code run from that constructor
		// still sees the previous context, or null.
		instance = this;
	}

	/** Makes the context of a program that has no main frame yet (the launcher's front end). */
	public AppContext2() {
		// With no frame, the endpoint's call returns false and lock records the window but
		// disables nothing.
		this(null);
	}

	/** What the program's windows and panels are handed. */
	public Environment getEnvironment() {
		// Made on the first call and kept, so there is one Environment per context from then on.
		if (environment == null) {
			environment = new Environment(this);
		}
		return environment;
	}

	/**
	 * What this running copy offers to a later start: the options of that start are taken when
	 * this copy has a main frame, which then comes to the front.
	 */
	public RemoteClient.Endpoint endpoint() {
		return new FrontEndpoint(this);
	}

	static class FrontEndpoint implements RemoteClient.Endpoint {

		private final AppContext2 context;

		FrontEndpoint(AppContext2 context) {
			this.context = context;
		}

		@Override
		public boolean call(Map<String, String> options) {
			JFrame frame = context.getFrame();
			// Without a main frame this copy takes no options: false is returned and nothing is
			// brought forward.
			if (frame == null) {
				return false;
			}
			Log.log.info("options of a later start: " + options);
			// toFront runs later on the event dispatch thread, so true is returned before the
			// frame has moved.
			EventQueue.invokeLater(frame::toFront);
			return true;
		}
	}

	/** @return the current context, null before the program has made one */
	public static AppContext2 getInstance() {
		return instance;
	}

	public static AppContext2 current() {
		return instance;
	}

	public void registerWindow(Window window) {
		// A window registered twice is listed once, so one unregisterWindow removes it.
		if (!windows.contains(window)) {
			windows.add(window);
		}
	}

	/** The registered window that is active, when it is an application window; null otherwise. */
	public AppContext5 getActiveContext() {
		// The first active registered window that is an AppContext5; other active windows are
		// passed over.
		for (Window window : windows) {
			if (window.isActive() && window instanceof AppContext5 context) {
				return context;
			}
		}
		return null;
	}

	public void unregisterWindow(Window window) {
		windows.remove(window);
	}

	/** The handler receives the key presses of the program (through the program's bus). */
	public void addKeyHandler(KeyHandler handler) {
		EventBus.getInstance().register(handler);
	}

	public void removeKeyHandler(KeyHandler handler) {
		EventBus.getInstance().unregister(handler);
	}

	public void registerKeyHandler(KeyHandler handler) {
		addKeyHandler(handler);
	}

	public void unregisterKeyHandler(KeyHandler handler) {
		removeKeyHandler(handler);
	}

	/** Takes in the view the visited item draws with. */
	public void visit(Visitable visitable) {
		AudioSource source = visitable.getPayload();
		// A null payload is skipped, and a source visited again is kept once.
		if (source != null && !audioSources.contains(source)) {
			audioSources.add(source);
		}
	}

	/** The views that draw with the current settings. */
	public List<AudioSource> getAudioSources() {
		// The live list, not a copy: a caller that changes it changes the context's views.
		return audioSources;
	}

	/**
	 * With store false the field changes for this run only and the properties keep their old
	 * value.
	 */
	private void store(String key, Object value, boolean store) {
		if (store) {
			getProperties().set(key, value);
		}
	}

	public int getBlur() {
		// Blur is kept as a double so setBlurAmount keeps its fraction; here it rounds half up:
		// 2.5 gives 3, -2.5 gives -2.
		return (int) Math.round(blur);
	}

	public void setBlur(int blur, boolean store) {
		this.blur = blur;
		// The int is widened first, so both blur setters put a Double under "shadow.blur".
		store("shadow.blur", this.blur, store);
	}

	public void setBlurAmount(double blur, boolean store) {
		this.blur = blur;
		store("shadow.blur", blur, store);
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity, boolean store) {
		this.opacity = opacity;
		store("shadow.opacity", opacity, store);
	}

	public boolean isShadowEnabled() {
		return shadowEnabled;
	}

	/** @param enabled 1 to cast shadows, 0 not to */
	public void setShadowEnabled(int enabled, boolean store) {
		// Any nonzero value enables, -1 or 2 as well as 1; the property holds a boolean, not the
		// int.
		this.shadowEnabled = enabled != 0;
		store("shadow.enabled", shadowEnabled, store);
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance, boolean store) {
		this.distance = distance;
		store("shadow.distance", distance, store);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset, boolean store) {
		this.offset = offset;
		store("shadow.offset", offset, store);
	}

	public int getSpread() {
		return spread;
	}

	public void setSpread(int spread, boolean store) {
		this.spread = spread;
		store("shadow.spread", spread, store);
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius, boolean store) {
		this.radius = radius;
		store("adjust.radius", radius, store);
	}

	public float getStrength() {
		return strength;
	}

	public void setStrength(float strength, boolean store) {
		this.strength = strength;
		store("adjust.strength", strength, store);
	}

	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	/** @param enabled 1 to apply the adjustment, 0 not to */
	public void setFeatureEnabled(int enabled, boolean store) {
		// Any nonzero value enables, and the property holds a boolean.
		this.featureEnabled = enabled != 0;
		store("adjust.enabled", featureEnabled, store);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level, boolean store) {
		this.level = level;
		store("adjust.level", level, store);
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize, boolean store) {
		this.blockSize = blockSize;
		store("adjust.blockSize", blockSize, store);
	}

	public int getGain() {
		return gain;
	}

	/** The gain weighted by the adjustment weight. */
	public double getGainLevel() {
		// Example: gain 10 and weight 0.5 give 5.0; weight starts at 0, so before setWeight this
		// is 0.
		return gain * weight;
	}

	public void setGain(int gain, boolean store) {
		this.gain = gain;
		store("adjust.gain", gain, store);
	}

	public void setWeight(double weight, boolean store) {
		this.weight = weight;
		store("adjust.weight", weight, store);
	}

	/**
	 * The zoom settings have no field here and are always written to the properties.
	 */
	public void setZoomSpeed(int speed) {
		getProperties().set("mouse.zoomSpeed", speed);
	}

	public void setZoomInverted(boolean inverted) {
		getProperties().set("mouse.zoomInverted", inverted);
	}

	public void setZoomSpeed3D(int speed) {
		getProperties().set("mouse.zoomSpeed3D", speed);
	}

	public void setZoomInverted3D(boolean inverted) {
		getProperties().set("mouse.zoomInverted3D", inverted);
	}

	/** The views of the given kind among those that draw with the current settings. */
	public List<AudioSource> getSourcesByView(ViewType viewType) {
		List<AudioSource> views = new ArrayList<>();
		for (AudioSource source : audioSources) {
			// The result is a new list in the order the views were visited.
			if (source.getViewType() == viewType) {
				views.add(source);
			}
		}
		return views;
	}

	private final ViewManager viewManager = new ViewManager();

	/** What keeps the program's detail views laid out. */
	public ViewManager getViewManager() {
		return viewManager;
	}

	/** A dialog of the program opens: it is one of the program's windows and receives the key presses. */
	public <T extends Window & KeyHandler> void attach(T dialog) {
		registerWindow(dialog);
		// Registered as a window before it takes keys; detach undoes the steps in the reverse
		// order.
		registerKeyHandler(dialog);
	}

	/** A dialog of the program closes: it no longer receives the key presses nor counts among the windows. */
	public <T extends Window & KeyHandler> void detach(T dialog) {
		unregisterKeyHandler(dialog);
		unregisterWindow(dialog);
	}

	/** A file dialog is about to open over the program: the menus and popups still open close first. */
	public void beforeFileDialog() {
		// Clearing the selected path closes every open menu and popup menu, so none stays over the
		// dialog.
		javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/** The pointer entered a view that takes keys (the planning view): it receives the key presses. */
	public void onEnter(KeyHandler view) {
		addKeyHandler(view);
	}

	/** The pointer left the view: it no longer receives the key presses. */
	public void onExit(KeyHandler view) {
		removeKeyHandler(view);
	}

	/** The folder the mods are backed up into when they move: "backup" in the session's data folder. */
	public java.io.File getBackup() {
		return Session2.getInstance().dataDirectory().resolve("backup").toFile();
	}

	/** A move of the mods folder that backs the old files up into the backup folder. */
	public Migration getMigration() {
		return new Migration(getBackup());
	}

	/** The views open in the program's windows that a recording can be taken of (see {@link AudioManager}). */
	public java.util.Collection<AudioDevice> getDevices() {
		return AudioManager.getInstance().getDevices();
	}

	/** The shared folder of documents, made on first use. */
	private FolderModel folderModel;

	/**
	 * The shared folder of documents, validated in the mode the settings name ({@code validationMode}, a
	 * {@link ValidationMode} by name; {@code DEFAULT} when they name none), made on first use.
	 */
	public FolderModel getFolderModel() {
		if (folderModel == null) {
			// The name is upper-cased before valueOf, so a lower-case name is accepted. A name
			// that is no constant throws IllegalArgumentException and leaves the field null, so
			// the next call tries again.
			String mode = getSettings().get("validationMode", String.class, ValidationMode.DEFAULT.name());
			folderModel = new FolderModel(ValidationMode.valueOf(mode.toUpperCase()), AppPaths.getInstance(),
					new ProjectInfo(java.util.Map.of()), EventBus.getInstance());
		}
		return folderModel;
	}

	/** The records of the shared documents: the bus's. */
	public RecordList getRepository() {
		return EventBus.getInstance().getRecords();
	}

	/** The editor the program works in; none while no editor is open (no class of the build is one yet). */
	private EditorContext workspace;

	public EditorContext getWorkspace() {
		return workspace;
	}

	// --- The program's import of files

	private ImportModel importModel;

	/** The program's import of files (the import dialog's table), made on first use; the local copies go to the session's folder of them. */
	public ImportModel getImportModel() {
		if (importModel == null) {
			importModel = new ImportModel(java.nio.file.Paths.get(Session2.getInstance().getIgnorePath()));
		}
		return importModel;
	}

	// A window that works on the project locks the main window meanwhile.

	private final List<Window> lockers = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The main window takes no input until the window unlocks it. */
	public void lock(Window window) {
		// A window that locks twice is listed once, so one unlock releases it.
		if (!lockers.contains(window)) {
			lockers.add(window);
		}
		// Without a main frame the lock is still recorded; only the disabling is skipped.
		if (getFrame() != null) {
			getFrame().setEnabled(false);
		}
	}

	/** The window no longer locks the main window; it takes input again when no window locks it. */
	public void unlock(Window window) {
		lockers.remove(window);
		// The frame is enabled again only when the last locker unlocks. The copy-on-write list
		// keeps the count right when windows lock and unlock from different threads.
		if (lockers.isEmpty() && getFrame() != null) {
			getFrame().setEnabled(true);
		}
	}

	/** Shows a job's report: the summary, and the details below it. */
	public void showReport(Window parent, Messages title, Messages summary, String details) {
		show(summary, title, details);
	}

	/** The watcher of the shared folder's documents, made on first use. */
	private FileValidationWatcher validationWatcher;

	public FileValidationWatcher getValidationWatcher() {
		if (validationWatcher == null) {
			try {
				// On an IOException the error is logged and null is returned; the next call tries
				// again.
				validationWatcher = new FileValidationWatcher(this);
			} catch (java.io.IOException e) {
				Log.log.error(Log.describe(e));
			}
		}
		return validationWatcher;
	}

	// The tracker of the jobs the program runs in the background (an import), made on first use.
	private TaskTracker taskTracker;

	/**
	 * Synchronized, so two threads asking at once get one tracker.
	 */
	public synchronized ProgressReporter getTaskTracker() {
		if (taskTracker == null) {
			taskTracker = TaskTracker.startTask(null);
		}
		return taskTracker;
	}

	// --- The table of shared files

	private EntryTable entryTable;

	/** The table of the shared files (the import settings dialog's), made on first use over the bus and the program's folders. */
	public synchronized EntryTable getEntryTable() {
		if (entryTable == null) {
			entryTable = new EntryTable(EventBus.getInstance(), AppPaths.getInstance());
		}
		return entryTable;
	}

	// The view settings the settings dialog hands on: the scale of the
	// views, the distance (the same setting as setDistance(int, boolean)), height and width its sliders set.
	private double viewScale = 1.0;
	private double viewHeight;
	private double viewWidth;

	public void setScale(double scale, boolean store) {
		this.viewScale = scale;
		store("view.scale", scale, store);
	}

	/** Takes up a scale read back from the saved settings. */
	public void restoreScale(double scale, boolean store) {
		setScale(scale, store);
	}

	public void setDistance(double distance, boolean store) {
		// Rounds to the int setter's key: 2.5 stores 3 under "shadow.distance" as an Integer.
		setDistance((int) Math.round(distance), store);
	}

	public void setHeight(double height, boolean store) {
		this.viewHeight = height;
		store("view.height", height, store);
	}

	public void setWidth(double width, boolean store) {
		this.viewWidth = width;
		store("view.width", width, store);
	}

	/** The quality the views are drawn in (the program's graphics settings). */
	public QualityLevel getRenderQuality() {
		return GraphicsSettings.getQuality();
	}

	/** The view of the docked panel; null while no panel or view is there. */
	public DockView getActiveView() {
		DockablePanel panel = AppContext3.getInstance().getDockablePanel();
		return panel == null ? null : panel.getView();
	}

	/** A path as shown to the user: absolute and without "." or ".." parts. */
	public String toDisplayPath(java.nio.file.Path path) {
		// A null path gives null, not a string.
		return path == null ? null : path.toAbsolutePath().normalize().toString();
	}

	// The scan dialog: the scan path, its views and the program's result table

	private ViewObserver viewObserver;
	private final List<AudioDevice> scanViews = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** What tells the scan views which scan document is opened; made once. */
	public synchronized ViewObserver getViewObserver() {
		if (viewObserver == null) {
			viewObserver = new ViewObserver();
		}
		return viewObserver;
	}

	/** The path of the scan shown, kept in the properties ({@code scan.path}) as the other settings. */
	public void setPath(java.nio.file.Path path) {
		// Always stored, whatever the store flag of the other setters.
		store("scan.path", path == null ? null : path.toString(), true);
	}

	/** Registers a scan view: it draws while its dialog is open (see {@link #dialogClosed()}). */
	public void registerView(AudioDevice view) {
		// A null view or one already listed is skipped. The copy-on-write list lets dialogClosed
		// iterate while views register.
		if (view != null && !scanViews.contains(view)) {
			scanViews.add(view);
		}
	}

	/** The scan dialog closed: its registered views stop drawing and are let go. */
	public void dialogClosed() {
		for (AudioDevice view : scanViews) {
			view.setViewerActive(false);
		}
		scanViews.clear();
	}

	/** The result table shown in the program's open windows; null where none shows one. */
	public ResultTable getResultTable() {
		// Window.getWindows lists every window of the program, registered or not; a hidden but
		// displayable window counts, and the first table found wins.
		for (Window window : Window.getWindows()) {
			if (window.isDisplayable()) {
				ResultTable table = findResultTable(window);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}

	private static ResultTable findResultTable(java.awt.Container container) {
		// Depth first in component order, so the first table in that order is returned.
		for (java.awt.Component component : container.getComponents()) {
			if (component instanceof ResultTable table) {
				return table;
			}
			if (component instanceof java.awt.Container child) {
				ResultTable table = findResultTable(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}

	/** The rows of the result table (null where no window shows one). */
	public org.jdesktop.swingx.treetable.TreeTableModel getTableData() {
		ResultTable table = getResultTable();
		return table == null ? null : table.getTreeTableModel();
	}

	/** The names of the result table's columns, which its rows can be filtered by (none without a table). */
	public String[] getNames() {
		ResultTable table = getResultTable();
		if (table == null) {
			// An empty array, never null, when no table is shown.
			return new String[0];
		}
		String[] names = new String[table.getColumnCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = table.getColumnName(i);
		}
		return names;
	}
}
