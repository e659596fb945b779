package unnamed;

import javax.swing.JFrame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's bus: the display switches the graphics settings start from and write back,
 * and the key handlers of the open windows. While a handler is registered the bus receives
 * the key presses of the program and hands each to the handlers, the last registered first,
 * until one has handled it.
 */
public class EventBus implements KeyEventDispatcher {

	private static EventBus instance;

	public static boolean smoothLighting;
	public static boolean antialias;
	public static boolean bloom;
	public static boolean motionBlur;
	public static boolean shadows;
	public static boolean reflections;
	public static boolean particles;
	public static boolean fog;
	public static boolean ambientOcclusion;
	public static boolean depthOfField;
	public static boolean wireframe;
	public static boolean showFps;
	public static boolean softShadows;
	public static boolean cullBackfaces;
	public static boolean hideUi;
	public static boolean pauseOnBlur;
	public static boolean colorBlindMode;
	public static boolean lightShafts;
	public static boolean invertX;
	public static boolean animations;
	public static boolean showMinimap;

	private final List<KeyHandler> handlers = new ArrayList<>();

	public EventBus() {
	}

	/** @return the bus of the program, made on first use */
	public static synchronized EventBus getInstance() {
		// Synchronized, so concurrent first calls still make a single bus. The other static
		// accessors all end here.
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	public static EventBus instance() {
		return getInstance();
	}

	public static EventBus current() {
		return getInstance();
	}

	public static EventBus getBus() {
		return getInstance();
	}

	public void register(KeyHandler handler) {
		// A repeated registration is ignored, so a handler sees each key at most once.
		if (handlers.contains(handler)) {
			return;
		}
		// The bus joins the focus manager only with its first handler and leaves with its last, so
		// it is installed at most once.
		if (handlers.isEmpty()) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		}
		handlers.add(handler);
	}

