package geometry;

/**
 * 4x4 double precision matrix.
 */
public class Matrix4 extends org.jogamp.vecmath.Matrix4d {

    public Matrix4() {
    }

    public Matrix4(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    /** Copies column {@code column} into {@code v}. */
    public void getColumn(int column, float[] v) {
        // Reads through doubles, then narrows each to float, which can lose precision; v needs
        // four slots.
        double[] d = new double[4];
        getColumn(column, d);
        for (int i = 0; i < 4; i++) {
            v[i] = (float) d[i];
        }
    }

    /** Sets column {@code column} from {@code v}. */
    public void setColumn(int column, float[] v) {
        setColumn(column, v[0], v[1], v[2], v[3]);
    }

    /** The matrix of the transform. */
    public Matrix4(org.jogamp.java3d.Transform3D t) {
        // The Transform3D writes its matrix into this one, over the zeros from super.
        t.get(this);
    }
}
