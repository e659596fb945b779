package geometry;

/**
 * RGB colour with components from 0 to 1.
 */
public class Vector33 extends org.jogamp.vecmath.Color3f {

    public Vector33() {
    }

    public Vector33(float r, float g, float b) {
        super(r, g, b);
    }

    public Vector33(java.awt.Color color) {
        // Maps 0 to 255 onto 0 to 1 (128 gives about 0.502); alpha is dropped.
        super(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }

    /** This colour as an AWT colour. */
    public java.awt.Color toColor() {
        // AWT's float constructor throws where a component lies outside 0 to 1.
        return new java.awt.Color(x, y, z);
    }
}
