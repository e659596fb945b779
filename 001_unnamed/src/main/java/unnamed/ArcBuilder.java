package unnamed;

import geometry.Vec3;
import geometry.Vector32;

/**
 * Works out the geometry of an arc-shaped bar lying in the xy plane around the origin: it sweeps from
 * angle 0 to {@code rotation} (radians, from the x axis towards the y axis), between an inner and an outer
 * radius, {@code thickness} deep along z (centred on z = 0), in steps of at most {@code step} radians.
 */
public final class ArcBuilder {

    private ArcBuilder() {
    }

    public static ArcResult build(float rotation, float innerRadius, float outerRadius, float step, float thickness) {
        final ArcResult g = new ArcResult();
        final float sweep = Math.abs(rotation);
        // There is at least one segment, even for a zero sweep. For example, rotation 1.0 with
        // step 0.3 gives ceil(3.33) = 4 segments.
        g.segments = Math.max(1, (int) Math.ceil(sweep / step));
        g.arcRadius = (innerRadius + outerRadius) / 2.0f;
        // abs keeps the half width positive when the inner and outer radius are swapped.
        g.radius = Math.abs(outerRadius - innerRadius) / 2.0f;

        final float t = thickness / 2.0f;
        // Both ends get a ring, so there is one ring more than there are segments.
        final int rings = g.segments + 1;
        g.vertices = new Vec3[rings * 4];
        g.normals = new Vector32[rings * 4];
        for (int i = 0; i < rings; i++) {
            // The signed rotation is used, so a negative sweep turns the other way. The last ring
            // lands exactly on rotation.
            final float a = rotation * i / g.segments;
            final float c = (float) Math.cos(a);
            final float s = (float) Math.sin(a);
            g.vertices[4 * i]     = new Vec3(innerRadius * c, innerRadius * s, -t);
            g.vertices[4 * i + 1] = new Vec3(outerRadius * c, outerRadius * s, -t);
            g.vertices[4 * i + 2] = new Vec3(outerRadius * c, outerRadius * s, t);
            g.vertices[4 * i + 3] = new Vec3(innerRadius * c, innerRadius * s, t);
            g.normals[4 * i]     = new Vector32(-c, -s, 0.0f);
            g.normals[4 * i + 1] = new Vector32(c, s, 0.0f);
            g.normals[4 * i + 2] = new Vector32(c, s, 0.0f);
            g.normals[4 * i + 3] = new Vector32(-c, -s, 0.0f);
        }

        final float c = (float) Math.cos(rotation);
        final float s = (float) Math.sin(rotation);
        g.originA = new Vec3(g.arcRadius, 0.0f, 0.0f);
        g.directionA = new Vector32(0.0f, -1.0f, 0.0f);
        g.originB = new Vec3(g.arcRadius * c, g.arcRadius * s, 0.0f);
        // For example, rotation π/2 puts originB at (0, arcRadius) with direction (-1, 0).
        g.directionB = new Vector32(-s, c, 0.0f);
        g.cornerA = new Vec3(outerRadius, 0.0f, 0.0f);
        g.cornerB = new Vec3(outerRadius * c, outerRadius * s, 0.0f);
        return g;
    }
}
