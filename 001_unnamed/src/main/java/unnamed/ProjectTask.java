package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A task of the project plan: a name, the time it runs from start to end, the
 * assignments of resources to it, and whether its row is shown expanded.
 */
public class ProjectTask {

	private final String name;
	private final Calendar startDate;
	private final Calendar endDate;
	private final List<Object> assignments = new ArrayList<>();
	private boolean expanded;

	public ProjectTask(String name, Calendar startDate, Calendar endDate) {
		this.name = name;
		// The calendars are kept as given, not copied; changing them elsewhere moves the task.
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public String getName() {
		return name;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	/**
	 * The live list; adding through it skips the check of addChild.
	 */
	public List<Object> getAssignments() {
		return assignments;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Assigns a resource to the task (the task tree's check box), once. */
	public void addChild(Assignment assignment) {
		// contains uses equals, so an equal assignment counts as already there, and removeChild
		// drops the only copy.
		if (!assignments.contains(assignment)) {
			assignments.add(assignment);
		}
	}

	public void removeChild(Assignment assignment) {
		assignments.remove(assignment);
	}
}
