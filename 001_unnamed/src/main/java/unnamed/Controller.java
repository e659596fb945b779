package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import geometry.Point3;

/**
 * The controller of the planning views: it holds the program context it was made in, the calendar
 * the dates are shown in, whether it is active, and the view mode all views share.
 */
public class Controller implements Listenable {

	/**
	 * Static, so the mode is shared by every Controller; setting it through one changes what all
	 * views show.
	 */
	private static int mode;

	private final AppContext2 context;
	private final Calendar calendar = Calendar.getInstance();
	private final List<Project> projects = new ArrayList<>();
	private final WindowTracker windowTracker = new WindowTracker();
	private boolean active;

	public Controller(AppContext2 context) {
		this.context = context;
	}

	/** The view mode all views are shown in. */
	public static int getMode() {
		return mode;
	}

	public static void setMode(int newMode) {
		mode = newMode;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/** The projects the views plan; the record windows list them. */
	public List<Project> getProjects() {
		return projects;
	}

	/** Follows which of the editor windows is in front. */
	public WindowTracker getWindowTracker() {
		return windowTracker;
	}

	/** Shows an item again after it changed (the task tree's check box): the program's frame redraws. */
	public void refresh(Object item) {
		if (context != null) {
			context.refresh(item);
		}
	}

	/** The assignment of a resource (a node of the scene) to a task of the plan. */
	public Assignment createAssignment(Node4 node) {
		return new Assignment(node);
	}

	/** A task's assignments changed (the user added or removed one): the views show it again. */
	public void onTaskChanged(LayoutNode task) {
		refresh(task);
	}

	/** The program context the controller was made in. */
	public Application2 getApplication() {
		return context;
	}

	// --- the main window's tables and views (MainWindow2)

	private final ItemSource1 itemSource = new ItemSource1();
	private final treetable.ItemSource2 secondSource = new treetable.ItemSource2();
	private final ItemSource3 thirdSource = new ItemSource3();
	private final ItemSource4 fourthSource = new ItemSource4();
	private final ItemSource5 fifthSource = new ItemSource5();
	private final ItemSource6 sixthSource = new ItemSource6();
	private final ItemSource7 seventhSource = new ItemSource7();
	private final ItemSource8 eighthSource = new ItemSource8();
	private final ItemSource9 ninthSource = new ItemSource9();
	private final List<Object> views = new ArrayList<>();
	private final List<NodeListener2> listeners = new ArrayList<>();
	private Project project;

	/** The rows of the main window's first table. */
	public ItemSource1 getItemSource() {
		return itemSource;
	}

	public treetable.ItemSource2 getSecondSource() {
		return secondSource;
	}

	public ItemSource3 getThirdSource() {
		return thirdSource;
	}

	public ItemSource4 getFourthSource() {
		return fourthSource;
	}

	public ItemSource5 getFifthSource() {
		return fifthSource;
	}

	public ItemSource6 getSixthSource() {
		return sixthSource;
	}

	public ItemSource7 getSeventhSource() {
		return seventhSource;
	}

	public ItemSource8 getEighthSource() {
		return eighthSource;
	}

	public ItemSource9 getNinthSource() {
		return ninthSource;
	}

	/** Adds a view (a table, a source of a table) to the ones the controller keeps (once). */
	public void register(Object view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** Adds a listener to the node changes of the plan (once). */
	public void register(NodeListener2 listener) {
		addListener(listener);
	}

	public void addListener(NodeListener2 listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** The project the views show (none: all of them). */
	public void setProject(Project project) {
		this.project = project;
	}

	/** Whether one of the planned projects is the file (by its path). */
	public boolean hasKey(String fileName) {
		for (Project p : projects) {
			// A null file name never matches, and paths match only when the strings are exactly
			// equal.
			if (fileName != null && fileName.equals(p.getPath())) {
				return true;
			}
		}
		return false;
	}

	// --- the planning chart (Interpolator): its project markers, their tasks and the overlaps

	private DayMarker planRoot;
	private final NodeHolder holder = new NodeHolder();
	private final List<DayMarker> markers = new ArrayList<>();
	private final List<Event4> overlaps = new ArrayList<>();
	private TreeMap<String, LayoutNode> tasks = new TreeMap<>();
	private final Resolver resolver = new Resolver();
	private boolean showingAll;

	/** The row the markers hang under (made when the chart first needs it). */
	private DayMarker planRoot() {
		if (planRoot == null) {
			planRoot = new DayMarker();
		}
		return planRoot;
	}

	/** The project markers of the plan, in the order the chart shows them. */
	public List<DayMarker> getMarkers() {
		return markers;
	}

	/** Whether the chart shows every marker, hidden ones too. */
	public boolean isShowingAll() {
		return showingAll;
	}

	public void setShowingAll(boolean showingAll) {
		this.showingAll = showingAll;
	}

	/** Finds the overlaps (events) a task of the plan takes part in. */
	public Resolver getResolver() {
		return resolver;
	}

	private boolean isShown(DayMarker marker) {
		// Showing all overrides each marker's own visibility.
		return showingAll || marker.isVisible();
	}

	/** Draws the overlaps of the tasks (each on the rows of its tasks); tells whether the point hits one. */
	public boolean layoutMeetings(boolean draw, Point3 point, Graphics2D g, Calendar viewDate, RecurrenceRule rule,
			SessionState state, int width) {
		boolean hit = false;
		for (Event4 event : overlaps) {
			// The loop does not stop at the first hit, so every overlap is still drawn when one is
			// hit.
			if (event.draw(draw, point, g, viewDate, rule, state, width)) {
				hit = true;
			}
		}
		return hit;
	}

	/** Draws the shown markers with their task rows (labels and bands); tells whether the point hits one. */
	public boolean layoutTasks(boolean draw, Point3 point, Graphics2D g, Calendar viewDate, RecurrenceRule rule,
			SessionState state, int width) {
		boolean hit = false;
		for (DayMarker marker : markers) {
			// The visibility test comes first, so hidden markers are neither drawn nor hit-tested.
			if (isShown(marker) && marker.drawTask(draw, point, g, viewDate, rule, state, width)) {
				hit = true;
			}
		}
		return hit;
	}

	/** Draws the shown markers' tasks in the time columns (their bars); tells whether the point hits one. */
	public boolean layoutColumns(boolean draw, Point3 point, Graphics2D g, Calendar viewDate, RecurrenceRule rule,
			SessionState state, int width) {
		boolean hit = false;
		for (DayMarker marker : markers) {
			if (isShown(marker) && marker.drawAt(draw, point, g, viewDate, rule, state, width)) {
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * Draws the links of the shown tasks: from the end of each row before a task to the task's start
	 * (the rows' predecessors); tells whether the point lies on one.
	 */
	public boolean paintItems(boolean draw, Point3 point, Graphics2D g, Calendar viewDate, RecurrenceRule rule,
			SessionState state, int width) {
		boolean hit = false;
		for (DayMarker marker : markers) {
			if (!isShown(marker)) {
				continue;
			}
			for (LayoutNode task : marker.children) {
				NodeMetrics metrics = task.getMetrics();
				// Time is laid out only to the right of the label column; a width of 800 with
				// originX 200 gives a span of 600 pixels.
				int span = width - metrics.originX;
				for (LayoutNode before : task.getPredecessors()) {
					// A link needs the predecessor's end and the task's start; if either is
					// missing, no link is drawn or hit.
					if (before.getEnd() == null || task.getStart() == null) {
						continue;
					}
					int x1 = metrics.originX + Interpolator.toPixels(before.getEnd(), viewDate, rule.frequency, span);
					// Links run at mid-row height: a row at y 40 with a height of 20 gives y 50.
					int y1 = before.rowY + metrics.height / 2;
					int x2 = metrics.originX + Interpolator.toPixels(task.getStart(), viewDate, rule.frequency, span);
					int y2 = task.rowY + metrics.height / 2;
					if (draw && g != null) {
						g.setColor(java.awt.Color.GRAY);
						// The link is an elbow: it runs across on the predecessor's row to the
						// task's start, then up or down to the task's row.
						g.drawLine(x1, y1, x2, y1);
						g.drawLine(x2, y1, x2, y2);
					}
					// A point within 3 pixels of either segment counts as a hit. This is tested
					// even when nothing is drawn. Since && binds tighter than ||, each half checks
					// point for null on its own.
					if (point != null && java.awt.geom.Line2D.ptSegDist(x1, y1, x2, y1, point.x, point.y) <= 3
							|| point != null && java.awt.geom.Line2D.ptSegDist(x2, y1, x2, y2, point.x, point.y) <= 3) {
						hit = true;
					}
				}
			}
		}
		return hit;
	}

	/**
	 * Takes the chart's sizes (the view's static layout): the rows are measured with them and the
	 * shown markers are stacked one under the other below the header.
	 */
	public void apply(int topRowOffset, int headerHeight, int leftOffset, int itemRowHeight, int itemHeight,
			int labelFontSize) {
		// The sizes go into the plan root's metrics, which the rows are measured with.
		NodeMetrics metrics = planRoot().getMetrics();
		metrics.headerHeight = itemRowHeight;
		metrics.rowHeight = itemHeight;
		metrics.width = leftOffset;
		metrics.originX = leftOffset;
		metrics.height = itemHeight;
		metrics.iconSize = labelFontSize;
		// Stacking starts below the taller of the top offset and the header. With offsets 10 and
		// 30, an item row of 24 and a task row of 20, the first marker sits at 30; with 3 tasks,
		// the next sits at 30 + 24 + 60 = 114.
		int y = Math.max(topRowOffset, headerHeight);
		for (DayMarker marker : markers) {
			// Hidden markers take up no height, so the markers shown close up.
			if (isShown(marker)) {
				marker.setY(y);
				y += itemRowHeight + marker.children.size() * itemHeight;
			}
		}
		// Overlaps are rebuilt on every apply, and only between tasks of the same marker. Hidden
		// markers are included.
		overlaps.clear();
		for (DayMarker marker : markers) {
			List<Upgrade> tasks = new ArrayList<>();
			for (LayoutNode row : marker.children) {
				// Only Upgrade rows take part in overlaps.
				if (row instanceof Upgrade task) {
					tasks.add(task);
				}
			}
			overlaps.addAll(Event4.findAllOverlaps(tasks));
		}
	}

	/** A task was moved or resized in the chart: it is marked changed and the views show it again. */
	public void updateTask(Upgrade task) {
		task.setChanged(true);
		onTaskChanged(task);
	}

	/**
	 * Reads a plan: the number of project markers, each marker's values, then the number of tasks
	 * and each task's values (a row's values: its ids, parent id, child ids, name, level, notes, its
	 * planned, baseline and actual start and finish as milliseconds, -1 for none, and the ids of the
	 * rows before and after it). The markers take the tasks their child ids name (sorted by start
	 * when {@code autosort}). With {@code tasks} (the plan's tasks, see getTasks) the rows read join
	 * the plan; without (null) they make a new plan. Tells whether a marker was read.
	 */
	public boolean load(BinaryReader in, TreeMap<String, LayoutNode> tasks, boolean autosort) throws IOException {
		// When a map is given, the rows read go into that same map and the current markers stay
		// ahead of the new ones. Without a map, both start empty.
		TreeMap<String, LayoutNode> byId = tasks != null ? tasks : new TreeMap<>();
		List<DayMarker> read = new ArrayList<>();
		List<DayMarker> plan = tasks != null ? new ArrayList<>(markers) : new ArrayList<>();
		int markerCount = in.readInt();
		for (int i = 0; i < markerCount; i++) {
			// Java evaluates arguments left to right, so this argument order is the stream's field
			// order; reordering them would misread the file.
			DayMarker marker = new DayMarker(readIds(in), in.readUTF(), readIdList(in), in.readUTF(), in.readUTF(),
					in.readUTF(), readDate(in), readDate(in), readDate(in), readDate(in), readDate(in), readDate(in),
					in.readUTF(), in.readUTF());
			marker.setController(this);
			read.add(marker);
		}
		int taskCount = in.readInt();
		for (int i = 0; i < taskCount; i++) {
			String[] ids = readIds(in);
			String parentId = in.readUTF();
			DayMarker project = null;
			// A task belongs to the marker whose first id equals its parent id. Only markers read
			// in this call are searched, the last match wins, and with no match the task has no
			// project.
			for (DayMarker marker : read) {
				if (marker.ids != null && marker.ids.length > 0 && marker.ids[0].equals(parentId)) {
					project = marker;
				}
			}
			Upgrade task = new Upgrade(project, ids, parentId, readIdList(in), in.readUTF(), in.readUTF(),
					in.readUTF(), readDate(in), readDate(in), readDate(in), readDate(in), readDate(in), readDate(in),
					in.readUTF(), in.readUTF());
			task.setController(this);
			// A task without ids is not indexed. A repeated first id replaces the earlier task in
			// the map.
			if (ids.length > 0) {
				byId.put(ids[0], task);
			}
		}
		// The markers and the task map are only replaced after the whole stream has been read. An
		// IOException leaves them as they were, though a given map may already hold some of the
		// new rows.
		plan.addAll(read);
		holder.setRoot(planRoot());
		holder.populate(plan, byId, autosort);
		markers.clear();
		markers.addAll(plan);
		this.tasks = byId;
		// A stream holding only tasks returns false.
		return !read.isEmpty();
	}

	/** The tasks of the plan by id. */
	public TreeMap<String, LayoutNode> getTasks() {
		return tasks;
	}

	private static String[] readIds(BinaryReader in) throws IOException {
		// The count comes from the stream; a negative count makes the array allocation throw.
		String[] ids = new String[in.readInt()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = in.readUTF();
		}
		return ids;
	}

	private static ArrayList<String> readIdList(BinaryReader in) throws IOException {
		return new ArrayList<>(java.util.Arrays.asList(readIds(in)));
	}

	private static Calendar readDate(BinaryReader in) throws IOException {
		long millis = in.readLong();
		// Any negative value, not just -1, means no date. Dates are built in the default time
		// zone.
		if (millis < 0) {
			return null;
		}
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(millis);
		return date;
	}

	/** The program refreshed its views: the controller's views are drawn again. */
	@Override
	public void refresh(TableEvent event) {
		for (Object view : views) {
			// Only views that are Components are repainted; the other registered views are
			// skipped.
			if (view instanceof Component component) {
				component.repaint();
			}
		}
	}

	/** The project the views show (none: all of them): what the views filter by. */
	public Project getFilter() {
		return project;
	}

	/** The program's options: the settings of the context the controller was made in. */
	public PropertyMap getOptions() {
		// Without settings, a new empty map is returned on each call, so changes made to it are
		// not kept.
		return context != null && context.getSettings() != null ? context.getSettings() : new PropertyMap();
	}

	/** The scene editor the plan's items are opened in (the open one; none when it is not open). */
	public SceneEditor getEditor() {
		return SceneEditor.getInstance();
	}

	// --- the planned projects (the tree's project actions, ActionDispatcher)

	/** Adds the project to the planned ones (once); the views show it when {@code select}. */
	public void addProject(Project project, boolean select) {
		// A project already planned is not added twice, but it is still selected when select is
		// set.
		if (!projects.contains(project)) {
			projects.add(project);
		}
		if (select) {
			selectProject(project);
		}
	}

	/** The views show the project. */
	public void selectProject(Project project) {
		setProject(project);
	}

	/** Takes the project out of the planned ones; the views show all when it was the one shown. */
	public void removeProject(Project project) {
		projects.remove(project);
		// The match is by reference, not equals.
		if (this.project == project) {
			setProject(null);
		}
	}

	/** Opens the project (its timeline): it is planned from now on and shown. */
	public void openProject(Project project) {
		addProject(project, true);
	}

	/** A copy of the project: its name, date, items and periods (not yet planned). */
	public Object copy(Project project) {
		// The copy is not added to the planned projects.
		Project copy = new Project();
		copy.setName(project.getName());
		copy.getCalendar().setTime(project.getCalendar().getTime());
		copy.addItems(project.getItems());
		copy.ah().addAll(project.ah());
		return copy;
	}

	/** Starts over: no project chosen, not active. */
	public void reset() {
		project = null;
		active = false;
	}

	// --- the scene the item editor plays in: the view's pose, its groups (buildings), their animations, the selected item

	private final geometry.Vector34 position = new geometry.Vector34();
	private final geometry.Vector3 rotation = new geometry.Vector3();
	private double scale = 1;
	private final List<Building> buildings = new ArrayList<>();
	private final List<Animation> animations = new ArrayList<>();
	private schedule.ChangeEvent3 selectedItem;

	/** Where the view stands. */
	public geometry.Vector34 getPosition() {
		return position;
	}

	/** How the view is turned (angles about x, y and z). */
	public geometry.Vector3 getRotation() {
		return rotation;
	}

	/** The view's scale. */
	public double getScale() {
		return scale;
	}

	/** The groups of the scene that the test holds. */
	public List<Building> filter(java.util.function.Predicate<Building> test) {
		List<Building> found = new ArrayList<>();
		for (Building building : buildings) {
			if (test.test(building)) {
				found.add(building);
			}
		}
		return found;
	}

	/** The group is (again) one of the scene's: a group already there is replaced by it. */
	public void setBuilding(Building building) {
		// Removing first moves a group equal to this one to the end, so the list never holds it
		// twice.
		buildings.remove(building);
		buildings.add(building);
	}

	/** An animation (a task's schedule) the scene plays. */
	public void addAnimation(Animation animation) {
		if (!animations.contains(animation)) {
			animations.add(animation);
		}
	}

	/** The item becomes the selected one (the one before is no longer selected). */
	public void selectItem(schedule.ChangeEvent3 item) {
		// Selecting the item that is already selected keeps it selected; null only clears the
		// selection.
		if (selectedItem != null && selectedItem != item) {
			selectedItem.setSelected(false);
		}
		selectedItem = item;
		if (item != null) {
			item.setSelected(true);
		}
	}

	// --- the scene's items (the record view's and the scene tools' list of what the scene holds)

	private final List<SceneItem> sceneItems = new ArrayList<>();

	/** The items the scene holds, in order: the list itself (the scene tools add to and take from it). */
	public List<SceneItem> getItems() {
		return sceneItems;
	}

	/** Deletes a task: it leaves its parent's children (or the scene's groups), with its own subtasks, and the views show it. */
	public void deleteTask(Cell task) {
		task.setParent(null);
		for (Building building : buildings) {
			building.getTasks().remove(task);
		}
		refresh(task);
	}

	// --- The parts of the scene (its animations) and the cells that play them

	/**
	 * The cells of the scene's groups that play the part (whose schedule it is); with {@code aligned}
	 * also their child cells, which are aligned to where the part ends. {@code direct} is passed by the
	 * callers (editor and delete checks) but no kind of reference it would narrow to is held here.
	 */
	public List<Cell> findReferences(NamedPart part, boolean direct, boolean aligned) {
		List<Cell> found = new ArrayList<>();
		for (Building building : buildings) {
			for (BaseTask task : building.getTasks()) {
				// Cells are matched to the part by reference.
				if (task instanceof Cell cell && cell.getSchedule() == part) {
					found.add(cell);
					if (aligned && cell.getChildren() != null) {
						found.addAll(cell.getChildren());
					}
				}
			}
		}
		return found;
	}

	/** What goes when the part is removed: the part and the cells that play it. */
	public List<Object> collectRemovals(NamedPart part) {
		List<Object> removals = new ArrayList<>();
		removals.add(part);
		// Child cells are not collected, because aligned is false.
		removals.addAll(findReferences(part, true, false));
		return removals;
	}

	/** Takes the parts (animations) and cells out of the scene; {@code refresh}: the views are redrawn. */
	public void removeAll(List<Object> removals, boolean refresh) {
		for (Object item : removals) {
			// Each entry is removed from both the animations and every group's tasks, whatever its
			// type.
			animations.remove(item);
			for (Building building : buildings) {
				building.getTasks().remove(item);
			}
		}
		if (refresh) {
			// The cast picks the Object overload, which passes the change to the program context
			// rather than repainting the views.
			refresh((Object) removals);
		}
	}

	/** Deletes the part: it leaves the scene, the cells that played it keep their place without it. */
	public void delete(NamedPart part) {
		// The cells are unlinked from the part before it leaves the animations.
		for (Cell cell : findReferences(part, true, false)) {
			cell.setSchedule(null);
		}
		animations.remove(part);
		refresh((Object) part);
	}

	/** The plan's rule a document is checked by (ActionDispatcher.showValidationResult): its overlap finder. */
	public Resolver getRules() {
		return resolver;
	}

	/** The plan's tasks by id, each with the earliest and latest dates it may start and end (its limits). */
	public TreeMap<String, LayoutNode> getLimits() {
		return tasks;
	}

	// --- The parts (named motions) the scene plays

	/** The parts of the scene: its animations that are named parts, in the order they were added. */
	public List<NamedPart> r() {
		List<NamedPart> parts = new ArrayList<>();
		for (Animation animation : animations) {
			if (animation instanceof NamedPart part) {
				parts.add(part);
			}
		}
		return parts;
	}

	/**
	 * A new part for the editor to fill (no name, no motion yet) under the next free id; it joins the
	 * scene when the editor adds it (addAnimation).
	 */
	public NamedPart s() {
		int id = 0;
		for (Animation animation : animations) {
			// The next id is the highest id among all animations, named parts or not, plus one. It
			// is 0 when there are none, and ids 0 and 3 give 4. The part is not added here, so two
			// calls before addAnimation return the same id.
			id = Math.max(id, animation.getId() + 1);
		}
		return new NamedPart(id, "", new ArrayList<>());
	}

	// --- The scene's items and parts by the names its lists show

	/** The scene item of that name, or null. */
	public SceneItem findItem(String name) {
		for (SceneItem item : sceneItems) {
			// The first item with that name wins, and a null name matches none.
			if (item.getName() != null && item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	/** The part (named motion) of that name, or null. */
	public NamedPart findGroup(String name) {
		for (NamedPart part : r()) {
			if (part.getName() != null && part.getName().equals(name)) {
				return part;
			}
		}
		return null;
	}

	/** The properties of the scene item of that name (its base placement among them), or null when there is none. */
	public PropertyMap findProperties(String name) {
		SceneItem item = findItem(name);
		return item != null ? item.A() : null;
	}

	private final ItemDispatcher dispatcher = new ItemDispatcher();

	/** Opens the scene's items for editing from the editors' dialogs. */
	public ItemDispatcher getDispatcher() {
		return dispatcher;
	}

	/** The place shown: the one opened last; null before any. */
	private NavigationAction place;

	/** The place shown: its entries are the ones the link pane lists. */
	public NavigationAction getCommand() {
		return place;
	}

	/**
	 * Opens the place: it becomes the one shown. The item and the view to show it
	 * in are given by no caller (the link pane's one call passes null for both); with {@code refresh}
	 * the program's frame shows it anew.
	 */
	public void open(NavigationAction place, Object item, Object view, boolean refresh) {
		// The place becomes the shown one even when no refresh is asked for.
		this.place = place;
		if (refresh) {
			refresh(place);
		}
	}
}
