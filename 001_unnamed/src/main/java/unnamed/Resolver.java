package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the overlaps a task of the plan takes part in: the events (Event4) where it and another
 * task of its project use the same resource at the same time.
 */
public class Resolver {

	public List<Event4> resolve(Upgrade task) {
		List<Upgrade> tasks = new ArrayList<>();
		LayoutNode project = task.getProject();
		if (project != null) {
			for (LayoutNode row : project.children) {
				if (row instanceof Upgrade other) {
					tasks.add(other);
				}
			}
		}
		// A task without a project, or outside its project's rows, is still checked, and then only
		// against itself.
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
		List<Event4> result = new ArrayList<>();
		for (Event4 event : Event4.findAllOverlaps(tasks)) {
			// Only overlaps the task takes part in are kept.
			if (event.getItems().contains(task)) {
				result.add(event);
			}
		}
		return result;
	}
}
