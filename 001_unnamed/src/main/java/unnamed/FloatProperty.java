package unnamed;

import java.util.Objects;

import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

/**
 * One value handed to the shader of an appearance (a uniform), as the appearance factory
 * creates it. {@code set} always writes the value; {@code update} writes it only when it changed,
 * so that the scene is not recompiled for nothing.
 */
public class FloatProperty {

    private final ShaderAttributeValue attribute;

    public FloatProperty(ShaderAttributeValue attribute) {
        this.attribute = attribute;
    }

    public void set(float value) {
        // Boxed as a Float, the type the update methods compare against.
        attribute.setValue(Float.valueOf(value));
    }

    public void set(int value) {
        attribute.setValue(Integer.valueOf(value));
    }

    public void set(Point2i value) {
        // Copied, so later changes to the caller's point do not reach the shader.
        attribute.setValue(new Point2i(value));
    }

    public void update(float value) {
        update(Float.valueOf(value));
    }

    public void update(Float value) {
        // Objects.equals compares by value; a held Integer against a given Float counts as a
        // change.
        if (!Objects.equals(attribute.getValue(), value)) {
            attribute.setValue(value);
        }
    }

    public void update(Tuple2i value) {
        // Tuple2i equality compares the coordinates, so an equal pair skips the write.
        if (!Objects.equals(attribute.getValue(), value)) {
            set(new Point2i(value));
        }
    }

    /** Writes a point, in the single precision a shader takes. */
    public void set(geometry.Point4 value) {
        attribute.setValue(AppearanceFactory.toShaderValue(value));
    }

    /** Sets an integer pair uniform from a point. */
    public void set(geom.IntPoint value) {
        // A new Point2i holding the coordinates, so the point passed in is not kept.
        attribute.setValue(new Point2i(value.x, value.y));
    }
}
