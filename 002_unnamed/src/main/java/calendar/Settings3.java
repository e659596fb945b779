package calendar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.io.IOException;
import java.io.PrintStream;

import geom.Canvas;
import geom.Point2;
import unnamed.AppContext2;
import unnamed.BinaryReader;
import unnamed.ReportLine;
import unnamed.Callback;
import unnamed.Item2;
import unnamed.Listenable;
import unnamed.TableEvent;
import unnamed.MapView;
import unnamed.CalendarItem;
import unnamed.CalendarItemEvent;
import unnamed.CalendarSource;
import unnamed.ContentItem;
import unnamed.EventBus;
import unnamed.GridConfig;
import unnamed.Itinerary;
import unnamed.Layer;
import unnamed.LogSource;
import unnamed.ModelSource;
import unnamed.NodeContext;
import unnamed.Painter;
import unnamed.Project;
import unnamed.PropertyMap;
import unnamed.QueueSource;
import unnamed.RenderState;
import unnamed.SpanSet;
import unnamed.StatsSource;
import unnamed.TaskBar;
import unnamed.TimeScale;
import unnamed.Trip;
import unnamed.WindowTracker;

/**
 * The session controller of the calendar window ({@code MainWindow5}; the 001 planning window's twin
 * is {@code Controller}): the session's items and sources (itinerary, spans, files, nodes, logs,
 * queue, statistics), the views and windows that hear its changes, the calendar it shows, whether it
 * records, and the layers of the calendar view it paints (the rows' lanes, the task bars, the trips
 * that link them, the marker) with the view's measures. (The build's {@code unnamed.Settings3} is a
 * static flag holder: another thing under the same name.)
 */
public class Settings3 implements Listenable {

	/** The view mode all calendar views share (none: the plain one). */
	private static String mode;

	private final AppContext2 context;
	private final EventBus eventBus;
	private final Calendar calendar = Calendar.getInstance();
	/** The session's items: the calendar's projects ({@link CalendarItem}) and the editors' sequences. */
	@SuppressWarnings("rawtypes")
	private final List items = new ArrayList();
	private final List<ModelSource> listeners = new ArrayList<>();
	private final List<Object> views = new ArrayList<>();
	private final WindowTracker focusDispatcher = new WindowTracker();
	/** Made on first use. */
	private Itinerary itinerary;
	private SpanSet spanSet;
	private final FileSource fileSource = new FileSource();
	private final NodeContext nodeContext = new NodeContext();
	private final LogSource logSource = new LogSource();
	private final QueueSource queueSource = new QueueSource();
	private final StatsSource statsSource = new StatsSource();
	private final CalendarSource calendarSource = new CalendarSource();
	private boolean showAll;
	private boolean recording;
	private Calendar marker;

	/**
	 * The calendar view's measures (see {@link #applyLayout}); until the window hands them, the ones the
	 * calendar view starts with (a 40 px header over a 40 px band, a 400 px label column, 40 px between
	 * items, 30 px rows, text at 80 % of a row).
	 */
	private int headerHeight = 40;
	private int headerBottom = 80;
	private int labelWidth = 400;
	private int itemGap = 40;
	private int itemRowHeight = 30;
	private int itemTextHeight = 24;

	public Settings3(AppContext2 context) {
		this.context = context;
		this.eventBus = EventBus.getInstance();
	}

	/** The view mode all calendar views are shown in (none: the plain one). */
	public static String getMode() {
		return mode;
	}

	/** Sets the view mode all calendar views are shown in. */
	public static void setStatusText(String text) {
		mode = text;
	}

	/** The bus the session's items and editors talk over. */
	public EventBus getEventBus() {
		return eventBus;
	}

	/** Gives the session's editor window in front the program's key presses (see {@link WindowTracker}). */
	public WindowTracker getFocusDispatcher() {
		return focusDispatcher;
	}

	// --- The recorded sessions of the
	// scene objects' motions (Page3) and the scene objects they move

	private final List<unnamed.Page3> sessions = new ArrayList<>();

	/** The recorded sessions, in the order they were added: the list itself. */
	public List<unnamed.Page3> getSessions() {
		return sessions;
	}

