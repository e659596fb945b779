package unnamed;

import geom.Point4;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * What the user works on now: the document, its scene and view, the camera solver, the selected
 * row, the tree views that show it, and the tool that runs on it (started with a callback that
 * takes the tool's result).
 * (Its item lists, default item, settings, marker size and session description are of classes
 * not in the build yet.)
 */
public class ActiveSession {

	private final java.text.NumberFormat settings = lengthFormat();

	/** The format lengths are shown with in this session: up to three decimals in the user's locale. */
	private static java.text.NumberFormat lengthFormat() {
		java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance();
		// Example: 1234.56789 shows as 1,234.568 in an English locale.
		format.setMaximumFractionDigits(3);
		return format;
	}

	public java.text.NumberFormat getSettings() {
		return settings;
	}

	/**
	 * Made on first use and kept for the program's life.
	 */
	private static ActiveSession instance;

	private Document2 document;
	private Scene2 scene;
	private MapView view;
	private CameraSolver solver;
	private DetailedRow row;
	private final List<TreeView> views = new ArrayList<>();
	private Tool tool;
	private SceneItem selection;
	private Function<Object, Result> callback;

	/**
	 * Synchronized so two threads cannot make two sessions.
	 */
	public static synchronized ActiveSession getInstance() {
		if (instance == null) {
			instance = new ActiveSession();
		}
		return instance;
	}

	public static ActiveSession get() {
		return getInstance();
	}

	public static Document2 current() {
		return getInstance().document;
	}

	public static Document2 getDataObject() {
		return getInstance().document;
	}

	public static Scene2 getScene() {
		return getInstance().scene;
	}

	public Scene2 getCurrentScene() {
		return scene;
	}

	public static MapView getView() {
		return getInstance().view;
	}

	public static MapView getMapView() {
		return getInstance().view;
	}

	public static CameraSolver getSolver() {
		return getInstance().solver;
	}

	public static CameraSolver currentSolver() {
		return getInstance().solver;
	}

	public CameraSolver getCameraSolver() {
		return solver;
	}

	public static DetailedRow currentRow() {
		return getInstance().row;
	}

	public static DetailedRow getCurrentRow() {
		return getInstance().row;
	}

	/** The frame of a projection: its origin at 0, its axes those of the view's rotation. */
	public static CurveData getBasis(CameraSolver projection) {
		geometry.Transform t = projection.getViewTransform(false);
		CurveData basis = new CurveData();
		// The first three columns of the view transform are the axes; the fourth, its translation,
		// is the origin.
		basis.setAxes(new Vector3(t.m00, t.m10, t.m20), new Vector3(t.m01, t.m11, t.m21), true, true);
		basis.setOrigin(new Point4(t.m03, t.m13, t.m23));
		return basis;
	}

	/** Makes the item the session's selection. */
	public void select(SceneItem item) {
		selection = item;
	}

	/** Shows the session in one more tree view. */
	public void addView(TreeView tree) {
		views.add(tree);
	}

	/** The tool running now (null when none). */
	public static Tool getCurrent() {
		return getInstance().tool;
	}

	/** Runs a tool from the given position; its result goes to the callback when it ends. */
	public synchronized void start(Tool target, Point4 position, Function<Object, Result> callback) {
		// A running tool is cancelled first, so its callback gets no result.
		if (tool != null) {
			stop(true);
		}
		tool = target;
		this.callback = callback;
		// Tool and callback are set before the tool starts, so a stop made during start already
		// sees them.
		target.start(position, null);
	}

	/** Ends the running tool: unless canceled, its result goes to the callback. */
	public synchronized void stop(boolean canceled) {
		Tool t = tool;
		if (t == null) {
			return;
		}
		// Cleared first, so a second stop, even one from the callback, returns at once.
		tool = null;
		if (!canceled && callback != null) {
			// The result is taken before t.stop(), while the tool still runs.
			callback.apply(t.compute());
		}
		callback = null;
		t.stop();
	}

	private final List<ListItem> items = new ArrayList<>();
	private ListItem activeItem;
	private ImportOptions importOptions;

	/** The items of the session's list, in the order they joined it; without scenes when asked. */
	public static ListItem[] getItems(boolean withScenes) {
		ActiveSession session = getInstance();
		synchronized (session) {
			// Copied under the session's lock, so the array holds a consistent set while the list
			// grows.
			return session.items.stream().filter(item -> withScenes || !(item instanceof Scene2)).toArray(ListItem[]::new);
		}
	}

	/** Makes the scene the current one, shown with the import options; it joins the session's items. */
	public synchronized void setScene(Scene2 scene, ImportOptions options) {
		this.scene = scene;
		this.importOptions = options;
		join(scene);
	}

	/** The import options the current scene is shown with. */
	public ImportOptions getImportOptions() {
		return importOptions;
	}

	/** Makes the item the active one; it joins the session's items. */
	public synchronized void setActiveItem(ListItem item) {
		activeItem = item;
		join(item);
	}

	public ListItem getActiveItem() {
		return activeItem;
	}

	/** The item last selected, null when none is. */
	public SceneItem getSelection() {
		return selection;
	}

	private void join(ListItem item) {
		// Each item joins once, in order of first arrival; null is ignored.
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
	}

	/** The folder the session works in: the program's root folder (where the item editor keeps its files too). */
	public Workspace getWorkspace() {
		// A new Workspace on each call.
		return new Workspace(AppRuntime.getSettings().getPaths().getRootDir());
	}

	/** The session the user works in. */
	public static ActiveSession getSession() {
		return getInstance();
	}

	/** The session in one line, for the log: its scene and view. */
	public String describe() {
		Scene2 scene = getCurrentScene();
		MapView view = getView();
		return "scene=" + (scene != null ? scene.getName() : "-") + ", view=" + (view != null ? view.getTitle() : "-");
	}

	/** The size (pixels) of the markers the views draw on selected points. */
	public float markerSize() {
		// Fixed at 8 pixels.
		return 8f;
	}
}
