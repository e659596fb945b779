package unnamed;

import java.util.List;

/** The entries of the context menus that move the top views (the map seen from above). */
public class RenderUtil {

    private RenderUtil() {
    }

    /**
     * The lower-case view type name serves as both the message key and the entry's command.
     */
    private static final String TOP_VIEW = ViewType.TOP_VIEW.name().toLowerCase();

    private static boolean hasTopView() {
        Application2 app = Application2.getInstance();
        boolean[] found = {false};
        if (app != null) {
            // |= keeps true once any viewport is a top view; the array lets the lambda write the
            // result.
            app.forEachViewport(view -> found[0] |= view.getViewType() == ViewType.TOP_VIEW, true);
        }
        return found[0];
    }

    /**
     * Adds the entry that shows a shape of the shape viewer in the top views: they
     * turn about the origin of its placement frame.
     */
    public static boolean addPrimaryAction(AbstractShape shape, boolean includeChildren, List<MenuEntry> entries) {
        // Without a top view no entry is added, and false tells the caller so.
        if (!hasTopView()) {
            return false;
        }
        entries.add(new ActionMenuItem(new Messages(TOP_VIEW), includeChildren, TOP_VIEW,
                () -> Application2.getInstance().forEachViewport(view -> {
                    if (view.getViewType() == ViewType.TOP_VIEW) {
                        // The shape's origin is read when the entry is used, not when it is added.
                        view.applyView(new geometry.ClipPlane(shape.getReferenceFrame().getOrigin()), null, true);
                    }
                }, true)));
        return true;
    }
}