	/** The session to record into when none is picked: the first one, a new one when there is none yet. */
	public unnamed.Page3 getDefaultSession() {
		// The first call on an empty list makes and keeps a session, so this never returns null.
		if (sessions.isEmpty()) {
			addSession(new unnamed.Page3("session1.json", "session 1"));
		}
		return sessions.get(0);
	}

	/** The session's items that are scene objects (what a recorded session moves). */
	@SuppressWarnings("unchecked")
	public List<unnamed.SceneObject> getSceneObjects() {
		List<unnamed.SceneObject> objects = new ArrayList<>();
		for (Object item : (List<Object>) items) {
			if (item instanceof unnamed.SceneObject object) {
				objects.add(object);
			}
		}
		return objects;
	}

	/** Adds a recorded session (once). */
	public void addSession(unnamed.Page3 session) {
		// contains goes by equals, so an equal session already held is not added again.
		if (!sessions.contains(session)) {
			sessions.add(session);
		}
	}

	/** Keeps the session among the recorded ones and writes it to its file. */
	public void saveSession(unnamed.Page3 session) {
		addSession(session);
		session.commit();
	}

	// --- The session's scene object entries, one for each object they move

	private final List<unnamed.Context2> models = new ArrayList<>();

	/** The session's scene object entries: the list itself (a new entry joins it when its object has none yet). */
	public List<unnamed.Context2> getModels() {
		return models;
	}

	/** The entry that moves the object; null when the session holds none for it. */
	public unnamed.Context2 find(unnamed.SceneObject object) {
		for (unnamed.Context2 model : models) {
			// Entries are matched by identity with the object, not by equals.
			if (model.getTarget() == object) {
				return model;
			}
		}
		return null;
	}

	/** The calendar the session's time is kept in. */
	public Calendar getCalendar() {
		return calendar;
	}

	/** The session's items. */
	@SuppressWarnings("rawtypes")
	public List getItems() {
		return items;
	}

