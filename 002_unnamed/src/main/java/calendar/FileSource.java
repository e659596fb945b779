package calendar;

import java.util.ArrayList;
import java.util.List;

import unnamed.DirTable;
import unnamed.PageView;

/**
 * The pages of the calendar window's third table ({@code DirTable}): the session's files as a tree of
 * pages under one root, and the tables that show them. (The build's {@code unnamed.FileSource} is the
 * file chooser base and {@code scan.FileSource} a scan of an archive: other things under the same name.)
 */
public class FileSource {

	private final PageView root = new PageView();
	private final List<DirTable> views = new ArrayList<>();

	/** The root page of the source's pages. */
	public PageView buildTree() {
		// Always the same root page, made with the source; no tree is built here.
		return root;
	}

	/** Adds a table to the ones that show this source's pages (once). */
	public void addView(DirTable view) {
		// contains uses equals, so a table equal to one already listed is not added again.
		if (!views.contains(view)) {
			views.add(view);
		}
	}
}
