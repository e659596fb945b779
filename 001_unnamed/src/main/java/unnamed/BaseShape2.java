package unnamed;

import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the first part's solid shapes (prisms and the like): a scene node with the
 * important points a user can aim at (its corners). A shape with fewer than two of them is aimed
 * at as one target.
 */
public class BaseShape2 extends Node4 {

    /** The important points, in document coordinates. */
    protected final List<Vector34> importantPoints = new ArrayList<>();

    /** The important points (copies; the flag is the shapes' "world" flag, the same here). */
    public List<Vector34> ac(boolean world) {
        // The world flag is not read; both values give the same points.
        List<Vector34> points = new ArrayList<>();
        for (Vector34 p : importantPoints) {
            points.add(new Vector34(p));
        }
        return points;
    }

    /** Whether the shape is aimed at as a single target (it has fewer than two important points). */
    public boolean bP() {
        // Zero or one point makes a single target.
        return importantPoints.size() < 2;
    }

    /** Writes the node's values, then its important points moved by the rotation. */
    @Override
    public void writeTo(ReportStream stream, geometry.RotationMatrix rotMat) throws java.io.IOException {
        super.writeTo(stream, rotMat);
        // The node's own values come first and the points after; swapping the calls changes the
        // layout written.
        writePoints(stream, rotMat, importantPoints);
    }

    /** Its extent: the box of its important points. */
    @Override
    public BoundingBox E() {
        BoundingBox bounds = new BoundingBox();
        for (Vector34 p : importantPoints) {
            bounds.addPoint(p);
        }
        return bounds;
    }
}
