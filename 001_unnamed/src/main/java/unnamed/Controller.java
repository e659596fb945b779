package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The controller of the planning views: it holds the program context it was made in, the calendar
 * the dates are shown in, whether it is active, and the view mode all views share.
 */
public class Controller {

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
}
