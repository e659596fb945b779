package view;

import unnamed.Application2;
import unnamed.AudioSource;
import unnamed.SelectionEvent;

/**
 * Hands a change of the program's selection on to the views (SearchableTreeTable, on a selection
 * event): the program's registered views are drawn again to show the items selected now. Not the
 * build's {@code geom.Viewport} (a point) of the same simple name.
 */
public final class Viewport {

	private Viewport() {
	}

	/**
	 * The selection changed in {@code source}: every registered view of the program (hidden ones
	 * too) is drawn again. {@code target} and {@code options} name a view and how to show it; with
	 * none (null), all views are.
	 */
	public static void dispatch(SelectionEvent event, Object source, Object target, Object options) {
		Application2 program = Application2.instance();
		// With no event or no running program, nothing is redrawn.
		if (event == null || program == null) {
			return;
		}
		program.forEachViewport(view -> {
			// A view is matched by identity; source and options are never read.
			if (target == null || target == view) {
				view.refresh();
			}
		}, true);
	}
}
