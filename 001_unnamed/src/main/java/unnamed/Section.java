package unnamed;

/**
 * A box section of a document's points (the first part's twin of {@link BoxBody}): a box in a frame, given by its
 * half sizes along the frame's axes about the frame's origin. As a run ({@link Measure}) its axis runs through the
 * box along the frame's normal, from the centre of the lower face to the centre of the upper one, its radius half
 * the larger side across; a point lies in it when it lies in the box.
 */
public class Section extends Measure {

    /**
     * The section keeps its own frame; create copies values into it, so moving the caller's frame
     * afterwards leaves the box in place.
     */
    private final Transform frame = new Transform();
    private double halfX;
    private double halfY;
    private double halfZ;

    public Section(Node4 parent, Document3 project) {
        super(parent, project);
    }

    /** A box centred on the frame's origin with the half sizes along the frame's axes, in the document. */
    public static Section create(Transform frame, Document2 document, double halfX, double halfY, double halfZ) {
        Section section = new Section(null, document != null ? document.getDescriptor() : null);
        section.frame.setOrigin(frame.getOrigin());
        // Only the X and Y axes are given; the normal along which halfZ runs follows from them.
        section.frame.setAxes(frame.getXAxis(), frame.getYAxis(), false, false);
        // Signs are dropped, so a negative half size gives the same box as a positive one.
        section.halfX = Math.abs(halfX);
        section.halfY = Math.abs(halfY);
        section.halfZ = Math.abs(halfZ);
        // Example: halves 2, 3 and 1 give an axis from depth -1 to depth 1 and a radius of 3.
        section.setEnds(section.frame.pointAt(0.0, 0.0, -section.halfZ), section.frame.pointAt(0.0, 0.0, section.halfZ),
            Math.max(section.halfX, section.halfY));
        section.finish();
        return section;
    }

    /** Whether the point lies in the box. */
    @Override
    public boolean matches(double x, double y, double z) {
        // The bounds are inclusive: a point on a face lies in the box.
        return Math.abs(frame.projectX(x, y, z)) <= halfX && Math.abs(frame.projectY(x, y, z)) <= halfY
            && Math.abs(frame.depthAt(x, y, z)) <= halfZ;
    }
}