	/** Whether the views show every item, the hidden ones too (no line of the program asks for that yet: off). */
	public boolean showsAllItems() {
		return showAll;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/** Marks a time on the calendar views (none: no marker). */
	public void setMarker(Calendar marker) {
		this.marker = marker;
	}

	/** Whether the program's settings hold a value under the key. */
	public boolean hasSetting(String key) {
		// With no context there are no settings, so every key reads as absent.
		return context != null && context.getProperties().get(key) != null;
	}

	/** The session's itinerary (its trips), on the session's bus. */
	public Itinerary getItinerary() {
		if (itinerary == null) {
			itinerary = new Itinerary(eventBus);
		}
		return itinerary;
	}

	/** The session's time spans, on the session's bus. */
	public SpanSet getSpanSet() {
		if (spanSet == null) {
			spanSet = new SpanSet(eventBus);
		}
		return spanSet;
	}

	public FileSource getFileSource() {
		return fileSource;
	}

	public NodeContext getNodeContext() {
		return nodeContext;
	}

	public LogSource getLogSource() {
		return logSource;
	}

	public QueueSource getQueueSource() {
		return queueSource;
	}

	public StatsSource getStatsSource() {
		return statsSource;
	}

	public CalendarSource getCalendarSource() {
		return calendarSource;
	}

	/** Adds a view (a table, a source) to the ones the session shows its data in (once). */
	public void addView(Object view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** Adds a view that hears the session's item changes (once). */
	public void addListener(ModelSource listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Adds a window that hears the session's item changes (once). */
	public void addSource(ModelSource source) {
		addListener(source);
	}

	/** Tells the views and windows that the item changed. */
	public void fireItemChanged(ContentItem item) {
		CalendarItemEvent event = new CalendarItemEvent();
		event.put("item", item);
		// Iterates over a copy, so a listener that adds listeners while hearing the event does not
		// break the loop.
		for (ModelSource listener : new ArrayList<>(listeners)) {
			listener.onItemChanged(event);
		}
	}

	/**
	 * Takes the calendar view's measures: the header's height and bottom, the label column's width,
	 * the gap above an item, a row's height and its text's height.
	 */
	public void applyLayout(int headerHeight, int headerBottom, int labelWidth, int itemGap, int itemRowHeight,
			int itemTextHeight) {
		this.headerHeight = headerHeight;
		this.headerBottom = headerBottom;
		this.labelWidth = labelWidth;
		this.itemGap = itemGap;
		this.itemRowHeight = itemRowHeight;
		this.itemTextHeight = itemTextHeight;
	}

	/** The task bars of the projects the view shows, each placed at the top of its row. */
	private List<TaskBar> layoutRows() {
		List<TaskBar> rows = new ArrayList<>();
		// Rows are stacked from the header's bottom. Each shown project adds itemGap, then
		// itemRowHeight per row. With the starting measures, the first project's rows sit at 120,
		// 150 and 180, and the next project starts at 250.
		int y = headerBottom;
		for (Object entry : items) {
			// Only projects count here. Hidden ones are skipped unless showAll is on.
			if (!(entry instanceof CalendarItem item) || !(showAll || item.isVisible())) {
				continue;
			}
			y += itemGap;
			for (TaskBar row : item.getRows()) {
				row.setTopY(y);
				rows.add(row);
				y += itemRowHeight;
			}
		}
		return rows;
	}

	/** The grid of the task bars: one column is a period of the view's calendar field. */
	private static GridConfig gridOf(Layout grid) {
		switch (grid.frequency) {
		case SECONDLY:
			return new GridConfig(Calendar.SECOND);
		case MINUTLY:
			return new GridConfig(Calendar.MINUTE);
		case HOURLY:
			return new GridConfig(Calendar.HOUR_OF_DAY);
		case HALF_DAY:
			return new GridConfig(Calendar.DAY_OF_MONTH);
		case WEEKLY:
			return new GridConfig(Calendar.WEEK_OF_YEAR);
		case MONTHLY:
			return new GridConfig(Calendar.MONTH);
		default:
			return new GridConfig(Calendar.YEAR);
		}
	}

	/**
	 * The rows' lanes (their labels in the label column): drawn when {@code paint}, and tested against
	 * the mouse; true when the mouse is on one.
	 */
	public boolean paintBackgroundLayer(boolean paint, Canvas mouse, Graphics2D g, Calendar start, Layout grid,
			RenderState state, int width) {
		boolean hit = false;
		GridConfig config = gridOf(grid);
		// layoutRows runs again on every layer and resets each bar's top y, so all layers place a
		// bar at the same height even after items change.
		for (TaskBar row : layoutRows()) {
			// hit only turns true and the loop never stops early, so every row is still drawn
			// after one is hit.
			if (row.drawLane(paint, mouse, g, start, config, state, itemRowHeight)) {
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * The task bars: drawn when {@code paint}, and tested against the mouse; the bar under the mouse
	 * and the one a click picked are kept in the state. True when the mouse is on one.
	 */
	public boolean paintItemLayer(boolean paint, Canvas mouse, Graphics2D g, Calendar start, Layout grid,
			RenderState state, int width) {
		boolean hit = false;
		GridConfig config = gridOf(grid);
		for (TaskBar row : layoutRows()) {
			if (row.drawTimeline(paint, mouse, g, start, config, state, width)) {
				hit = true;
			}
			// The state's hovered and selected bars are copied into the item fields only when they
			// belong to a project shown now.
			if (state.hovered == row) {
				state.itemUnderMouse = row;
			}
			if (state.selected == row) {
				state.selectedItem = row;
			}
		}
		return hit;
	}

	/**
	 * The trips of the itinerary (none before it is made), which link the task bars: drawn when
	 * {@code paint}, and tested against the mouse (each trip under it adds itself to the state's trips);
	 * when the mouse is on one, the trips are what the view then reports. True when the mouse is on one.
	 */
	public boolean paintLinkLayer(boolean paint, Canvas mouse, Graphics2D g, Calendar start, Layout grid,
			RenderState state, int width) {
		boolean hit = false;
		// Returns without making the itinerary, so painting never creates it the way getItinerary
		// does.
		if (itinerary == null) {
			return false;
		}
		GridConfig config = gridOf(grid);
		for (Trip trip : itinerary.getTrips()) {
			if (trip.draw(paint, mouse, g, start, config, state, width)) {
				hit = true;
			}
		}
		if (hit) {
			// The whole trip list is reported, holding every trip that added itself on this pass.
			state.summaryUnderMouse = state.trips;
		}
		return hit;
	}

	/** The marker (a line at the marked time, right of the label column), when one is set and {@code paint}. */
	public boolean paintOverlayLayer(boolean paint, Canvas mouse, Graphics2D g, Calendar start, Layout grid,
			RenderState state, int width) {
		if (marker == null || !paint) {
			return false;
		}
		// The marker is placed right of the label column, with periods counted over the width left
		// for the timeline. A marker that lands left of the column is not drawn.
		int x = labelWidth + TimeScale.countPeriods(marker, start, gridOf(grid).unit, width - labelWidth);
		if (x < labelWidth) {
			return false;
		}
		// The line runs from the header's top edge to the clip's bottom. With no clip it stops at
		// headerBottom plus itemTextHeight, which is 104 with the starting measures.
		Painter.drawLine(g, new Point2(x, headerHeight), new Point2(x, g.getClipBounds() != null
				? g.getClipBounds().getMaxY() : headerBottom + itemTextHeight), new Color(255, 0, 0),
				new BasicStroke(2.0f), null);
		return true;
	}

	// --- the session's sequences, as the edit dialog removes them (added for EditDialog)

	/** The session's sequences ({@link Callback}s among its items) that the test holds. */
	public List<Callback> findCallbacks(java.util.function.Predicate<Callback> test) {
		List<Callback> found = new ArrayList<>();
		for (Object item : items) {
			if (item instanceof Callback && test.test((Callback) item)) {
				found.add((Callback) item);
			}
		}
		return found;
	}

	/** The sequence leaves the session. */
	public void removeCallback(Callback callback) {
		items.remove(callback);
	}

	/** An item of a removed sequence leaves the session. */
	public void removeItem(Item2 item) {
		items.remove(item);
	}

	/** The view changed: the session's views that are components are drawn again. */
	public void invalidate(MapView view) {
		for (Object shown : views) {
			if (shown instanceof java.awt.Component) {
				((java.awt.Component) shown).repaint();
			}
		}
	}

	/** The program refreshed its views (the main context holds the session as a listener): the session's views are drawn again. */
	@Override
	public void refresh(TableEvent event) {
		invalidate(null);
	}

	private unnamed.ModelEventBroadcaster eventBroadcaster;

	/**
	 * The broadcaster of the session's model events (MainWindow5's summary tree), made on first use over the
	 * session's resources ({@link Item2}s among its items).
	 */
	public unnamed.ModelEventBroadcaster getEventBroadcaster() {
		// The resources are taken once, when the broadcaster is made. Items added later do not
		// reach it.
		if (eventBroadcaster == null) {
			List<Item2> resources = new ArrayList<>();
			for (Object item : items) {
				if (item instanceof Item2) {
					resources.add((Item2) item);
				}
			}
			eventBroadcaster = new unnamed.ModelEventBroadcaster(this, context, resources);
		}
		return eventBroadcaster;
	}

	// --- the pose the session's views are played from (EditDialog hands it to the scheduler, Controller4;
	// the twin of the 001 Controller's getPosition/getRotation/getScale)

	private final geometry.Vector34 scenePosition = new geometry.Vector34();
	private final geometry.Vector3 cameraRotation = new geometry.Vector3();
	private double viewportScale = 1;

	/** Where the session's view stands. */
	public geometry.Vector34 getScene() {
		return scenePosition;
	}

	/** How the session's view is turned (angles about x, y and z). */
	public geometry.Vector3 getCamera() {
		return cameraRotation;
	}

	/** The session's view scale. */
	public double getViewport() {
		return viewportScale;
	}

	// --- what the scheduler (Controller4) draws the session's views by (MainWindow5 hands them on; the twin of the
	// 001 Controller's getMode/getFilter/getOptions)

	/** The view mode the session's views are drawn in (0: the plain one). */
	private int viewMode;
	/** The project the session's views show; null: all of them. */
	private Project shownProject;

	public int getPrimary() {
		return viewMode;
	}

	public Project getSecondary() {
		return shownProject;
	}

	/** The program's options: the settings of the context the session was made in. */
	public PropertyMap getTertiary() {
		// Without settings each call hands a fresh empty map, so values put into it are not kept.
		return context != null && context.getSettings() != null ? context.getSettings() : new PropertyMap();
	}

	// --- the session file (MainWindow5.loadFile, OpenFileAction; the twin of the 001 Controller.load) and its reports

	/**
	 * Reads the session's calendar projects: their count, then for each project its row count and rows, each row a task
	 * bar's values in order (ids: count then each; warnings; following ids: count then each; id; description; note; six
	 * dates as milliseconds, -1 for none; unit; cost). No line of the program writes this file, so the format is the task
	 * bar's constructor values in order. With {@code tasks} the projects join the session's and their rows go into it by
	 * id; else they take the place of the session's projects. {@code autosort} orders each project's rows by start.
	 * True when a project was read.
	 */
	@SuppressWarnings("unchecked")
	public boolean loadStream(BinaryReader in, TreeMap<String, TaskBar> tasks, boolean autosort) throws IOException {
		List<CalendarItem> read = new ArrayList<>();
		// The constructor's arguments are evaluated left to right, so the reads below take the
		// stream's fields in exactly the file's order. Reordering them misreads every later field.
		int projectCount = in.readInt();
		for (int p = 0; p < projectCount; p++) {
			CalendarItem project = new CalendarItem();
			int rowCount = in.readInt();
			for (int r = 0; r < rowCount; r++) {
				TaskBar row = new TaskBar(project, readIds(in), in.readUTF(), new ArrayList<>(Arrays.asList(readIds(in))),
						in.readUTF(), in.readUTF(), in.readUTF(), readDate(in), readDate(in), readDate(in), readDate(in),
						readDate(in), readDate(in), in.readUTF(), in.readUTF());
				project.getRows().add(row);
				if (tasks != null) {
					// Rows go into the map by id, and a later row with an id already there
					// replaces the earlier one.
					tasks.put(row.getId(), row);
				}
			}
			if (autosort) {
				// Rows with no start go last. The sort is stable, so equal starts keep their file
				// order.
				project.getRows().sort(Comparator.comparing(TaskBar::getStart, Comparator.nullsLast(Comparator.naturalOrder())));
			}
			read.add(project);
		}
		// The session's projects change only after the whole stream was read. An IOException
		// partway through leaves the items as they were.
		if (tasks == null) {
			items.removeIf(item -> item instanceof CalendarItem);
		}
		items.addAll(read);
		// A file with zero projects and no map still removes the session's projects, yet returns
		// false.
		return !read.isEmpty();
	}

	/** Reads a session file into the session's projects (they take the place of those it had). */
	public boolean load(BinaryReader in, TreeMap<String, TaskBar> tasks) throws IOException {
		return loadStream(in, tasks, false);
	}

	private static String[] readIds(BinaryReader in) throws IOException {
		String[] ids = new String[in.readInt()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = in.readUTF();
		}
		return ids;
	}

	private static Calendar readDate(BinaryReader in) throws IOException {
		long millis = in.readLong();
		// Any negative value reads as no date, not only -1.
		if (millis < 0) {
			return null;
		}
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(millis);
		return date;
	}

	/** The session's report: the lines its checks gave (name, code, value and source each); SaveDataAction writes them. */
	public static class Report {
		private final List<ReportLine> lines = new ArrayList<>();

		public List<ReportLine> getLines() {
			return lines;
		}
	}

	private final Report report = new Report();

	public Report getReport() {
		return report;
	}

	/**
	 * Writes the session's plan as text: the title, the header, then one line per row of the given project (none: of
	 * every project the views show, the hidden ones too when {@code all}), each its description, keeping the rows that
	 * fall between {@code from} and {@code to} (either may be null: no bound).
	 */
	public void export(PrintStream out, String title, String header, CalendarItem project, boolean all, Calendar from,
			Calendar to) {
		out.println(title);
		out.println(header);
		for (Object entry : items) {
			// Non-projects are skipped, as are projects other than the one asked for. Hidden
			// projects are kept only with all or showAll.
			if (!(entry instanceof CalendarItem item) || (project != null && item != project)
					|| !(all || showAll || item.isVisible())) {
				continue;
			}
			for (TaskBar row : item.getRows()) {
				// A row is kept when it overlaps the range, and a missing start or end counts as
				// open. A row ending exactly at from, or starting exactly at to, is still kept.
				boolean afterStart = from == null || row.getEnd() == null || !row.getEnd().before(from);
				boolean beforeEnd = to == null || row.getStart() == null || !row.getStart().after(to);
				if (afterStart && beforeEnd) {
					out.println(row.describe());
				}
			}
		}
		out.flush();
	}

	/** The program context the session was made in (its settings; the twin of Controller.getApplication). */
	public AppContext2 getSettings() {
		return context;
	}

	/** The layers among the session's items (the places its task bars stand on), in order. */
	public List<Layer> getLayers() {
		List<Layer> layers = new ArrayList<>();
		for (Object item : items) {
			if (item instanceof Layer layer) {
				layers.add(layer);
			}
		}
		return layers;
	}

	// The uses of a resource in the
	// session's sequences, and its removal.

	/**
	 * The entries of the session's sequences that play the item (whose group it is); with {@code aligned} also
	 * their child entries. {@code direct} is passed by the callers (editor and delete checks) but no narrower
	 * kind of use is held here (as Controller.findReferences).
	 */
	public List<unnamed.Context2> findUsages(Item2 item, boolean direct, boolean aligned) {
		List<unnamed.Context2> found = new ArrayList<>();
		for (Callback sequence : findCallbacks(c -> true)) {
			for (Object entry : sequence.getAllEntries()) {
				// The group is matched by identity with the item.
				if (entry instanceof unnamed.Context2 context && context.getGroup() == item) {
					found.add(context);
					if (aligned && context.getChildren() != null) {
						found.addAll(context.getChildren());
					}
				}
			}
		}
		return found;
	}

	/** The item with what leaves the session with it: the entries that play it. */
	public unnamed.ItemNode resolveNode(Item2 item) {
		return new unnamed.ItemNode(item, findUsages(item, true, false));
	}

	/** Takes the item and the entries that play it out of the session; {@code refresh}: the views are drawn again. */
	public void deleteNode(unnamed.ItemNode node, boolean refresh) {
		// The item leaves first, then its entries are taken from every sequence's keyframes.
		removeItem(node.getItem());
		for (Callback sequence : findCallbacks(c -> true)) {
			sequence.getKeyframes().removeAll(node.getEntries());
		}
		if (refresh) {
			invalidate(null);
		}
	}

	/** Deletes the item: it leaves the session, the entries that played it keep their place without it. */
	public void deleteItem(Item2 item) {
		for (unnamed.Context2 entry : findUsages(item, true, false)) {
			entry.addPage(null);
		}
		removeItem(item);
		invalidate(null);
	}

	// (ObjectPropertiesPanel2, CameraPathDialog and its table's listener: the camera path editor;
	// the twins of the 001 Controller's findItem/findGroup/findProperties/getDispatcher and getProjects/openProject/
	// refresh, as ItemEditorPanel and SequenceEditDialog use them)

	/** The session's scene object of that name (the editor's object list shows them by name), or null. */
	public unnamed.SceneObject findObject(String name) {
		for (unnamed.SceneObject object : getSceneObjects()) {
			// Objects without a name never match, and neither does a null name.
			if (object.getName() != null && object.getName().equals(name)) {
				return object;
			}
		}
		return null;
	}

	/** The recorded session of that name (the editor's group list shows them by name), or null. */
	public unnamed.Page3 findGroup(String name) {
		for (unnamed.Page3 session : sessions) {
			if (session.getName() != null && session.getName().equals(name)) {
				return session;
			}
		}
		return null;
	}

	/** The properties of the session's scene object of that name (its pose among them), or null when there is none. */
	public PropertyMap findPropertyMap(String name) {
		unnamed.SceneObject object = findObject(name);
		return object != null ? object.getProperties() : null;
	}

	private final unnamed.ItemDispatcher editor = new unnamed.ItemDispatcher();

	/** Opens the session's objects (a graphic, a row) for editing from the editors' dialogs. */
	public unnamed.ItemDispatcher getEditor() {
		return editor;
	}

	/** The session's sequences (the camera paths among its items), in order: a list the callers may keep. */
	public List<Callback> getSequenceList() {
		// Each call builds a new list, so changing it leaves the session untouched.
		return findCallbacks(sequence -> true);
	}

	/** The sequence joins the session's items (once). */
	@SuppressWarnings("unchecked")
	public void addSequence(Callback sequence) {
		if (!items.contains(sequence)) {
			items.add(sequence);
		}
	}

	/** The sequence changed: the program's frame and the session's views are drawn again. */
	public void updateSequence(Callback sequence) {
		// With no context only the session's own views are drawn again.
		if (context != null) {
			context.refresh(sequence);
		}
		invalidate(null);
	}
}
