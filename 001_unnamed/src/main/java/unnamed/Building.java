package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the scene whose tasks (the cells of its schedule) play together; the playlist
 * hands it to its listeners when its tasks change.
 */
public class Building implements SceneEvent {

	private final List<BaseTask> tasks;

	public Building(List<? extends BaseTask> tasks) {
		// The list is copied, so later changes to the caller's list do not reach the group;
		// getTasks hands out this copy itself.
		this.tasks = new ArrayList<>(tasks);
	}

	/** The tasks of the group (its cells). */
	public List<BaseTask> getTasks() {
		return tasks;
	}
}
