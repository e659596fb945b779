package unnamed;

import geom.Point2;

/**
 * The two ranges (low, high) configured under one name: the first and the second one.
 */
public record BoundsPair(Point2 first, Point2 second) {
}
