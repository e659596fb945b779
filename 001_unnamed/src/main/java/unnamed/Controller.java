package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The controller of the planning views: it holds the program context it was made in, the calendar
 * the dates are shown in, whether it is active, and the view mode all views share.
 */
public class Controller implements Listenable {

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
			if (fileName != null && fileName.equals(p.getPath())) {
				return true;
			}
		}
		return false;
	}

	/** The program refreshed its views: the controller's views are drawn again. */
	@Override
	public void refresh(TableEvent event) {
		for (Object view : views) {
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
		return context != null && context.getSettings() != null ? context.getSettings() : new PropertyMap();
	}

	/** The scene editor the plan's items are opened in (the open one; none when it is not open). */
	public SceneEditor getEditor() {
		return SceneEditor.getInstance();
	}

	// --- the planned projects (the tree's project actions, ActionDispatcher)

	/** Adds the project to the planned ones (once); the views show it when {@code select}. */
	public void addProject(Project project, boolean select) {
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
}
