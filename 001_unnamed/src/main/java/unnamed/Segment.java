package unnamed;

import geometry.Point2;

public record Segment(Point2 start, Point2 end) {
}
