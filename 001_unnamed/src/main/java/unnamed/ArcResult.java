package unnamed;

import geometry.Vec3;
import geometry.Vector32;

/**
 * The geometry of an arc-shaped bar as ArcBuilder works it out: a ring of four corners for each step
 * along the arc (inner/outer edge, bottom/top face), one normal per corner, and the two ends of the arc
 * (centre point and outward direction) that ArcBar measures distances against.
 */
public class ArcResult {

    /** Number of steps along the arc (vertices holds segments + 1 rings of four corners). */
    public int segments;
    /** Corners: ring i holds inner-bottom, outer-bottom, outer-top, inner-top at 4 * i .. 4 * i + 3. */
    public Vec3[] vertices;
    /** One normal per corner: towards the centre for inner corners, away from it for outer ones. */
    public Vector32[] normals;

    /** Radius of the arc's centre line (half-way between the inner and outer radius). */
    public float arcRadius;
    /** Half the bar's width in the arc's plane (half the distance between the inner and outer radius). */
    public float radius;

    /** Centre of the end at angle 0 and its outward direction (along the arc, away from it). */
    public Vec3 originA;
    public Vector32 directionA;
    /** Centre of the end at the arc's sweep angle and its outward direction. */
    public Vec3 originB;
    public Vector32 directionB;

    /** Outer corner on the centre plane at each end. */
    public Vec3 cornerA;
    public Vec3 cornerB;

    /** The bar's centre line (the middle of each ring of corners) as a curve, closed or open. */
    public CurveKey toCurveKey(boolean closed) {
        final java.util.List<Vec3> line = new java.util.ArrayList<>();
        // Only whole rings of four are used. Averaging a ring's corners gives a point on z = 0 at
        // the arc radius, e.g. radius 2 for inner 1 and outer 3.
        for (int i = 0; i + 3 < vertices.length; i += 4) {
            final Vec3 middle = new Vec3();
            for (int k = 0; k < 4; k++) {
                middle.add(vertices[i + k]);
            }
            middle.scale(0.25f);
            line.add(middle);
        }
        return new CurveKey(line, closed);
    }
}
