package unnamed;

import geometry.Point2;

public record Segment(Point2 start, Point2 end) {

    /** The segment from the first to the last point of a polyline. */
    public Segment(java.util.List<? extends geom.PointD> polyline) {
        this(new Point2(polyline.get(0).x(), polyline.get(0).y()),
                new Point2(polyline.get(polyline.size() - 1).x(), polyline.get(polyline.size() - 1).y()));
    }
}
