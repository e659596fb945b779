package unnamed;

import geometry.Vector34;

/**
 * The box a scene item takes up (its lower and upper corners; empty until a point is added). An item's
 * box (Folder.getActions) is where it stands: SettingsFrame moves a child together with its parent only
 * when the child stands within the parent's box.
 */
public class ActionBatch {

    /**
     * lower and upper are null together or set together, so testing lower alone tells whether the
     * box is empty.
     */
    private Vector34 lower;
    private Vector34 upper;

    public ActionBatch() {
    }

    /** A box holding one point. */
    public ActionBatch(double x, double y, double z) {
        add(x, y, z);
    }

    /** Widens the box to hold the point. */
    public void add(double x, double y, double z) {
        if (lower == null) {
            // Two separate vectors, because later calls change them in place with set; one shared
            // vector would make both corners move together.
            lower = new Vector34(x, y, z);
            upper = new Vector34(x, y, z);
            return;
        }
        lower.set(Math.min(lower.x, x), Math.min(lower.y, y), Math.min(lower.z, z));
        upper.set(Math.max(upper.x, x), Math.max(upper.y, y), Math.max(upper.z, z));
    }

    /** The centre of the box (the origin while it is empty). */
    public Vector34 getPosition() {
        if (lower == null) {
            return new Vector34();
        }
        // Example: corners (0,0,0) and (2,4,6) give the centre (1,2,3).
        return new Vector34((lower.x + upper.x) / 2, (lower.y + upper.y) / 2, (lower.z + upper.z) / 2);
    }

    /** How far the point lies from the box: 0 inside it (and from the origin while the box is empty). */
    public double magnitude(double x, double y, double z) {
        if (lower == null) {
            return Math.sqrt(x * x + y * y + z * z);
        }
        // Per axis: 0 within the range, else the gap to the nearer face. Example: x from 0 to 2,
        // point at x=5 gives dx=3.
        double dx = Math.max(0, Math.max(lower.x - x, x - upper.x));
        double dy = Math.max(0, Math.max(lower.y - y, y - upper.y));
        double dz = Math.max(0, Math.max(lower.z - z, z - upper.z));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Widens the box to hold the point. */
    public void add(org.jogamp.vecmath.Tuple3f point) {
        add(point.x, point.y, point.z);
    }

    /** Whether the box holds a point yet. */
    public boolean isValid() {
        return lower != null;
    }

    /** The box's size along x (0 while it is empty). */
    public double extentX() {
        return lower == null ? 0 : upper.x - lower.x;
    }

    /** The box's size along y (0 while it is empty). */
    public double extentY() {
        return lower == null ? 0 : upper.y - lower.y;
    }

    /** The box's size along z (0 while it is empty). */
    public double extentZ() {
        return lower == null ? 0 : upper.z - lower.z;
    }
}
