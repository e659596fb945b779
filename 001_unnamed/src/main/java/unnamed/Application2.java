package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running program: its main frame, its settings, the modes it was started in, and the
 * display switches that the user settings start from and write back.
 */
public class Application2 {

	/**
	 * Set by the constructor and again by initialize: the program object made or initialised last
	 * is the one every static accessor answers.
	 */
	private static Application2 instance;

	/** What runs when the program ends, by the name it was registered under. */
	private static final Map<Messages, Consumer<Messages>> exitHandlers = new LinkedHashMap<>();
	private static Thread exitHook;

	private boolean active;

	/**
	 * Static: one set of switches for the whole process, shared by every program object and kept
	 * when a new one is made.
	 */
	public static boolean animate;
	public static boolean antialias;
	public static boolean cacheEnabled;
	public static boolean compactMode;
	public static boolean darkTheme;
	public static boolean fullscreen;
	public static boolean hardwareAccel;
	public static boolean invertAxis;
	public static boolean lockAspect;
	public static boolean logEnabled;
	public static boolean preload;
	public static boolean shadows;
	public static boolean showAxes;
	public static boolean showGrid;
	public static boolean showLabels;
	public static boolean showLegend;
	public static boolean showNormals;
	public static boolean smoothCamera;
	public static boolean soundEnabled;
	public static boolean vsync;
	public static boolean wireframe;
	public static boolean debugLogging;
	public static boolean scanEnabled;
	public static boolean uhdEnabled;
	public static boolean allowPovDrop;

	private final JFrame frame;
	private final PropertyMap settings;
	private final boolean alternateIcons;

	/** Makes the program object with its main frame and settings; it becomes the current one. */
	public Application2(JFrame frame, PropertyMap settings, boolean alternateIcons) {
		this.frame = frame;
		this.settings = settings;
		this.alternateIcons = alternateIcons;
		instance = this;
	}

	/** The handlers that capture key input while they are shown, last added first asked. */
	private final List<KeyHandler> keyHandlers = new ArrayList<>();

	public void addKeyHandler(KeyHandler handler) {
		// Put at the front so the newest handler is asked first; the same handler added twice is
		// held twice.
		keyHandlers.add(0, handler);
	}

	public void removeKeyHandler(KeyHandler handler) {
		keyHandlers.remove(handler);
	}

	public void addListener(KeyHandler handler) {
		addKeyHandler(handler);
	}

	public void removeListener(KeyHandler handler) {
		removeKeyHandler(handler);
	}

	/** @return the running program, null before it has been made */
	public static Application2 getInstance() {
		return instance;
	}

	public static Application2 current() {
		return instance;
	}

	/** What the function answers for the running program; the default before it has been made. */
	public static <T> T mapInstance(java.util.function.Function<Application2, T> function, T orElse) {
		// The function is not called while no program object exists.
		return instance == null ? orElse : function.apply(instance);
	}

	public static Application2 getCurrent() {
		return instance;
	}

	public static Application2 instance() {
		return instance;
	}

	public static Application2 getDefault() {
		return instance;
	}

	/** What the getter reads from the running program; the fallback before the program has been made. */
	public static <T> T getOrDefault(Function<Application2, T> getter, T fallback) {
		return instance == null ? fallback : getter.apply(instance);
	}

	public JFrame getFrame() {
		return frame;
	}

	/** Escape pressed in a panel of the program: the main frame takes back the focus. */
	public void onEscape() {
		if (frame != null) {
			frame.requestFocus();
		}
	}

	/** Redraws the main frame after what it shows has changed. */
	public void refresh(Object source) {
		if (frame != null) {
			frame.repaint();
		}
		// This loop walks the live map, so a listener must not call register while it is being
		// told.
		for (Consumer<Application2> listener : settingsListeners.values()) {
			listener.accept(this);
		}
	}

	public JFrame getWindow() {
		return frame;
	}

	public JFrame getMainWindow() {
		return frame;
	}

	public JFrame getMainFrame() {
		return frame;
	}

