package unnamed;

import geom.Point4;

/**
 * A fillet joining the ends of two bodies: the fillet arc, the bodies and which of their ends it joins, the
 * end points on each body and the points the body ends move to, the corner, the distance between the two end
 * points and how far each end overlaps the corner.
 */
public class Connection2 {

    /**
     * The fields are public and filled in place by whoever builds the connection, and nothing here
     * checks that they agree.
     */
    public FilletArc fillet;

    public Body firstBody;
    public Body secondBody;

    public String firstEnd;
    public String secondEnd;

    public int firstIndex;
    public int secondIndex;

    public Point4 firstPoint;
    public Point4 secondPoint;
    public Point4 firstOffsetPoint;
    public Point4 secondOffsetPoint;
    public Point4 cornerPoint;

    public double distance;
    public double firstOverlap;
    public double secondOverlap;
}