	public void unregister(Object handler) {
		// Unregistering a handler that is not registered changes nothing.
		if (handlers.remove(handler) && handlers.isEmpty()) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only presses are handled; typed and released keys return false and pass through AWT as
		// usual.
		if (event.getID() != KeyEvent.KEY_PRESSED) {
			return false;
		}
		// Walking from the end gives the last registered handler the first chance. Returning true
		// marks the event as dispatched, so no other handler and no focused component sees it.
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i).handleKey(event)) {
				return true;
			}
		}
		return false;
	}

	/** The values the input settings are kept under (speeds of the mouse, scrolling, rotation, moves). */
	private final PropertyMap registry = new PropertyMap();

	public PropertyMap getRegistry() {
		return registry;
	}

	/** Sets the mouse speed; with {@code save}, the settings file is written at once. */
	public void setMouseSpeed(double speed, boolean save) {
		setSpeed("mouseSpeed", speed, save);
	}

	public void setScrollSpeed(double speed, boolean save) {
		setSpeed("scrollSpeed", speed, save);
	}

	public void setRotationSpeed(double speed, boolean save) {
		setSpeed("rotationSpeed", speed, save);
	}

	public void setMoveSpeed(double speed, boolean save) {
		setSpeed("moveSpeed", speed, save);
	}

	private void setSpeed(String key, double speed, boolean save) {
		// Only the in-memory value changes unless save is set; then the whole settings file is
		// written with this bus.
		registry.put(key, speed);
		if (save) {
			GraphicsSettings.saveSettingsToFile(this);
		}
	}

	/** The main frame of the program, null before there is one. */
	public JFrame getFrame() {
		Environment environment = Environment.getInstance();
		// Null before an Environment exists as well as before it has a frame.
		return environment == null ? null : environment.getFrame();
	}

	/** The settings values the bus carries (the registry above: speeds, widths, shininess...). */
	public PropertyMap getProperties() {
		// The same map as getRegistry.
		return registry;
	}

	/** Whether the scene is drawn as wireframe. */
	public boolean isWireframe() {
		return wireframe;
	}

	/** Edits an item: its new name is asked for over the main frame; a name given that is not blank is set. */
	public void edit(EditableItem item) {
		// showInputDialog returns null on cancel. A blank answer is ignored too; otherwise the
		// name is stored trimmed.
		Object name = javax.swing.JOptionPane.showInputDialog(getFrame(), item.getTitle(), item.getName());
		if (name != null && !name.toString().isBlank()) {
			item.setName(name.toString().trim());
		}
	}

	/** The handlers of the editor's commands ({@link EditorEvent}) posted to the bus, in the order added. */
	private final List<java.util.function.BiFunction<EditorEvent, Object, Object>> editorHandlers =
			new java.util.concurrent.CopyOnWriteArrayList<>();

	/**
	 * The copy-on-write list lets handlers be added while a request or dispatch is iterating.
	 */
	public void addEditorHandler(java.util.function.BiFunction<EditorEvent, Object, Object> handler) {
		editorHandlers.add(handler);
	}

	/** Asks the handlers about the command: the first answer that is not null, or null where none answers. */
	public Object request(EditorEvent event, Object data) {
		// Order matters: the first handler with a non-null answer wins and later handlers are not
		// asked.
		for (java.util.function.BiFunction<EditorEvent, Object, Object> handler : editorHandlers) {
			Object answer = handler.apply(event, data);
			if (answer != null) {
				return answer;
			}
		}
		return null;
	}

	/** Hands the command and its data to every handler. */
	public void dispatch(EditorEvent event, Object data) {
		// Answers are ignored here; every handler is called.
		for (java.util.function.BiFunction<EditorEvent, Object, Object> handler : editorHandlers) {
			handler.apply(event, data);
		}
	}

	/** Redraws the views of the main frame (when there is one). */
	public void refresh() {
		JFrame frame = getFrame();
		if (frame != null) {
			frame.repaint();
		}
	}

	/** The painters that draw over the views (an editor's overlay), in the order added; each once. */
	private final List<Painter> painters = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addPainter(Painter painter) {
		// A painter added twice is kept once, in the place of its first add.
		if (!painters.contains(painter)) {
			painters.add(painter);
		}
	}

	// --- the calendar window's selection (MainWindow5.handleEntry; the twin of SceneEditor's selectActor/getSelection/attach)

	/** The row new graphics and rows go into; null while none is selected. */
	private DetailedRow current;
	/** The map object picked last; null when none is. */
	private MapView picked;

	/** Selects the map object: a row becomes the current row, any object the one picked last. */
	public void addMap(MapView view) {
		// A row becomes both current and picked. Any other view becomes only the picked one and
		// leaves the current row as it was.
		if (view instanceof DetailedRow row) {
			current = row;
		}
		picked = view;
	}

	/** The current row: the one new graphics and rows go into. */
	public DetailedRow getCurrent() {
		return current;
	}

	/** Adds the graphic (or the row) to the target row; {@code done} (may be null) runs after. */
	public void dispatch(MapView item, DetailedRow target, Runnable done) {
		// A Graphic replaces the target's graphic and a row becomes its child. Any other item adds
		// nothing, but done still runs.
		if (item instanceof Graphic graphic) {
			target.setGraphic(graphic);
		} else if (item instanceof DetailedRow row) {
			target.addChild(row);
		}
		if (done != null) {
			done.run();
		}
	}

	/** The listeners of the document model (part two's document and selection events), each once. */
	private final List<model.ModelListener> modelListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addModelListener(model.ModelListener listener) {
		if (!modelListeners.contains(listener)) {
			modelListeners.add(listener);
		}
	}

	/** The controller of the detail views of document records. */
	private DetailListener detailListener;
	/** The records of the shared documents. */
	private final RecordList records = new RecordList();

	/** The controller of the detail views of document records, made on first use. */
	public DetailListener getDetailListener() {
		if (detailListener == null) {
			detailListener = new DetailController();
		}
		return detailListener;
	}

	public RecordList getRecords() {
		return records;
	}

	/** Opens the validation of the record: its view, attached to it and shown. */
	public void openValidation(DocumentRecord record) {
		// The order is create, init, attach to the record, then show, so the view is fully set up
		// before it appears.
		DetailListener listener = getDetailListener();
		DetailView view = listener.createView(ValidationAction.VALIDATION, record);
		listener.initView(view);
		records.attach(record, view);
		listener.showView(view);
	}

	/** What hears the events of the session's items. */
	private final List<tags.ModelListener> itemListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addListener(tags.ModelListener listener) {
		if (!itemListeners.contains(listener))
			itemListeners.add(listener);
	}

	/** The editor that moves the objects of the views, made when first asked for. */
	private CurveEditor curveEditor;

	public synchronized CurveEditor getCurveEditor() {
		if (curveEditor == null) {
			curveEditor = new CurveEditor();
		}
		return curveEditor;
	}

	/**
	 * Shows the outcome of a run: the message, and below it the report's lines,
	 * one "title: text" a line, in a dialog over the main frame; without a display it goes to the log.
	 */
	public void showResult(Messages message, Messages title, List<java.util.Map.Entry<String, String>> lines) {
		StringBuilder details = new StringBuilder();
		for (java.util.Map.Entry<String, String> line : lines) {
			// For example, the entry ("Files", "3") becomes the line "Files: 3". An empty list
			// leaves only the message.
			details.append(line.getKey()).append(": ").append(line.getValue()).append('\n');
		}
		// Checked before the dialog, since Swing dialogs cannot open without a display.
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			Log.log.info(title + ": " + message + "\n" + details);
			return;
		}
		javax.swing.JOptionPane.showMessageDialog(getFrame(), message + "\n" + details, String.valueOf(title),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	// The play queue: the entries to play, in order; the first plays.
	private final List<NamedEntry> queue = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Whether the program's bus (there is one) answers the test. */
	public static boolean anyMatch(java.util.function.Predicate<EventBus> test) {
		// There is only one bus, so the test runs exactly once.
		return test.test(getInstance());
	}

	/** Whether the queue holds entries to play. */
	public boolean isBusy() {
		return !queue.isEmpty();
	}

	/** The entries queued, in order. */
	public List<NamedEntry> getQueue() {
		return queue;
	}

	/** Adds the entries at the end of the queue, each one not yet in it. */
	public void enqueue(List<NamedEntry> queue, List<NamedEntry> entries) {
		for (NamedEntry entry : entries) {
			// The contains check applies to entries added earlier in this same loop, so a
			// duplicate in entries is added once.
			if (!queue.contains(entry)) {
				queue.add(entry);
			}
		}
	}

	/** The queue becomes the entries from the one numbered {@code id} on (all of them when none is). */
	public void enqueueAt(List<NamedEntry> entries, int id) {
		int start = 0;
		for (int i = 0; i < entries.size(); i++) {
			// The first entry with the id wins. For example, ids 4, 7, 9 and id 7 give the queue
			// 7, 9; an id not found gives all three.
			if (entries.get(i).getId() == id) {
				start = i;
				break;
			}
		}
		// The queue is emptied first, so entries from before never remain.
		queue.clear();
		queue.addAll(entries.subList(start, entries.size()));
	}

	/** The program's shared folder (AppContext2's, made there on first use). */
	public FolderModel getFolderModel() {
		return AppContext2.getInstance().getFolderModel();
	}

	/** A navigation view of the windows: it hears their keys as a registered view. */
	public void addViewer(KeyHandler viewer) {
		register(viewer);
	}

	/** The program's notifications: the registry of the application. */
	public SettingsRegistry getMenu() {
		return Application2.getInstance().getRegistry();
	}

	/** Shows the details of the shared files: the dialog of the entry table listing them. */
	public void showDetails() {
		ImportSettingsDialog.show(AppContext2.getInstance());
	}

	/** The progress of the tools' runs. */
	private ProgressPanel progressPanel;

	/** The panel showing the progress of the tools' runs, made on first use. */
	public synchronized ProgressPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new ProgressPanel();
		}
		return progressPanel;
	}

	// The shape menu's moves of the program's views to a shape

	/** The active 3D view of the main frame (the first one found that is active); null when none is. */
	public ObjectRef getActiveRef() {
		JFrame frame = getFrame();
		return frame == null ? null : findActiveRef(frame.getContentPane());
	}

	private static ObjectRef findActiveRef(java.awt.Container container) {
		for (java.awt.Component component : container.getComponents()) {
			// The first active view in component order wins. An inactive view that is a container
			// is still searched inside.
			if (component instanceof ObjectRef view && view.isActive()) {
				return view;
			}
			if (component instanceof java.awt.Container inner) {
				ObjectRef found = findActiveRef(inner);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the program's views can be moved: the main frame is shown. */
	public boolean isActive() {
		JFrame frame = getFrame();
		return frame != null && frame.isShowing();
	}

	/**
	 * Moves the point-of-view views to the shape, at the point given (null: the centre of its bounds; a shape
	 * without bounds leaves the views where they are); {@code distanceSet} places the camera relative to it.
	 * {@code smooth} is the graphics setting of smooth zooming: the views of this build move at once.
	 */
	public void navigateTo(AbstractShape shape, geometry.Vector34 point, boolean distanceSet, boolean smooth) {
		geometry.Vector34 target = point;
		if (target == null) {
			BoundingBox bounds = shape.getBounds();
			// A shape without valid bounds and no point given leaves every view where it is.
			if (!BoundingBox.isValid(bounds)) {
				return;
			}
			target = bounds.getCenter();
		}
		// An effectively final copy, so the lambda can use it.
		geometry.Vector34 origin = target;
		Application2 application = Application2.getInstance();
		if (application != null) {
			application.forEachViewport(view -> {
				// Only POV views move; smooth is not read, so the move is always immediate.
				if (view.getViewType() == ViewType.POV) {
					view.applyView(origin, null, distanceSet);
				}
			}, true);
		}
	}

	/** Shows the shape in the given view: the views move to it (camera placed relative to it), the view comes to the front. */
	public void navigateToReference(AbstractShape shape, ObjectRef view, geometry.Vector34 point) {
		navigateTo(shape, point, true, GraphicsSettings.smoothZoom);
		// Focus and repaint come after the move, so the view shows the new position.
		view.requestFocusInWindow();
		view.repaint();
	}

    /** The licence dialog was closed: the main window comes to the front (Application2's twin). */
    public void licenseDialogClosed() {
        if (getFrame() != null) {
            getFrame().toFront();
        }
    }

	/** The program's main window, when there is one. */
	public static java.util.Optional<java.awt.Window> getOwnerWindow() {
		return java.util.Optional.ofNullable(getInstance().getFrame());
	}

	/**
	 * The dialog open over the window (the first of its owned windows that is a
	 * showing dialog), which a message is shown over; null when none is open.
	 */
	public static java.awt.Window getDialog(java.awt.Window owner) {
		// The first showing dialog in the order getOwnedWindows returns; other owned windows such
		// as frames are skipped.
		for (java.awt.Window w : owner.getOwnedWindows()) {
			if (w instanceof java.awt.Dialog && w.isShowing()) {
				return w;
			}
		}
		return null;
	}

	// What the 002 views' toolbar asks of the program: the 001 twin is Application2's
	// (take/localize, foreign stations shown, isLocked, hasStations, setPointCloudShown).

	/** Saves what the view shows as a PNG image in the program's output folder; null where it could not be written (logged). */
	public java.nio.file.Path takeScreenshot(AudioDevice view) {
		return Application2.writeScreenshot(view);
	}

	/**
	 * Shows the entry's place in the views: {@code select} makes it the program's selection, {@code redraw}
	 * draws the views again.
	 */
	public void localize(HitFlags entry, boolean select, boolean redraw) {
		// With no AppContext3 the entry is not selected, but the redraw still happens.
		if (select && AppContext3.getInstance() != null) {
			AppContext3.getInstance().select(entry);
		}
		if (redraw) {
			refresh();
		}
	}

	private boolean foreignStationsVisible;

	public boolean isForeignStationsVisible() {
		return foreignStationsVisible;
	}

	/** Shows or hides the stations of other projects; {@code notify} draws the views again. */
	public void setForeignStationsVisible(boolean visible, boolean notify) {
		foreignStationsVisible = visible;
		if (notify) {
			refresh();
		}
	}

	/** Whether the program runs restricted (locked rights): no stations are localised then. */
	public boolean isRestricted() {
		return App.isRestricted();
	}

	/** Whether the project has stations of its own. */
	public boolean hasStationData() {
		return !App.getInstance().getStations(false).isEmpty();
	}

	/**
	 * Shows or hides the point cloud in the main window's views of the given type (VIEW3D: the 3D views,
	 * {@link ObjectRef}; any other type: the other views).
	 */
	public void setPointCloudVisible(boolean visible, ViewType type) {
		JFrame frame = getFrame();
		if (frame != null) {
			setPointCloudVisible(frame.getContentPane(), visible, type);
		}
	}

	private static void setPointCloudVisible(java.awt.Container container, boolean visible, ViewType type) {
		for (java.awt.Component c : container.getComponents()) {
			// A device matches when being an ObjectRef equals the type being VIEW3D. VIEW3D
			// reaches only ObjectRef devices; any other type reaches only the rest.
			if (c instanceof AudioDevice device && (device instanceof ObjectRef) == (type == ViewType.VIEW3D)) {
				device.setPointCloudVisible(visible);
			}
			// The search continues inside every container, including a device already handled.
			if (c instanceof java.awt.Container inner) {
				setPointCloudVisible(inner, visible, type);
			}
		}
	}
}
