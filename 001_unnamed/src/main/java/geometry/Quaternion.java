package geometry;

/**
 * Double precision orientation, as the 3x3 rotation part of a transform.
 */
public class Quaternion extends org.jogamp.vecmath.Matrix3d {

    /**
     * Matrix3d's empty constructor leaves all nine entries zero.
     */
    public Quaternion() {
    }
}
