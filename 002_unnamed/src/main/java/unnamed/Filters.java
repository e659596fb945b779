package unnamed;

import java.util.List;

/**
 * The entries of a shape's context menu that move the filtered views to it: the top views (the map seen
 * from above), as the part-one twin of the shape menu does through RenderUtil.
 */
public class Filters {

	private static final String TOP_VIEW = ViewType.TOP_VIEW.name().toLowerCase();

	private Filters() {
	}

	/**
	 * Adds the entry that turns the top views about the centre of the shape's bounds; nothing when the
	 * program shows no top view.
	 */
	public static void appendEntries(AbstractShape shape, boolean isDefault, List<MenuEntry> entries) {
		Application2 app = Application2.getInstance();
		// An array so the lambda below can set it; it stays false when there is no application.
		boolean[] found = {false};
		if (app != null) {
			app.forEachViewport(view -> found[0] |= view.getViewType() == ViewType.TOP_VIEW, true);
		}
		if (!found[0]) {
			return;
		}
		entries.add(new BaseMenuItem(new Messages(TOP_VIEW), isDefault, TOP_VIEW,
				() -> Application2.getInstance().forEachViewport(view -> {
					// Bounds are read when the entry runs, not when the menu is built, so later
					// edits to the shape count.
					BoundingBox bounds = shape.getBounds();
					if (view.getViewType() == ViewType.TOP_VIEW && BoundingBox.isValid(bounds)) {
						view.applyView(bounds.getCenter(), null, true);
					}
				}, true)));
	}
}
