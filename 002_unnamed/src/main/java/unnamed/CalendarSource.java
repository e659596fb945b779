package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the calendar window's ninth table ({@code ReportTable}, shown in the enterprise
 * edition): a tree of pages under one root, and the tables that show them.
 */
public class CalendarSource {

	private final PageView root = new PageView();
	private final List<ReportTable> views = new ArrayList<>();

	/** The root page of the source's pages. */
	public PageView buildTree() {
		// Always the same root, made with the source; nothing is built on each call.
		return root;
	}

	/** Adds a table to the ones that show this source's pages (once). */
	public void addView(ReportTable view) {
		// A table added twice is kept once.
		if (!views.contains(view)) {
			views.add(view);
		}
	}
}
