package unnamed;

import javax.swing.JFrame;

/**
 * The editing context of the program: its main window, the stored entity the user works
 * in, the scene node the editor works on and the item last selected.
 */
public class AppContext3 {

	/**
	 * The context made last; each construction replaces it.
	 */
	private static AppContext3 instance;

	private final JFrame window;
	private final EntityLoader session;
	private Node4 node;
	private Object activeNode;
	/**
	 * Made once per context in the default locale. Example: 3.14159 shows as 3.142, and 2.0 as 2.
	 */
	private final java.text.NumberFormat format = lengthFormat();

	/** The format lengths are shown with in this context: up to three decimals in the user's locale. */
	private static java.text.NumberFormat lengthFormat() {
		java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(3);
		return format;
	}

	public java.text.NumberFormat getFormat() {
		return format;
	}

	/** Makes the editing context; it becomes the current one. */
	public AppContext3(JFrame window, EntityLoader session) {
		this.window = window;
		this.session = session;
		instance = this;
	}

	/** @return the current context, null before the program has made one */
	public static AppContext3 getInstance() {
		return instance;
	}

	public static AppContext3 get() {
		return instance;
	}

	public static AppContext3 current() {
		return instance;
	}

	public static AppContext3 getCurrent() {
		return instance;
	}

	public JFrame getWindow() {
		return window;
	}

	public EntityLoader getSession() {
		return session;
	}

	/** Makes the item the selected one. */
	public void select(Object item) {
		activeNode = item;
		// Only this overload tells the selection views; select with a tool, reset and setMode
		// change the item without telling them.
		tellViews(item);
	}

	/** Selects the item for a tool: the tool starts on it (on nothing when the item is null). */
	public void select(Tool tool, Object item) {
		activeNode = item;
		tool.start(item, null);
	}

	/** @return the item last selected in the current context, or null */
	public static Object getActiveNode() {
		return instance != null ? instance.activeNode : null;
	}

	public Node4 getNode() {
		return node;
	}

	/** @return the node the current context works on, or null */
	public static Node4 getCurrentNode() {
		return instance != null ? instance.node : null;
	}

	/** Lets go of the selected item (a pick starts anew) and redraws the views. */
	public void reset() {
		activeNode = null;
		refreshViews();
	}

	/** Redraws the views of the main window. */
	public void refreshViews() {
		window.repaint();
	}

	/** The item kind tools work on unless told otherwise: the item last selected, when it is one. */
	public Plugin getDefaultPlugin() {
		return activeNode instanceof Plugin plugin ? plugin : null;
	}

	/** The session of the user's profile, whose folder keeps the profile's own settings. */
	public Session2 getProfile() {
		return Session2.getInstance();
	}

	/**
	 * @return the document the current context works in: the document of its node, else the scene
	 *         root of its session; null before the program has made a context
	 */
	public static Document2 getCurrentDocument() {
		if (instance == null) {
			// Before any context there is no document to give.
			return null;
		}
		// The node's document comes first; the session's scene root is used only while no node is
		// set.
		if (instance.node != null) {
			return instance.node.getDocument();
		}
		return instance.session != null ? instance.session.getSceneRoot() : null;
	}

	private Itinerary itinerary;

	/** A layer for a task bar that shows the graphic (a place). */
	public NodeContent createContent(Graphic graphic) {
		return new NodeContent(graphic);
	}

	/** A task bar changed: the views are drawn again. */
	public void fireChanged(TaskBar bar) {
		refreshViews();
	}

	/** The trips of this context's calendar (made on first use, owned by the program's event bus). */
	public synchronized Itinerary getItinerary() {
		if (itinerary == null) {
			itinerary = new Itinerary(EventBus.getInstance());
		}
		return itinerary;
	}

	/** The frame the geometry is placed in: its own, else the scene's (no turn, no move). */
	public static Transform transformOf(Geometry3 geometry) {
		// A new Transform on each call where neither the geometry nor its frame is there.
		return geometry != null && geometry.getFrame() != null ? geometry.getFrame() : new Transform();
	}

	/** The actor being worked on: the active node where it is one. */
	public static Actor getCurrentActor() {
		Object node = getActiveNode();
		// Null both before a context exists and while the selected item is no Actor.
		return node instanceof Actor ? (Actor) node : null;
	}

	private final ActionRegistry actionRegistry = new ActionRegistry();

	/** The context's named sets of context-menu actions. */
	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	// --- the item editor's hooks: overlays drawn over the views, listeners of scene events, the editing mode

	private final java.util.List<Overlay> overlays = new java.util.ArrayList<>();
	private final java.util.List<Searchable> listeners = new java.util.ArrayList<>();
	private EditorEvent mode;

