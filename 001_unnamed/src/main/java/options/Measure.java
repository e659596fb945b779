package options;

import unnamed.Action2;

/**
 * The measured properties of the solid shapes (prisms, spheres) as property keys: height, surface
 * area, base area, volume and the table of top vertices. The shapes list them with their other
 * keys; the measured ones are read-only.
 */
public enum Measure implements Action2 {
    HEIGHT,
    AREA,
    AREAUV,
    VOLUME,
    TOP_VERTEX_TABLE
}
