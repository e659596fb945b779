package unnamed;

/**
 * The state of a mouse drag in a view: where it started, where the pointer is now, where
 * the last step ended, the step in pixels and whether the dragged object may move.
 */
public class DragInfo {

    public int startX;
    public int startY;
    public int x;
    public int y;
    public int endX;
    public int endY;
    public int dx;
    public int dy;
    public boolean locked;
    /**
     * A new drag may move its object and is neither locked nor hidden until these are set.
     */
    public boolean enabled = true;
    public boolean hidden;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public String toString() {
        // Shows the start, the current point and the step; the end is not shown.
        return "(" + startX + ", " + startY + ") -> (" + x + ", " + y + ") d(" + dx + ", " + dy + ")" + (locked ? " locked" : "");
    }

    /** The view the drag is made in, null when it is not known. */
    public Capturable source;

    /** A click as a drag: one that starts and ends at the point, with no step. */
    public static DragInfo at(int x, int y) {
        DragInfo drag = new DragInfo();
        // Start, current point and end all get the same value, so dx and dy stay 0.
        drag.startX = drag.x = drag.endX = x;
        drag.startY = drag.y = drag.endY = y;
        return drag;
    }
}
