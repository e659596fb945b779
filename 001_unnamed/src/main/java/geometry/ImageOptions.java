package geometry;

/**
 * Double precision position an image or a sequence is placed at (x/y/z in world space).
 */
public class ImageOptions extends org.jogamp.vecmath.Point3d {

    /**
     * Starts at the origin, with all three coordinates zero.
     */
    public ImageOptions() {
    }

    public ImageOptions(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }
}
