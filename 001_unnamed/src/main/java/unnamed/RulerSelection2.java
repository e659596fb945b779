package unnamed;

/**
 * A box selection laid along a ruler: the box from (minX, minY, minZ) to (maxX, maxY, maxZ) in the frame of
 * a transform (its Z axis the ruler's direction). As a region of the scene it isolates or excludes the
 * points it holds.
 */
public class RulerSelection2 implements Scope {

    private final Transform frame;
    private final double minX, minY, minZ, maxX, maxY, maxZ;
    private final String name;

    private RulerSelection2(Transform frame, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, String name) {
        this.frame = new Transform(frame);
        // Each pair is put in order, so corners may be given either way round: x from 4 to −2
        // becomes −2 to 4.
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
        this.name = name;
    }

    /**
     * The selection of the box given in the frame's coordinates, named. The document (whose points the
     * clip is added for), {@code margin} and the five flags
     * (how the selection is shown and handed on) are not read by this form: the selection is not shown.
     */
    public static RulerSelection2 create(Transform frame, Document3 document, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ, String name, float margin, boolean visible, boolean attach,
            boolean notify, boolean select, boolean editable) {
        return new RulerSelection2(frame, minX, minY, minZ, maxX, maxY, maxZ, name);
    }

    /** Whether the world point lies in the box (its faces included). */
    public boolean contains(double x, double y, double z) {
        double u = frame.projectX(x, y, z);
        double v = frame.projectY(x, y, z);
        // The third coordinate is the depth along the frame's Z axis, which is the ruler's
        // direction.
        double w = frame.depthAt(x, y, z);
        // All bounds are inclusive, so a point on a face is inside. A box of zero thickness still
        // holds the points lying on its plane.
        return u >= minX && u <= maxX && v >= minY && v <= maxY && w >= minZ && w <= maxZ;
    }

    @Override
    public String toString() {
        // A null name and an empty name both fall back to the generic text.
        return name == null || name.isEmpty() ? "ruler selection" : name;
    }
}
