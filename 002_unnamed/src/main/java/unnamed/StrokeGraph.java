package unnamed;

import annotations.NonNull;
import geom.IntPoint;
import geometry.Point2;
import geom.PointD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StrokeGraph {
    private static final int MIN_POINTS = 3;

    private int width;
    private int height;

    private final Map<Integer, List<Integer>> adjacency;

    private static final String jpgSuffix = decode("".toCharArray());

    /**
     * XOR-decodes an embedded string constant.
     */
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 10;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (96 ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new StrokeGraph with the specified dimensions.
     *
     * @param width  The width of the grid
     * @param height The height of the grid
     */
    public StrokeGraph(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.adjacency = new HashMap<>();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private IntPoint indexToPoint(final int node) {
        final int x = node / width;
        final int y = node - x * width;
        return new IntPoint(x, y);
    }

    private int pointToIndex(final int x, final int y) {
        return x * width + y;
    }

    private int rowOf(final int pointIndex) {
        return pointIndex / width;
    }

    private int columnOf(final int pointIndex) {
        return pointIndex - rowOf(pointIndex) * width;
    }

    public boolean inBounds(final int x, final int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    public void connectNeighbors(final int x, final int y) {
        if (!inBounds(x, y)) return;

        final IntPoint point = new IntPoint(x, y);
        final int node = pointToIndex(point.x, point.y);
        adjacency.putIfAbsent(node, new ArrayList<>());

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // Skip self (and prevent self loops)
                if (dx == 0 && dy == 0) continue;

                final IntPoint neighbor = new IntPoint(x + dx, y + dy);
                if (!inBounds(neighbor.x, neighbor.y)) continue;

                final int neighborNode = pointToIndex(neighbor.x, neighbor.y);

                // Only connect if the neighbor is a valid stroke point
                if (adjacency.containsKey(neighborNode)) {
                    adjacency.get(node).add(neighborNode);
                    adjacency.get(neighborNode).add(node);
                }
            }
        }
    }

    /**
     * Extracts line segments from the stroke graph.
     *
     * @param tolerance Maximum turning angle in degrees before a segment is split
     * @return List of extracted segments
     */
    public List<Segment> extractSegments(final double tolerance) {
        final List<Segment> segments = new ArrayList<>();

        for (final List<PointD> points : findComponents()) {
            for (final List<PointD> polyline : simplifyPolyline(points, tolerance)) {
                // Create Segment object.
                segments.add(new Segment(polyline));
            }
        }

        return segments;
    }

    public List<List<PointD>> findComponents() {
        final Set<Integer> visited = new HashSet<>();
        final List<List<Integer>> components = new ArrayList<>();

        // Walk connected components from their end points (nodes with a single neighbor) using depth-first search
        for (final Integer node : adjacency.keySet()) {
            if (visited.contains(node) || adjacency.get(node).size() != 1) continue;

            final List<Integer> component = new ArrayList<>();
            visitComponent(node, component, visited);
            components.add(component);
        }

        final List<List<PointD>> result = new ArrayList<>();

        // Process each connected component
        for (final List<Integer> component : components) {
            if (CollectionUtil.isEmpty(component)) continue;

            // Convert component to ordered coordinates
            final List<PointD> points = new ArrayList<>();
            for (final int node : component) {
                points.add(indexToPoint(node));
            }
            result.add(points);
        }

        return result;
    }

    /**
     * Helper method to perform depth-first search on a component
     */
    private void visitComponent(final int node, @NonNull final List<Integer> component, @NonNull final Set<Integer> visited) {
        visited.add(node);
        component.add(node);

        for (int neighbor : adjacency.get(node)) {
            if (!visited.contains(neighbor)) {
                visitComponent(neighbor, component, visited);
            }
        }
    }


    /**
     * Splits a polyline into segments where it breaks or turns sharply
     *
     * @param points    The points to split
     * @param tolerance Maximum turning angle in degrees
     * @return The resulting segments
     */
    public static List<List<PointD>> simplifyPolyline(@NonNull final List<PointD> points, final double tolerance) {
        final List<List<PointD>> segments = new ArrayList<>();

        // Too few points to split
        if (points.size() < MIN_POINTS) {
            if (!points.isEmpty()) {
                segments.add(new ArrayList<>(points));
            }
            return segments;
        }

        // Start a new segment
        List<PointD> currentSegment = new ArrayList<>();
        currentSegment.add(points.get(0));

        // Process each point
        for (int i = 1; i < points.size(); i++) {
            final PointD prev = points.get(i - 1);
            final PointD curr = points.get(i);

            // If points are not adjacent, break segment
            if (!areAdjacent(prev, curr)) {
                flushSegment(segments, currentSegment);
                currentSegment.clear();
            }

            // Check if adding this point would exceed tolerance
            // if points are collinear, leave it unsimplified.
            if (currentSegment.size() > 1) {
                final double error = angleBetween(currentSegment.get(currentSegment.size() - 2), prev, curr);
                if (error > tolerance) {
                    // If in the middle of a segment, break the segment
                    if (currentSegment.size() >= 3) {
                        flushSegment(segments, currentSegment);
                    }
                    // If start of a segment, join with preceding segment.
                    else if (!segments.isEmpty()) {
                        segments.get(segments.size() - 1).addAll(currentSegment);
                    }
                    currentSegment.clear();
                    currentSegment.add(prev);
                }
            }

            currentSegment.add(curr);
        }

        // Add final segment
        flushSegment(segments, currentSegment);

        return segments;
    }

    private static void flushSegment(final List<List<PointD>> segments, final List<PointD> currentSegment) {
        // Flush segment
        if (currentSegment.size() >= 3) {
            segments.add(new ArrayList<>(currentSegment)); // keep segment separate
        }
        // append to existing segment if less than 3 vertices
        else if (!segments.isEmpty()) {
            segments.get(segments.size() - 1).addAll(currentSegment);
        }
    }

    /**
     * Checks if two points are adjacent (within 1 grid cell distance in each dimension)
     *
     * @param a First point
     * @param b Second point
     * @return True if points are adjacent, false otherwise
     */
    private static boolean areAdjacent(final PointD a, final PointD b) {
        final int distanceX = (int) Math.abs(a.x() - b.x());
        final int distanceY = (int) Math.abs(a.y() - b.y());
        return distanceX <= 1 && distanceY <= 1;
    }

    /**
     * Calculates the turning angle at b between the directions a to b and b to c
     */
    private static double angleBetween(final PointD a, final PointD b, final PointD c) {
        final double dx1 = b.x() - a.x();
        final double dy1 = b.y() - a.y();
        final double dx2 = c.x() - b.x();
        final double dy2 = c.y() - b.y();
        final double dotProduct = dx1 * dx2 + dy1 * dy2;
        final double magnitude1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        final double magnitude2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
        if (magnitude1 == 0 || magnitude2 == 0) {
            return 0.0; // Avoid division by zero
        }
        final double cosAngle = dotProduct / (magnitude1 * magnitude2);
        final double angle = Math.acos(Math.max(-1.0, Math.min(1.0, cosAngle)));
        return Math.toDegrees(angle); // Return angle in degrees
    }

    /**
     * Calculates the fitting error for a set of points to a line
     *
     * @param points The points to calculate error for
     * @return The fitting error
     */
    private static double fitError(@NonNull final List<PointD> points) {
        if (points.size() < 2) return 0.0;

        // Accumulate sums for a least-squares line fit
        double centroidX = 0.0;
        double centroidY = 0.0;
        double sumX2 = 0;
        double sumXY = 0;
        final int numCoord = points.size();

        for (final PointD point : points) {
            centroidX += point.x();
            centroidY += point.y();
            sumXY += point.x() * point.y();
            sumX2 += point.x() * point.x();
        }

        final double m = (numCoord * sumXY - centroidX * centroidY) / (numCoord * sumX2 - centroidX * centroidX);
        final double b = (centroidY - m * centroidX) / numCoord;

        // Calculate fitting error
        double error = 0.0;
        for (final PointD point : points) {
            error += Math.abs(m * point.x() + b - point.y());
        }

        return error / numCoord;
    }

    private BufferedImage render(final List<Segment> segments, final boolean showAlly) {
        final BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);

        for (int row = 0; row < getHeight(); row++) {
            for (int col = 0; col < getWidth(); col++) {
                image.setRGB(col, row, Color.WHITE.getRGB()); // white background
            }
        }

        for (final Integer pointIndex : adjacency.keySet()) {

            int strokeY = showAlly ? rowOf(pointIndex) : height - 1 - rowOf(pointIndex);
            if (strokeY < 0 || strokeY >= height) {
                Debug.trace();
                continue;
            }

            image.setRGB(columnOf(pointIndex), showAlly ? rowOf(pointIndex) : height - 1 - rowOf(pointIndex), Color.BLACK.getRGB()); // black stroke point
        }

        if (CollectionUtil.isEmpty(segments)) return image;

        // Render detected segments in red
        // Create a copy of the image for rendering segments
        final BufferedImage segmentsImage = new BufferedImage(getWidth(), getHeight(), image.getType());
        final Graphics2D g2d = segmentsImage.createGraphics();
        g2d.drawImage(image, 0, 0, null);

        g2d.setPaint(Color.RED); // red segments

        for (final Segment segment : segments) {
            final Point2 startPoint = segment.start();
            final Point2 endPoint = segment.end();
            final int startIndex = pointToIndex((int) startPoint.x, (int) startPoint.y);
            final int endIndex = pointToIndex((int) endPoint.x, (int) endPoint.y);

            final int startMinX = columnOf(startIndex);
            final int endMinX = columnOf(endIndex);
            final int startMinY = showAlly ? rowOf(startIndex) : getHeight() - 1 - rowOf(startIndex);
            final int endMinY = showAlly ? rowOf(endIndex) : getHeight() - 1 - rowOf(endIndex);

            g2d.drawLine(startMinX, startMinY, endMinX, endMinY);
        }

        g2d.dispose();

        return segmentsImage;
    }

    public void saveImage(final String outputPath, final List<Segment> segments, final boolean showAlly) {
        final BufferedImage image = render(segments, showAlly);

        ImageFormat imageFormat = ImageFormat.PNG;
        String path = outputPath;
        if (outputPath.endsWith(jpgSuffix)) {
            imageFormat = ImageFormat.JPG;
        }
        else if (!outputPath.endsWith(ImageFormat.PNG.extension())) {
            path += ImageFormat.PNG.extension();
        }

        ImageUtil.write(image, new File(path), imageFormat);
    }
}
