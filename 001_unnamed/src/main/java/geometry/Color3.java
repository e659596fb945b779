package geometry;

/** A colour of a 3D shape, red, green and blue from 0 to 1. */
public class Color3 extends org.jogamp.vecmath.Color3f {

    private static final long serialVersionUID = 1L;

    public Color3() {
    }

    public Color3(float r, float g, float b) {
        super(r, g, b);
    }

    public Color3(java.awt.Color color) {
        // Only red, green and blue are taken, each scaled to 0..1; alpha is dropped.
        super(color.getRGBColorComponents(null));
    }
}
