package memory;

import java.util.function.Predicate;

import scene.DataSource;
import unnamed.AudioSource;
import unnamed.Document2;
import unnamed.Node4;
import unnamed.TaskScheduler;

/**
 * The filter of a memory scheduler: which scene items count for the view of its host (a node
 * visible in the view, a document drawn in it). Items outside it are unloaded first. Not the
 * build's {@code unnamed.Helper}, the pointer modes of a view.
 */
public class Helper implements Predicate<DataSource> {
	private final TaskScheduler scheduler;

	public Helper(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public boolean test(DataSource item) {
		AudioSource view = scheduler.getHost().getView();
		// With no view nothing counts, so every item is outside the filter.
		if (view == null) {
			return false;
		}
		if (item instanceof Node4 node) {
			return node.isVisibleIn(view);
		}
		if (item instanceof Document2 document) {
			return document.isDrawnIn(view);
		}
		// Any other kind of item counts as outside the view.
		return false;
	}
}
