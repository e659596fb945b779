/*
 * A context-menu request: the component the menu belongs to, the provider that supplies its
 * entries, a position relative to that component and a shift flag. Every convenience constructor
 * funnels into the four-argument one, which rejects a null provider or position. The with and at
 * methods return new requests instead of changing this one. showMenu builds the popup through
 * MenuUtil from this request and shows it at mousePos on component. A static String array is read
 * by the constructor and atComponent and is swapped alongside FlowGuard's state.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Objects;

/// A request to show a context menu for a specific component and location. If no explicit mouse coordinates are
/// provided, the top-left pixel of the specified component bounds is used.
public record ContextRequest(
        @Nullable Component component,
        @NonNull ContextProvider provider,
        // This follows MouseEvent.getPoint() convention, i.e. the coordinates relative to the top-left pixel of provided component.
        @NonNull Point mousePos,
        boolean shiftDown) implements ContextPopup {
    // Shared state checked by the constructor and by atComponent.
    private static String[] state;

    static {
        // Runs once at class load; it only fills the array when nothing has set it yet.
        if (getState() == null) {
            setState(new String[3]);
        }
    }

    /**
     * Explicit canonical constructor. Provider and position are checked before any field is
     * assigned, so a half-built request never exists.
     */
    public ContextRequest(
            @Nullable Component component,
            @NonNull ContextProvider provider,
            @NonNull Point mousePos,
            boolean shiftDown) {
        Objects.requireNonNull(provider);
        Objects.requireNonNull(mousePos);
        String[] currentState = getState();
        this.component = component;
        this.provider = provider;
        this.mousePos = mousePos;
        this.shiftDown = shiftDown;
        // FlowGuard gets fresh state only if this class's array has been cleared through setState.
        if (currentState == null) {
            FlowGuard.setState(new int[4]);
        }
    }

    public ContextRequest(
            @Nullable Component fromThisComponent,
            @NonNull ContextProvider prov,
            int mouseX,
            int mouseY) {
        // The two coordinates become a new Point, and shift defaults to false.
        this(fromThisComponent, prov, new Point(mouseX, mouseY), false);
    }

    public ContextRequest(
            @Nullable Component fromThisComponent,
            @NonNull ContextProvider prov,
            Point mousePos) {
        // The caller's point is copied, so later changes to it do not move the menu. A null point
        // fails here, before the canonical null check.
        this(fromThisComponent, prov, new Point(mousePos), false);
    }

    public ContextRequest(
            @Nullable Component fromThisComponent,
            @NonNull ContextProvider prov) {
        // With no position given, new Point() gives (0,0), the component's top-left pixel.
        this(fromThisComponent, prov, new Point(), false);
    }

    public ContextRequest(@NonNull ContextProvider provider, @NonNull MouseEvent event, @Nullable Component comp) {
        // MouseEvent.getPoint() is already relative to the event's source, which matches the
        // mousePos convention only when comp is that source.
        this(comp, provider, event.getPoint(), event.isShiftDown());
    }

    public ContextRequest(@NonNull ContextProvider provider, Point mousePos) {
        // No component is given, so the point is used as given, without a copy.
        this(null, provider, mousePos, false);
    }

    public ContextRequest(@NonNull ContextProvider provider, @NonNull MouseEvent event) {
        this(event.getComponent(), provider, event.getPoint(), event.isShiftDown());
    }

    /** A menu of the entries gathered from editors, shown at the top left of the first editor's component. */
    public ContextRequest(@NonNull ContextProvider provider, @NonNull ChildProvider children) {
        this(firstComponent(children), provider, new Point(), false);
    }

    /**
     * Returns null when there are no editors, which yields a request with no component.
     */
    private static Component firstComponent(ChildProvider children) {
        java.util.List<ValueEditor> editors = children.children();
        return editors.isEmpty() ? null : editors.get(0).getComponent();
    }

    public ContextRequest withShift(boolean shift) {
        // The position is copied so the two requests never share a mutable Point.
        return new ContextRequest(component, provider, new Point(this.mousePos), shift);
    }

    public ContextRequest withShiftDown() {
        return withShift(true);
    }

    public void showMenuWithShift(boolean shift) {
        withShift(shift).showMenu();
    }

    public void showMenu() {
        var menu = MenuUtil.buildDialog(this).build(false);
        // The component may be null here, depending on which constructor built this request.
        PopupMenus.show(menu, component(), mousePos().x, mousePos().y);
    }

    /**
     * Targets another component and moves the point down by that component's height, so the menu
     * opens just below it. For example, (5,10) with a height of 20 gives (5,30). A null component
     * throws.
     */
    public ContextRequest atComponent(Component component) {
        getState();
        ContextRequest request = new ContextRequest(component, provider, new Point(mousePos.x, mousePos.y + component.getHeight()), shiftDown);
        if (FlowGuard.state() != null) {
            setState(new String[4]);
        }
        return request;
    }

    public ContextRequest withProvider(ContextProvider provider) {
        return new ContextRequest(component, provider, new Point(mousePos), shiftDown);
    }

    public ContextRequest withMousePos(Point point) {
        return new ContextRequest(component, provider, new Point(point), shiftDown);
    }

    /**
     * Entries are computed on each call by asking the provider with this request.
     */
    public Collection<MenuEntry> items() {
        return provider().getMenuEntries(this);
    }

    public static void setState(String[] state) {
        ContextRequest.state = state;
    }

    public static String[] getState() {
        return state;
    }
}
