package geom;

/**
 * Double precision direction vector.
 */
public class Vector3 extends org.jogamp.vecmath.Vector3d implements Coordinate, Tuple, Placeable, VectorBase {

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Vector3(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    /** A count the program keeps (the repository entries written while diagnostics run). */
    private static int counter;

    /**
     * Locking the class makes each call see other threads' writes. A get followed by a set is not
     * one step, though, so two threads adding at once can lose a count.
     */
    public static synchronized int getCounter() {
        return counter;
    }

    public static synchronized void setCounter(int value) {
        counter = value;
    }
}