	/** An overlay the views draw over their scene. */
	public void addOverlay(Overlay overlay) {
		if (!overlays.contains(overlay)) {
			overlays.add(overlay);
		}
	}

	/** A listener of the scene's events. */
	public void addListener(Searchable listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Switches the editing mode, acting on the given item (none: the selection is let go); the views follow. */
	public void setMode(EditorEvent mode, Object target) {
		this.mode = mode;
		this.activeNode = target;
		refreshViews();
	}

	/** The camera solver the program works with: the active session's. */
	public CameraSolver getSolver() {
		return ActiveSession.getSolver();
	}

	/** The view context of the row: the view its document is shown in, when that view solves one. */
	public static CameraSolver solverFor(DetailedRow row) {
		Camera camera = App.findCamera(row.getDocument());
		return camera instanceof CameraSolver solver ? solver : null;
	}

	/** A listener of item changes: the program keeps them (Application2, as the control panel's views are). */
	public void addItemChangeListener(ItemChangeListener listener) {
		Application2.getInstance().addItemChangeListener(listener);
	}

	/** The folder files are opened from: the program's working folder. */
	public static java.nio.file.Path getInputDir() {
		return AppContext.getInstance().getWorkingDir();
	}

	/** The camera the user works with: the workspace's. */
	public static Camera getActiveCamera() {
		return App.getInstance().getCamera();
	}

	/**
	 * The views of the library to choose from: the active camera's own view and, where asked, the
	 * one selected when it is another; none without a camera.
	 */
	public static LibraryItem[] getItems(boolean withSelected) {
		Camera camera = getActiveCamera();
		if (camera == null)
			return new LibraryItem[0];
		LibraryItem own = camera.getDefaultItem();
		LibraryItem current = camera.getCurrentItem();
		// Example: with withSelected true and a current view unlike the own one, two entries come
		// back, own first; otherwise only the own one.
		if (withSelected && current != null && !current.sameAs(own))
			return new LibraryItem[] { own, current };
		return new LibraryItem[] { own };
	}

	/** The view selected: the item last selected, else the active camera's own view; null without either. */
	public LibraryItem getSelectedItem() {
		if (activeNode instanceof LibraryItem item)
			return item;
		Camera camera = getActiveCamera();
		return camera != null ? camera.getDefaultItem() : null;
	}

	// The placement chosen by default and the projection shown.

	private placement.Projection projection;

	/** The document the program works on (the import dialog edits its placement). */
	public static Document3 getActive() {
		return DocumentStore.getCurrent();
	}

	/** The placement chosen when none is given: the active camera's own view, null without a camera. */
	public LibraryItem getDefaultItem() {
		Camera camera = getActiveCamera();
		return camera != null ? camera.getDefaultItem() : null;
	}

	/** The coordinate system positions are shown in; null: the scene's own. */
	public placement.Projection getProjection() {
		return projection;
	}

	public void setProjection(placement.Projection projection) {
		this.projection = projection;
	}

	/**
	 * The program document that is open (the one
	 * {@link Document2#getDescriptor()} gives too); null while none is.
	 */
	public static Document3 getDocument() {
		return DocumentStore.getCurrent();
	}

	/** The view the user works in: the capture view that holds the keyboard focus; null where none does. */
	public static CaptureArea getActiveView() {
		java.awt.Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (focus instanceof CaptureArea area) {
			return area;
		}
		// getAncestorOfClass walks up the parents, so focus on a child inside a capture view still
		// finds that view.
		return focus != null ? (CaptureArea) javax.swing.SwingUtilities.getAncestorOfClass(CaptureArea.class, focus) : null;
	}

	/**
	 * The camera settings of the view the user works in (see
	 * {@link Capturable#getViewSettings()}); empty where that view has none.
	 */
	public PropertyMap getViewSettings() {
		CaptureArea view = getActiveView();
		// A new, empty map on each call where the view has none; changes made to it are kept
		// nowhere.
		return view instanceof Capturable capturable ? capturable.getViewSettings() : new PropertyMap();
	}

	// The views told when the selection changes (the detail window's table).

	private final java.util.List<Closeable> selectionViews = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The view is told of each item selected from now on. */
	public void register(Closeable view) {
		if (!selectionViews.contains(view)) {
			selectionViews.add(view);
		}
	}

	private void tellViews(Object item) {
		// Nothing is built when no view is registered.
		if (selectionViews.isEmpty()) {
			return;
		}
		SelectionEvent event = new SelectionEvent(SelectionEventType.SELECTION_CHANGED,
				item != null ? java.util.Set.of(item) : java.util.Set.of());
		for (Closeable view : selectionViews) {
			view.onSelectionEvent(event);
		}
	}

	/**
	 * The entries queued on the program's bus: all of them, or with
	 * {@code all} false those still waiting (the first one plays).
	 */
	public java.util.List<NamedEntry> getEntries(boolean all) {
		java.util.List<NamedEntry> queue = EventBus.getInstance().getQueue();
		// The isEmpty test is needed: subList(1, 0) on an empty queue would throw. Either way the
		// caller gets a copy.
		return all || queue.isEmpty() ? new java.util.ArrayList<>(queue) : new java.util.ArrayList<>(queue.subList(1, queue.size()));
	}

	// A run of changes: the views are redrawn once, when the outermost run ends.

	private int changeDepth;

	public synchronized void begin() {
		changeDepth++;
	}

	public synchronized void end() {
		// Example: begin, begin, end leaves depth 1 and draws nothing, and the next end draws
		// once. An end without a begin does nothing, since the depth never goes below 0.
		if (changeDepth > 0 && --changeDepth == 0) {
			refreshViews();
		}
	}

	/** The settings the program runs under: the profile of the current context. */
	public static Session2 getSettings() {
		// Throws NullPointerException before a context has been made.
		return getInstance().getProfile();
	}

	// The docked settings panel: it registers itself when made.
	private DockablePanel dockablePanel;

	public void register(DockablePanel panel) {
		// Replaces any panel registered before; only the last is kept.
		this.dockablePanel = panel;
	}

	/** The docked panel registered last; null while none is made. */
	public DockablePanel getDockablePanel() {
		return dockablePanel;
	}

	/** The optimizers the program fits shapes with: the fit of balls. */
	public static java.util.List<AbstractOptimizer> getOptimizers() {
		java.util.List<AbstractOptimizer> optimizers = new java.util.ArrayList<>();
		optimizers.add(new SphereOptimizer());
		return optimizers;
	}

	/**
	 * Shows a window of the program, centred on the component given (null: on the
	 * program's main window).
	 */
	public void show(java.awt.Window dialog, java.awt.Component owner) {
		// With no owner and no main window, setLocationRelativeTo(null) centres the dialog on the
		// screen.
		dialog.setLocationRelativeTo(owner != null ? owner : window);
		dialog.setVisible(true);
	}

	/** The scene the context works in: the scene root of its session (none without one). */
	public Document2 getScene() {
		return session != null ? session.getSceneRoot() : null;
	}

	/**
	 * Whether the selection entries are offered: always, or, where a view is needed,
	 * while the program has a view's camera to select with (as the twin's App.isReady).
	 */
	public boolean isSelectionEnabled(boolean viewNeeded) {
		// Example: with viewNeeded false this is always true; with true it depends on the solver.
		return !viewNeeded || getSolver() != null;
	}

	/**
	 * The open document as the publishing dialog sees it: the folder of the
	 * active project document, and the folder last published into (none yet: null); null without one.
	 */
	public Document getActiveDocument() {
		Document3 active = getActive();
		if (active == null) {
			return null;
		}
		java.nio.file.Path published = core.AppSettings.getInstance().getPublishDirectory();
		// The parent of the last published path, not the path itself.
		return new Document(active.getDirectory(), published != null ? published.getParent() : null);
	}

	// The project's stations and scans, as App holds them (the 001 twin's calls).

	/** Whether the program shows stations of other projects: App has some. */
	public static boolean showsForeignStations() {
		return App.isForeignStationsEnabled();
	}

	/** The project's stations; {@code includeForeign}: those of other projects too. */
	public java.util.List<view.Actor> getStations(boolean includeForeign) {
		return App.getInstance().getStations(includeForeign);
	}

	/** The project's scans (one per station); {@code includeForeign}: those of other projects too. */
	public java.util.List<Scan> getAllStations(boolean includeForeign) {
		return App.getInstance().getScans(includeForeign);
	}

	/**
	 * The place at the path: the entries (image files, as
	 * {@link ImageFileFilter} keeps them) that lie in the folder there, by name; null where the
	 * path names no folder.
	 */
	public NavigationAction lookup(String path) {
		java.io.File folder = new java.io.File(path);
		// listFiles returns null where the path is no folder or cannot be read, which is passed on
		// as null.
		java.io.File[] files = folder.listFiles(new ImageFileFilter());
		if (files == null) {
			return null;
		}
		// Files sort by their path names, so the order does not change between calls.
		java.util.Arrays.sort(files);
		java.util.List<EntryCloser> entries = new java.util.ArrayList<>();
		for (java.io.File file : files) {
			// Only regular files become entries, even where the filter lets folders through.
			if (file.isFile()) {
				entries.add(new EntryCloser(file.toPath()));
			}
		}
		return new NavigationAction(entries);
	}
}
