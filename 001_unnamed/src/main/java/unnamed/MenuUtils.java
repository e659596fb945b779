package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

/** What the context menus learn from the component they are opened on. */
public class MenuUtils {

    private MenuUtils() {
    }

    /** The kind of view the component is (or lies in); UNKNOWN outside any view. */
    public static ViewType b(Component component) {
        AudioSource view = viewOf(component);
        return view == null ? ViewType.UNKNOWN : view.getViewType();
    }

    /**
     * The entry that makes the element the target of the view the component lies in (the view then
     * turns about its centre); null when the component is in no view, there is not one element, or
     * the element has no extent.
     */
    public static MenuEntry a(List<Actor> elements, Component component) {
        AudioSource view = viewOf(component);
        if (view == null || elements.size() != 1) {
            return null;
        }
        BoundingBox bounds = elements.get(0).E();
        // An element with invalid bounds has no centre to turn about, so no entry is offered.
        if (!BoundingBox.isValid(bounds)) {
            return null;
        }
        MenuEntry target = MenuItemFactory2.a(new Messages("target"), "target");
        target.a(List.of(new ActionMenuItem(new Messages(elements.get(0).getLabel()), true, "target",
                () -> view.getCanvas().setRotationCenter(bounds.getCenter(), null))));
        return target;
    }

    private static AudioSource viewOf(Component component) {
        // Checked first because SwingUtilities.getAncestorOfClass searches only the parents, not
        // the component itself.
        if (component instanceof AudioSource view) {
            return view;
        }
        // A null component gives null, which b turns into UNKNOWN.
        return component == null ? null
                : (AudioSource) SwingUtilities.getAncestorOfClass(AudioSource.class, component);
    }
}
