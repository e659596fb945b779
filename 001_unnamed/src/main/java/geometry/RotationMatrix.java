package geometry;

/**
 * Rotation, scale and translation of an object.
 */
public class RotationMatrix extends org.jogamp.java3d.Transform3D {

    /**
     * Transform3D's empty constructor gives the identity.
     */
    public RotationMatrix() {
    }

    /**
     * Copies the given transform's matrix.
     */
    public RotationMatrix(org.jogamp.java3d.Transform3D t) {
        super(t);
    }
}
