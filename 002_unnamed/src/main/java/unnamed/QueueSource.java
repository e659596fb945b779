package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the calendar window's sixth table ({@link TaskTreeTable}): a tree of pages under one root,
 * and the tables that show them.
 */
public class QueueSource {

	/**
	 * One root for the source's whole life: every buildTree call returns this same page.
	 */
	private final PageView root = new PageView();
	private final List<TaskTreeTable> views = new ArrayList<>();

	/** The root page of the source's pages. */
	public PageView buildTree() {
		return root;
	}

	/** Adds a table to the ones that show this source's pages (once). */
	public void addView(TaskTreeTable view) {
		// A table added twice is kept once; contains goes by equals.
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** The model the history's rows are edited in: none, the pages are not edited in the table. */
	public Node2 getEditorModel() {
		return null;
	}
}
