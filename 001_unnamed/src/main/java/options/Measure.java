package options;

import unnamed.Column;
import unnamed.Messages;

/**
 * The measured properties of the solid shapes (prisms, spheres) as property keys: height, surface
 * area, base area, volume and the table of top vertices. The shapes list them with their other
 * keys; the measured ones are read-only.
 */
public enum Measure implements Column {
    /**
     * The constant names are the message keys of the labels, so renaming one changes the label
     * looked up.
     */
    HEIGHT,
    AREA,
    AREAUV,
    VOLUME,
    TOP_VERTEX_TABLE;

    /** ExtrudedPolygon lists these keys as columns of its property table */
    @Override
    public Messages label() {
        return new Messages(name());
    }
}