	public String getVersion() {
		// An unset version is the empty text.
		return settings.getString("version", "");
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public PropertyMap getProperties() {
		return settings;
	}

	/** Whether the program shows the icons of its other edition. */
	public boolean hasAlternateIcons() {
		return alternateIcons;
	}

	public boolean isExpertMode() {
		return settings.getBoolean("expertMode", false);
	}

	public boolean isReadOnlyMode() {
		return settings.getBoolean("readOnlyMode", false);
	}

	public boolean isCreatorMode() {
		return settings.getBoolean("creatorMode", false);
	}

	public void setBatchMode(boolean batchMode) {
		settings.set("batchMode", batchMode);
	}

	public boolean isAdvanced() {
		return settings.getBoolean("advanced", false);
	}

	public boolean isViewportEnabled() {
		return settings.getBoolean("viewportEnabled", false);
	}

	public boolean allowsLargeImages() {
		return settings.getBoolean("largeImages", false);
	}

	/** The size points are drawn with, in pixels. */
	public int getPointSize() {
		// An unset point size is 1 pixel.
		return settings.getInt("pointSize", 1);
	}

	/** The two options of the settings dialog, read back by the exports. */
	public void setPrimaryOption(boolean option) {
		settings.set("primaryOption", option);
	}

	public void setSecondaryOption(boolean option) {
		settings.set("secondaryOption", option);
	}

	public boolean getFirstOption() {
		return settings.getBoolean("primaryOption", false);
	}

	public boolean getSecondOption() {
		return settings.getBoolean("secondaryOption", false);
	}

	/** Sets the level the program's loggers write from. */
	public static void setLogLevel(Level level) {
		Configurator.setRootLevel(level);
	}

	/** The options of the run, given as system properties ({@code -Dname=value}). */
	public static Options options() {
		return new Options(System.getProperties());
	}

	/** The options of the run. */
	public static class Options {

		private final Properties properties;

		Options(Properties properties) {
			this.properties = properties;
		}

		/** Whether the run opens the project of the files it was given instead of asking for one. */
		public boolean useDefaultLoader() {
			return Boolean.parseBoolean(properties.getProperty("useDefaultLoader"));
		}
	}

	/** The runtime the program runs on: Java, system, processors and memory. */
	public static Map<String, String> runtimeInfo() {
		Map<String, String> info = new LinkedHashMap<>();
		for (String key : new String[] { "java.version", "java.vendor", "os.name", "os.version", "os.arch" }) {
			info.put(key, System.getProperty(key));
		}
		Runtime runtime = Runtime.getRuntime();
		info.put("processors", String.valueOf(runtime.availableProcessors()));
		info.put("maxMemory", String.valueOf(runtime.maxMemory()));
		return info;
	}

	/**
	 * Registers what to do when the program ends; a handler registered again under the same
	 * name replaces the earlier one. The handlers run in the order they were registered.
	 */
	public static synchronized void onExit(Consumer<Messages> handler, Messages name) {
		// LinkedHashMap keeps a replaced key where it was first put, so a handler registered again
		// runs in the first registration's place, not last.
		exitHandlers.put(name, handler);
		// The shutdown hook is installed by the first call only; later calls just add to the map
		// it reads.
		if (exitHook == null) {
			exitHook = new Thread(Application2::runExitHandlers, "exit handlers");
			Runtime.getRuntime().addShutdownHook(exitHook);
		}
	}

	static synchronized void runExitHandlers() {
		// Copied and cleared before any handler runs: a handler that registers another while
		// exiting does not change this loop, and a second run finds nothing left to run.
		List<Map.Entry<Messages, Consumer<Messages>>> handlers = new ArrayList<>(exitHandlers.entrySet());
		exitHandlers.clear();
		for (Map.Entry<Messages, Consumer<Messages>> handler : handlers) {
			try {
				handler.getValue().accept(handler.getKey());
			} catch (RuntimeException e) {
				Log.log.error(Log.stackTrace(e));
			}
		}
	}

	/** Prepares the front end before the run: it becomes the current program. */
	public void initialize() {
		// A front end made after another becomes the current program again when it is initialised.
		instance = this;
		Log.log.info("front end " + getClass().getSimpleName() + (isAvailable() ? "" : " (no display)"));
	}

	/** Whether this front end can show its windows here. */
	public boolean isAvailable() {
		return !GraphicsEnvironment.isHeadless();
	}

	/** Whether the front end stays open after the run has started. */
	public boolean isPersistent() {
		// Persistence follows the display: a headless run never stays open.
		return isAvailable();
	}

	/** Whether a job of the program is running. */
	public boolean isActive() {
		return active;
	}

	public void onStart(Job job) {
		active = true;
	}

	public void onStop() {
		active = false;
	}

	/**
	 * Runs the program on the document of the session: the document is opened as the job of
	 * the run. A front end that does not stay open (console, batch) ends the job when the
	 * document is open; a window front end keeps it running until its windows close.
	 */
	public ExitCode run(Session2 session, Document3 document, Map<String, String> options) {
		if (document == null) {
			return ExitCode.NO_PROJECT;
		}
		// Boolean.parseBoolean gives true only for "true" in any case; a missing "force" option is
		// false.
		Job job = () -> document.open(false, Boolean.parseBoolean(options.get("force")), false, null, 0);
		// Marked active before the document opens, so isActive answers true while it opens.
		onStart(job);
		job.trigger();
		// A front end with a display stays active after the open; without one the job ends here.
		if (!isPersistent()) {
			onStop();
		}
		return ExitCode.SUCCESS;
	}

	/** Shows a message; without a display it goes to the log. */
	public void showMessage(Messages message, Messages title, LogLevel level, Icon icon) {
		showDialog(message, title, level, icon);
	}

	/** Shows a text that is not looked up in the message bundle. */
	public void showTextDialog(Text title, Text message, LogLevel level, Icon icon) {
		showDialog(message, title, level, icon);
	}

	/** Shows a message in a dialog and waits until the user closes it; without a display it goes to the log. */
	public void showDialog(Messages message, Messages title, LogLevel level, Icon icon) {
		if (!isAvailable()) {
			// Only ERROR goes to the log as an error; every other level, null included, goes as a
			// warning.
			if (level == LogLevel.ERROR) {
				Log.log.error(title + ": " + message);
			} else {
				Log.log.warn(title + ": " + message);
			}
			return;
		}
		JOptionPane.showMessageDialog(frame, String.valueOf(message), String.valueOf(title), messageType(level), icon);
	}

	/** Asks the user a yes/no question; answers whether the user said yes. */
	public boolean confirm(Messages message, Messages title, LogLevel level) {
		return isAffirmative(message, title, level);
	}

	/** Asks the question in a dialog; without a display the answer is no. */
	public boolean isAffirmative(Messages message, Messages title, LogLevel level) {
		if (!isAvailable()) {
			Log.log.warn(title + ": " + message);
			// Without a display every question is answered no.
			return false;
		}
		return JOptionPane.showConfirmDialog(frame, String.valueOf(message), String.valueOf(title), JOptionPane.YES_NO_OPTION,
				messageType(level)) == JOptionPane.YES_OPTION;
	}

	static int messageType(LogLevel level) {
		// No level shows a plain message; a level other than ERROR or WARNING shows the question
		// icon.
		if (level == null) {
			return JOptionPane.PLAIN_MESSAGE;
		}
		switch (level) {
		case ERROR:
			return JOptionPane.ERROR_MESSAGE;
		case WARNING:
			return JOptionPane.WARNING_MESSAGE;
		default:
			return JOptionPane.QUESTION_MESSAGE;
		}
	}

	/** The session the program works in. */
	public static Session2 getContext() {
		return Session2.getInstance();
	}

	/** The licence dialog was closed: the main frame takes the front again. */
	public void licenseDialogClosed() {
		if (getFrame() != null) {
			getFrame().toFront();
		}
	}

	/**
	 * Opens the project document the start options name: the first option value that is a path
	 * of a folder a document type was registered for (see {@link Document3#register}) is read as a
	 * document of that type. Null when no option names one or it can't be read.
	 */
	public Document3 openDocument(Map<String, String> options, Session2 session, Catalog profiles) {
		for (String value : options.values()) {
			if (value == null || value.isEmpty()) {
				continue;
			}
			// Made absolute against the working directory and normalised, so "x/./y" and "x/y"
			// find the same registered folder; a value that is no valid path throws
			// InvalidPathException out of this method.
			java.nio.file.Path path = java.nio.file.Paths.get(value).toAbsolutePath().normalize();
			// The path itself is looked up first, then its parent folder, so a file inside a
			// registered folder also opens; the first option that matches wins.
			Class<? extends Document3> type = Document3.registered.get(path);
			if (type == null && path.getParent() != null) {
				type = Document3.registered.get(path.getParent());
			}
			if (type != null) {
				return Document3.load(path, type, null);
			}
		}
		// The profile store is asked only when no option named a document; the answer is returned
		// even when it is null.
		if (profiles instanceof ProfileStore store) {
			ProjectFile chosen = selectFile(session, store, null);
			if (chosen != null) {
				StatusSink steps = createHandler(session, chosen.getName(), chosen);
				steps.onMessage(chosen.getName());
				steps.onComplete();
			}
			return chosen;
		}
		return null;
	}

	/**
	 * What shows the steps of opening the project (the console prints them, a window front end
	 * shows its connect dialog); here they go to the log, after the message.
	 */
	protected StatusSink createHandler(Session2 session, String message, ProjectFile createFrom) {
		Log.log.info(message);
		return new StatusSink() {
			@Override
			public void onMessage(String text) {
				Log.log.info(text);
			}

			@Override
			public void onProgress(double portion) {
				// The portion runs from 0 to 1: 0.375 is logged as "38 %", since Math.round takes
				// 37.5 up.
				Log.log.info(Math.round(portion * 100) + " %");
			}

			@Override
			public void onComplete() {
				Log.log.info(message + ": done");
			}
		};
	}

	/**
	 * The project to open when the start options name none: the front end asks the user (the
	 * console reads a path or a number of the list); here it is the project of the profile's
	 * latest entry, null when the profile has none.
	 */
	protected ProjectFile selectFile(Session2 session, ProfileStore results, ProjectFile createFrom) {
		List<ProjectEntry> entries = results.getEntries();
		// An empty profile answers createFrom, which openDocument passes as null.
		if (entries.isEmpty()) {
			return createFrom;
		}
		// Only the first entry is read.
		return ProjectFile.openProject(entries.get(0).getRootPath(), true);
	}

	/** Redraws the main frame. */
	public void refresh() {
		refresh(this);
	}

	/** What takes up the program's settings again when they change, by the name it was registered under. */
	private static final Map<Constants, Consumer<Application2>> settingsListeners = new LinkedHashMap<>();

	/**
	 * Registers what to call with the program when its settings change (on {@link #refresh});
	 * a listener registered again under the same name replaces the earlier one.
	 */
	public static synchronized void register(Consumer<Application2> listener, Constants name) {
		// A listener registered again under its name keeps the first one's place in the call
		// order.
		settingsListeners.put(name, listener);
	}

	/** Sets the largest zoom of the views; {@code notify} tells the program's listeners. */
	public void setMaxZoom(double value, boolean notify) {
		setViewSetting("maxZoom", value, notify);
	}

	/** Sets the smallest zoom of the views; {@code notify} tells the program's listeners. */
	public void setMinZoom(double value, boolean notify) {
		setViewSetting("minZoom", value, notify);
	}

	/** Sets the step one turn of the views takes; {@code notify} tells the program's listeners. */
	public void setRotationStep(double value, boolean notify) {
		setViewSetting("rotationStep", value, notify);
	}

	/** Sets the step one move of the views takes; {@code notify} tells the program's listeners. */
	public void setPanStep(double value, boolean notify) {
		setViewSetting("panStep", value, notify);
	}

	private void setViewSetting(String key, double value, boolean notify) {
		settings.put(key, value);
		if (notify) {
			refresh(this);
		}
	}

	/** An item was removed through its remove command: what shows the program's items takes it up and the frame is redrawn. */
	public void performRemove() {
		refresh(this);
	}

	/** A window of the program in front: it gets the key presses first. */
	public void focusGained(KeyHandler window) {
		// Taken out and put back so the window moves to the front of the list without being held
		// twice.
		removeKeyHandler(window);
		addKeyHandler(window);
	}

	/** A window of the program no longer in front: it gets no more key presses. */
	public void focusLost(KeyHandler window) {
		removeKeyHandler(window);
	}

	/** Whether the scene is drawn as wireframe (the setting kept in {@link #wireframe}). */
	public boolean isWireframe() {
		return wireframe;
	}

	/** The views of the program, in the order they were registered. */
	private final List<AudioSource> views = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Registers a view: it is told of the program's input events and shown in the other views. */
	public void registerView(AudioSource view) {
		// Each view is held once; the copy-on-write list lets actions run by forEachViewport add
		// or remove views without breaking the loop, which keeps to the views there were when it
		// began.
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/**
	 * Runs the action on each registered view.
	 *
	 * @param includeHidden whether views not shown now are included
	 */
	public void forEachViewport(Consumer<AudioSource> action, boolean includeHidden) {
		for (AudioSource view : views) {
			if (includeHidden || view.isShowing()) {
				action.accept(view);
			}
		}
	}

	/** Runs the action on the program object, where there is one. */
	public static void forEachInstance(Consumer<Application2> action) {
		// Read once into a local so the program object that was checked is the one the action
		// gets.
		Application2 app = instance;
		if (app != null) {
			action.accept(app);
		}
	}

	/** The plain 3D renderer of the views' markers. */
	private final Renderer renderer = new Renderer() {
	};

	public Renderer getRenderer() {
		return renderer;
	}

	/** The factory of the menu entries for what is picked in a view; null while the program sets none. */
	private MenuItemFactory menuItemFactory;

	public MenuItemFactory getMenuItemFactory() {
		return menuItemFactory;
	}

	/** Whether stations of shared projects are shown; {@code notify} tells the program's listeners. */
	public void setForeignStationsShown(boolean shown, boolean notify) {
		settings.put("foreignStationsShown", shown);
		if (notify) {
			refresh(this);
		}
	}

	public boolean isForeignStationsShown() {
		return settings.getBoolean("foreignStationsShown", false);
	}

	/** Whether the program runs locked (restricted rights): no stations are localised then. */
	public boolean isLocked() {
		return App.isRestricted();
	}

	/** Whether the project has stations of its own. */
	public boolean hasStations() {
		return !App.getInstance().getStations(false).isEmpty();
	}

	/** Shows or hides the point cloud in the registered views of the given type. */
	public void setPointCloudShown(boolean shown, ViewType type) {
		forEachViewport(view -> {
			if (view.getViewType() == type) {
				view.setPointCloudShown(shown);
			}
		}, true);
	}

	/**
	 * Saves what the view shows as a PNG image in the program's output folder.
	 *
	 * @return the image file, or null where it could not be written (logged)
	 */
	public java.nio.file.Path takeScreenshot(AudioSource view) {
		return writeScreenshot(view);
	}

	/** Saves what the component shows as a PNG image in the program's output folder; null where it could not be written (logged). */
	static java.nio.file.Path writeScreenshot(java.awt.Component view) {
		// A component of zero width or height answers null here, since BufferedImage takes no size
		// below 1.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		// TYPE_INT_RGB has no alpha: parts the component leaves unpainted stay black in the file.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		view.paint(g);
		g.dispose();
		try {
			java.nio.file.Path dir = AppContext.getInstance().getOutputDirectory();
			java.nio.file.Files.createDirectories(dir);
			// The name carries the time in milliseconds; two shots in the same millisecond get one
			// name and the later replaces the earlier.
			java.nio.file.Path file = dir.resolve("screenshot-" + System.currentTimeMillis() + ".png");
			javax.imageio.ImageIO.write(image, "png", file.toFile());
			return file;
		} catch (java.io.IOException | RuntimeException e) {
			Log.log.error("Screenshot not written: " + e);
			return null;
		}
	}

	/** The entry last localised (shown on the map), if any. */
	private EntryCloser localized;

	/**
	 * Shows the entry's place in the map views: it becomes the localised entry and the views are
	 * drawn again.
	 *
	 * @param select whether the program's listeners are told
	 * @param redraw whether the registered views are drawn again
	 */
	public void localize(EntryCloser entry, boolean select, boolean redraw) {
		// The entry becomes the localised one even when it is null.
		localized = entry;
		if (redraw) {
			// The views are drawn again before the listeners are told.
			forEachViewport(AudioSource::refresh, true);
		}
		if (select) {
			refresh(entry);
		}
	}

	/** The markers shown over the scene. */
	private static final SceneOverlay scene = new SceneOverlay();

	public static SceneOverlay getScene() {
		return scene;
	}

	/**
	 * Tells the program of an event of a window's context (settings read from a backup...): what takes
	 * up its settings does so again and the frame is redrawn; {@code source} is what the event carries.
	 */
	public void fire(ContextEvent event, Object source) {
		Log.debug(event + " from " + source, new Object[0]);
		refresh(source);
	}

	private final java.util.List<Listenable> dataViews = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The listener (a dialog showing the program's data) is told when the views are refreshed. */
	public void register(Listenable listener) {
		if (!dataViews.contains(listener)) {
			dataViews.add(listener);
		}
	}

	public void unregister(Listenable listener) {
		dataViews.remove(listener);
	}

	/** Redraws the main frame and has the registered listeners show the data again. */
	public void refreshView() {
		refresh();
		// All listeners get the same event object.
		TableEvent event = new TableEvent(this);
		for (Listenable listener : dataViews) {
			listener.refresh(event);
		}
	}

	/** The program's name, as its settings give it (beside its version). */
	public String getName() {
		return settings.getString("name", "");
	}

	/** Shows a message with its details below it (a report's text); without a display it goes to the log. */
	public void show(Messages message, Messages title, String details) {
		if (!isAvailable()) {
			Log.log.info(title + ": " + message + "\n" + details);
			return;
		}
		JOptionPane.showMessageDialog(frame, message + "\n" + details, String.valueOf(title), JOptionPane.INFORMATION_MESSAGE);
	}

	/** The views told of item changes (the control panel's capture views). */
	private final List<ItemChangeListener> itemChangeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addItemChangeListener(ItemChangeListener listener) {
		if (!itemChangeListeners.contains(listener)) {
			itemChangeListeners.add(listener);
		}
	}

	/** The names the program's resources (icons) are set under: its settings. */
	public PropertyMap resources() {
		return settings;
	}

	/** The program's text that saved files carry: its main frame's title. */
	public String getText() {
		// Without a main frame the text is empty.
		return frame == null ? "" : frame.getTitle();
	}

	/**
	 * A dialog of the program is about to show (a file chooser over the settings): the main window
	 * stops staying on top, so that the dialog shows over it.
	 */
	public void prepareForDialog() {
		if (getFrame() != null) {
			getFrame().setAlwaysOnTop(false);
		}
	}

	/** The project the program works on. */
	private final Project project = new Project();

	public Project getProject() {
		return project;
	}

	/** Whether the editor only shows the scene: the read-only mode. */
	public boolean isViewOnly() {
		return isReadOnlyMode();
	}

	/** Posts the editor's command and its data to the program's bus. */
	public void fireEvent(EditorEvent event, Object data) {
		EventBus.getInstance().dispatch(event, data);
	}

	/** What the manipulator handles do now. */
	public ManipMode getCurrentMode() {
		AxisHandles handles = AxisHandles.getInstance();
		// Without manipulator handles the mode is DEFAULT.
		return handles == null ? ManipMode.DEFAULT : handles.getMode();
	}

	/** Sets what the manipulator handles do. */
	public void setMode(ManipMode mode) {
		AxisHandles handles = AxisHandles.getInstance();
		if (handles != null) {
			// Without manipulator handles the mode is not kept anywhere.
			handles.mode = mode;
		}
	}

	/** The node picked in the scene editor; null when none is. */
	public Node4 getSelectedNode() {
		SceneEditor editor = SceneEditor.getInstance();
		return editor == null ? null : editor.getSelectedNode();
	}

	/**
	 * Sets the kind of item the editor creates next (its code and the process it runs with), as a
	 * command posted to the bus; false when a handler refuses it.
	 */
	public boolean applyCommand(int code, String process) {
		// Only an answer of Boolean.FALSE refuses; null (no handler answered) or any other answer
		// counts as accepted and records the code.
		Object answer = EventBus.getInstance().request(EditorEvent.SET_ITEM_CREATE_MODE_CLASS, new Object[] {code, process});
		if (Boolean.FALSE.equals(answer)) {
			return false;
		}
		createMode = code;
		return true;
	}

	/** The code of the kind of item the editor creates now (the last command applied); -1 before any. */
	private int createMode = -1;

	public int getCreateMode() {
		return createMode;
	}

	/** Whether the manipulator handles are at work. */
	public boolean isBusy() {
		AxisHandles handles = AxisHandles.getInstance();
		return handles != null && handles.isBusy();
	}

	/** Puts an editor event to the program's editor handlers: the first answer (null where none answers). */
	public Object fire(EditorEvent event, Object data) {
		return EventBus.getInstance().request(event, data);
	}

	/** A view changed the entry it shows: what shows the program's items takes it up. */
	public void onLocatorChange(AudioSource view, EntryCloser previous, EntryCloser current) {
		refresh(view);
	}

	/** The capture the user works in: the registered capture view holding the focus, else the first one; null where there is none. */
	public ProjectCapture getActiveCapture() {
		ProjectCapture first = null;
		for (AudioSource view : views) {
			if (view instanceof ProjectCapture capture) {
				// The capture view holding the focus wins over registration order; failing that,
				// the first capture registered is answered.
				if (capture.getCanvas().isActive())
					return capture;
				if (first == null)
					first = capture;
			}
		}
		return first;
	}

	/** The item selected in the program; null while none is. */
	private Executable selectedItem;

	/**
	 * Selects the item (none: null); {@code notify} tells the program's listeners.
	 *
	 * @param toggle whether selecting the selected item again clears the selection
	 * @return whether the selection changed
	 */
	public boolean select(Executable item, boolean toggle, boolean notify) {
		// Compared by identity: with toggle, selecting the selected item gives null and clears the
		// selection; selecting null clears it without toggle too.
		Executable next = toggle && item == selectedItem ? null : item;
		// No change means no refresh; select(null, ...) with nothing selected answers false.
		if (next == selectedItem)
			return false;
		selectedItem = next;
		if (notify)
			refresh(next);
		return true;
	}

	/** The branch the program builds the views' markers in (made when first asked for). */
	private SceneBuilder sceneBuilder;

	/**
	 * Synchronised so that threads asking at once all get the same builder.
	 */
	public synchronized SceneBuilder getSceneBuilder() {
		if (sceneBuilder == null)
			sceneBuilder = new SceneBuilder();
		return sceneBuilder;
	}

	/** Whether the views show panoramas (the setting "panorama"). */
	public boolean isPanorama() {
		return settings.getBoolean("panorama", false);
	}

	/** Whether the views draw smoothly (the setting "smooth"). */
	public boolean isSmooth() {
		return settings.getBoolean("smooth", false);
	}

	/** Whether the scan settings apply to the views' scenes (the setting "scene"). */
	public boolean isSceneFlag() {
		return settings.getBoolean("scene", false);
	}

	/** Shows a report: the message with the report's lines ("title: text") below it. */
	public void showReport(Messages message, Messages title, java.util.List<String[]> lines) {
		StringBuilder details = new StringBuilder();
		for (String[] line : lines) {
			// Each line needs at least two parts: the first is the title and the second the text;
			// further parts are not read.
			details.append(line[0]).append(": ").append(line[1]).append('\n');
		}
		show(message, title, details.toString());
	}

	// Moving the views to what the context menu's "locate" entries name.

	/** The program's environment. */
	public Environment an() {
		return Environment.getInstance();
	}

	/** The group browser: the registered view shown as one; null when there is none. */
	public AudioSource ag() {
		for (AudioSource view : views) {
			if (view.getViewType() == ViewType.GROUP_BROWSER) {
				return view;
			}
		}
		return null;
	}

	/** The 3D view: the first registered one; null when there is none. */
	public Viewport3D ak() {
		for (AudioSource view : views) {
			if (view instanceof Viewport3D viewport) {
				return viewport;
			}
		}
		return null;
	}

	/** The centre of the elements' extents; null when none has one. */
	private static geometry.ClipPlane centreOf(java.util.List<? extends Actor> elements) {
		// Extents that are not valid are left out; when none is valid there is no centre and the
		// answer is null.
		BoundingBox all = new BoundingBox();
		for (Actor element : elements) {
			BoundingBox bounds = element.E();
			if (BoundingBox.isValid(bounds)) {
				all.include(bounds);
			}
		}
		return BoundingBox.isValid(all) ? all.getPlane() : null;
	}

	/** Shows the elements in the view: the view turns about the centre of their extents. */
	public void a(Viewport3D viewport, java.util.List<Actor> elements) {
		geometry.ClipPlane centre = centreOf(elements);
		if (centre != null) {
			viewport.applyView(centre, null, true);
		}
	}

	/** Shows the element in the view, at the point given (null: the centre of its extent). */
	public void a(Actor element, Viewport3D viewport, geometry.ClipPlane point) {
		geometry.ClipPlane target = point != null ? point : centreOf(java.util.List.of(element));
		if (target != null) {
			viewport.applyView(target, null, true);
		}
	}

	/**
	 * Moves the point-of-view views to the element, at the point given (null: the centre of its extent);
	 * {@code distanceSet} places the camera relative to it. An element with no extent is reported unless
	 * errors are to be ignored.
	 */
	public void a(Actor element, geometry.ClipPlane point, boolean distanceSet, boolean ignoreErrors) {
		geometry.ClipPlane target = point != null ? point : centreOf(java.util.List.of(element));
		// With no point to go to, the views stay where they are; the warning is left out when
		// errors are ignored.
		if (target == null) {
			if (!ignoreErrors) {
				Log.log.warn("Nothing to locate: " + element.getLabel());
			}
			return;
		}
		for (AudioSource view : views) {
			if (view.getViewType() == ViewType.POV) {
				view.applyView(target, null, distanceSet);
			}
		}
	}

	/** Moves the point-of-view views to the elements: the centre of their extents, placed by the given placement. */
	public void a(java.util.List<Actor> elements, geometry.Matrix4 placement) {
		geometry.ClipPlane centre = centreOf(elements);
		if (centre == null) {
			return;
		}
		geometry.ClipPlane target = Camera.a(centre, placement);
		for (AudioSource view : views) {
			if (view.getViewType() == ViewType.POV) {
				view.applyView(target, null, true);
			}
		}
	}

	/**
	 * Moves the 3D view to the point: it turns about it, at the given distance (negative: the distance it
	 * has). With a camera, the view takes that camera's name as its title.
	 */
	public void a(geometry.ClipPlane target, Camera camera, double distance) {
		Viewport3D viewport = ak();
		if (viewport == null || target == null) {
			return;
		}
		// Turned about the point without moving the camera; a distance of 0 or more then sets the
		// distance, so -1 keeps the one the view has.
		viewport.applyView(target, null, false);
		if (distance >= 0) {
			// The distance is narrowed to float, the type the canvas takes.
			viewport.getCanvas().setViewDistance((float) distance);
		}
		if (camera != null) {
			viewport.setDisplayTitle(camera.getLabel(), true);
		}
	}

	/** (ResourceLoader) The node type codes a model load takes; null: all. */
	public static java.util.Set<Integer> allowedTypes;

	/** The program's dialogs that are open. */
	private final List<java.awt.Window> openDialogs = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** A dialog is about to show: it is listed, and the main window lets it show over it. */
	public void addDialog(java.awt.Window dialog) {
		if (!openDialogs.contains(dialog)) {
			openDialogs.add(dialog);
		}
		// Runs even when the dialog was already listed, so the main window never stays on top of a
		// dialog shown again.
		prepareForDialog();
	}

	/** The list of open dialogs is brought up to date: the dialogs closed for good leave it. */
	public void updateDialog(java.awt.Window dialog) {
		// Every listed window that is no longer displayable leaves, not only the one passed in.
		openDialogs.removeIf(window -> !window.isDisplayable());
	}

	// The station browser's menu: show a station, open one of its entries.

	/** Shows the station's place in the map views: its first entry is localised (a station with none: nothing). */
	public void showStation(scan.Station station) {
		// A null station or one without entries changes nothing.
		if (station != null && !station.getEntries().isEmpty()) {
			localize(station.getEntries().get(0), true, true);
		}
	}

	/**
	 * Opens the station's entry in the views as the station's mode says (SCAN: the scan, UHD: the
	 * image): the entry is localised, the listeners told and the views drawn again.
	 * {@code options} are the view's options (null: as set).
	 */
	public void open(scan.Station station, EntryCloser entry, Object options) {
		if (entry == null) {
			return;
		}
		Log.debug("open " + entry.getName() + " of " + (station != null ? station.getName() : null) + " as "
				+ (station != null ? station.mode : null), new Object[0]);
		localize(entry, true, true);
	}

	// What the selection's rules read of the program's settings.

	/** Whether the whole scene may be the selection (picking the scene itself). */
	public boolean isSceneSelectionEnabled() {
		return settings.getBoolean("sceneSelection", false);
	}

	/** How strictly the selection is checked against the active view: 0 none, else on. */
	public static int getCheckState() {
		// Answers 0 before the program object exists.
		return getOrDefault(program -> program.settings.getInt("selectionCheck", 0), 0);
	}

	// The detail window's table and filters; its notices.

	/** What the program's tables show: the open program document (null while none is open). */
	public Object getSource() {
		return DocumentStore.getCurrent();
	}

	/** The filters the program's filter panels offer, one a line of the "filters" setting; none where it is not set. */
	public String[] getItems() {
		String text = settings != null ? settings.getString("filters", "") : "";
		// Splitting an empty text would give one empty filter, so an unset setting gives none;
		// "a\nb\n" gives ["a", "b"] because split drops trailing empty parts.
		return text.isEmpty() ? new String[0] : text.split("\n");
	}

	/** What tells the user of the end of a job: the program itself (see {@link #show(Messages, int, Icon)}). */
	public Application2 getNotifier() {
		return this;
	}

	/**
	 * Shows a notice; {@code type} is the kind as JOptionPane numbers it (0 error, 1 information,
	 * 2 warning, 3 question). Without a display it goes to the log.
	 */
	public void show(Messages message, int type, Icon icon) {
		if (!isAvailable()) {
			Log.log.info(String.valueOf(message));
			return;
		}
		JOptionPane.showMessageDialog(frame, String.valueOf(message), getName(), type, icon);
	}

	/** The registry of the program's dialogs and progress reports, made when first asked for. */
	private SettingsRegistry registry;
	/** The panel background jobs show their progress on, made when first asked for. */
	private ProgressPanel progressPanel;

	public synchronized SettingsRegistry getRegistry() {
		if (registry == null) {
			registry = new SettingsRegistry();
		}
		return registry;
	}

	public synchronized ProgressPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new ProgressPanel();
		}
		return progressPanel;
	}

	/** Whether the file dialogs are the system's own (setting "nativeDialogs", off by default). */
	public boolean useNativeDialogs() {
		return getSettings().getBoolean("nativeDialogs", false);
	}

	/** What the query gives for the running program; the default where none runs. */
	public static Object query(java.util.function.Function<Application2, Object> query, Object defaultValue) {
		Application2 app = getInstance();
		// Without a running program the query is not called.
		return app != null ? query.apply(app) : defaultValue;
	}

	/** What steps the selected objects by the handles, made when first asked for. */
	private Highlighter highlighter;

	public synchronized Highlighter getHighlighter() {
		if (highlighter == null) {
			highlighter = new Highlighter();
		}
		return highlighter;
	}

	/** What keeps the program's windows and gives them the key presses: the program's context. */
	public static AppContext2 getWindowManager() {
		return AppContext2.getInstance();
	}

	// --- The shared-folder records

	/** The records of the shared folder's documents: the bus's. */
	public RecordList getEntries() {
		return EventBus.getInstance().getRecords();
	}

	/** Takes up a record waiting for validation: its validation is opened. */
	public void processEntry(DocumentRecord entry) {
		EventBus.getInstance().openValidation(entry);
	}

	/** The key handlers of the windows that take the program's keys while shown. */
	private final Map<KeyEventHandler, KeyHandler> keyWindows = new java.util.HashMap<>();

	/** The window, shown, takes the program's key presses (through the bus). */
	public void register(KeyEventHandler window) {
		// computeIfAbsent keeps one handler object per window, so unregister hands the bus the
		// same object register gave it; a fresh method reference would be a different object.
		EventBus.getInstance().register(keyWindows.computeIfAbsent(window, w -> w::handleKeyEvent));
	}

	/** The window, hidden, takes no more key presses. */
	public void unregister(KeyEventHandler window) {
		// A window that was never registered leaves the bus untouched.
		KeyHandler handler = keyWindows.remove(window);
		if (handler != null) {
			EventBus.getInstance().unregister(handler);
		}
	}

	/** A painter of the program: it paints into the views (the EventBus's painters). */
	public void register(Painter painter) {
		EventBus.getInstance().addPainter(painter);
	}

	/** Where an imported tree is placed where nothing else is said: the scene's origin. */
	public static final org.jogamp.vecmath.Point3d defaultOrigin = new org.jogamp.vecmath.Point3d();


	/** Takes a view out of the registered ones. */
	public void unregisterView(AudioSource view) {
		views.remove(view);
	}

	/** The listener is no longer told of item changes. */
	public void removeItemChangeListener(ItemChangeListener listener) {
		itemChangeListeners.remove(listener);
	}

	/** Whether the program runs without its windows (no display). */
	public boolean isHeadless() {
		return !isAvailable();
	}

	// A shape of the shape viewer (a AbstractShape: no scene element, it has no
	// extent) is shown where its placement frame stands.

	private static geometry.ClipPlane originOf(AbstractShape shape) {
		return new geometry.ClipPlane(shape.getReferenceFrame().getOrigin());
	}

	/**
	 * Moves the point-of-view views to the shape, at the point given (null: the origin of its frame);
	 * {@code distanceSet} places the camera relative to it. A shape always has a frame: nothing to report.
	 */
	public void open(AbstractShape shape, geometry.ClipPlane point, boolean distanceSet, boolean ignoreErrors) {
		geometry.ClipPlane target = point != null ? point : originOf(shape);
		for (AudioSource view : views) {
			if (view.getViewType() == ViewType.POV) {
				view.applyView(target, null, distanceSet);
			}
		}
	}

	/** Shows the shape in the 3D view, at the point given (null: the origin of its frame). */
	public void openInViewport(AbstractShape shape, Viewport3D viewport, geometry.ClipPlane point) {
		viewport.applyView(point != null ? point : originOf(shape), null, true);
	}

	// The catalog the path picker lists, and the tables' settings

	private catalog.Catalog catalog;

	/** The catalog of entries the path picker lists and marks (the program's one catalog; empty at start). */
	public synchronized catalog.Catalog getCatalog() {
		if (catalog == null) {
			// The first call makes the catalog empty; later calls answer that same one.
			catalog = new catalog.Catalog(new java.util.ArrayList<>());
		}
		return catalog;
	}

	/** The settings of the tables: kept among the program's settings, a column's width under its title. */
	public PropertyMap getTableSettings() {
		return settings;
	}

	// The views by type and the point budget of the 3D views.

	/** The registered views of the type. */
	public List<AudioSource> getViews(ViewType type) {
		List<AudioSource> result = new java.util.ArrayList<>();
		for (AudioSource view : views) {
			if (view.getViewType() == type) {
				result.add(view);
			}
		}
		return result;
	}

	/**
	 * The 3D views draw at most {@code scale} million points at once (each view's point viewer gets the budget);
	 * with {@code refresh} they choose their nodes anew and paint.
	 */
	public void setPointScale(double scale, boolean refresh) {
		// getViews answers a new list, so views may be registered or removed while the budget is
		// set.
		for (AudioSource view : getViews(ViewType.VIEW3D)) {
			Capturable canvas = view.getCanvas();
			// A 3D view without a canvas is passed over.
			if (canvas == null) {
				continue;
			}
			Viewer3D2 viewer = canvas.getViewer();
			// The scale counts millions of points: 2.5 sets a budget of 2,500,000; Math.round of a
			// double gives a long.
			viewer.getBudget().setMaxPoints(Math.round(scale * 1e6));
			if (refresh) {
				// The nodes are chosen again before the paint, so the paint draws under the new
				// budget.
				viewer.rebuild();
				viewer.refresh();
			}
		}
	}

	/**
	 * Takes up a tool's request: the nodes that a value of the request lists (parts of its
	 * work it no longer needs) leave their documents, and the frame is redrawn. Other values are not read.
	 */
	public void submit(PropertyMap request) {
		// Only values that are collections are read, and of their items only nodes; each node
		// leaves its document.
		for (Object key : request.keys()) {
			if (request.get(key) instanceof java.util.Collection<?> items) {
				for (Object item : items) {
					if (item instanceof Node4 node) {
						node.setDocument(null);
					}
				}
			}
		}
		// The frame is redrawn once, after all nodes have left.
		refresh(request);
	}

	/** A dialog closed: it leaves the list of open dialogs. */
	public void unregisterDialog(java.awt.Window dialog) {
		openDialogs.remove(dialog);
	}

	/** Opens the point-of-interest source: its entries, images and labels are loaded. */
	public void openPoi(PoiSource source) {
		source.load(true, true, true);
	}

	/**
	 * Posts a notice, shown once the event thread is free (the caller goes on meanwhile):
	 * {@code type} as {@link #show(Messages, int, Icon)} takes it, under the title (empty: the program's name).
	 * Without a display it goes to the log.
	 */
	public void postMessage(Messages message, int type, Messages title) {
		// Checked when the notice is shown on the event thread, not when it is posted.
		javax.swing.SwingUtilities.invokeLater(() -> {
			if (!isAvailable()) {
				Log.log.info(String.valueOf(message));
				return;
			}
			String heading = String.valueOf(title);
			// A null title becomes the text "null", not empty, so only an empty title falls back
			// to the program's name.
			JOptionPane.showMessageDialog(frame, String.valueOf(message), heading.isEmpty() ? getName() : heading, type);
		});
	}

	/** The application the scene's nodes are shown by: this one. */
	public Application2 getHost() {
		return this;
	}
}
