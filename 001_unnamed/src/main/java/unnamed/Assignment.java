package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The assignment of a resource (a node of the scene) to tasks: the tasks it is attached to,
 * from the task tree or from the plan.
 */
public class Assignment {

	private final Node4 node;
	private final List<Object> parents = new ArrayList<>();

	public Assignment(Node4 node) {
		this.node = node;
	}

	public Node4 getNode() {
		return node;
	}

	/** Attaches the assignment to a task of the plan; {@code clientOrigin} tells the user made the change. */
	public void attach(Object task, boolean clientOrigin) {
		// Plan tasks and tree tasks share one list; clientOrigin does not change what happens.
		addTo(task);
	}

	public void detach(Object task, boolean clientOrigin) {
		parents.remove(task);
	}

	public void addParent(ProjectTask task, boolean clientOrigin) {
		addTo(task);
	}

	public void removeParent(ProjectTask task, boolean clientOrigin) {
		parents.remove(task);
	}

	private void addTo(Object task) {
		// A task is held once: attaching it again does nothing, and one removal takes it out.
		if (!parents.contains(task)) {
			parents.add(task);
		}
	}

	/** The resource assigned: the node. */
	public Node4 getResource() {
		return node;
	}
}
