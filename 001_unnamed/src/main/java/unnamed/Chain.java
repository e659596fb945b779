package unnamed;

import geometry.Coordinate;
import geometry.Vector3;
import geometry.Vector34;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntToDoubleFunction;

import javafx.util.Pair;

/**
 * A run of round cross-sections along a search frame: the points sampled around the frame are cut into
 * slices of the stride along its normal, a circle is fitted to each slice, and the longest unbroken run of
 * slices whose circles fit (the one through the reference point, where there is one) is the chain. Its
 * links are the slice centres ({@link #getCandidates()}); its ends and width are {@link #getPair()}.
 * The solve runs once, when either is first asked for.
 */
public class Chain {

    /** The largest number of slices a chain cuts its points into. */
    private static final int MAX_SLICES = 10000;

    private final Transform transform;
    private final String description;
    private final double width;
    private final double height;
    private final double cellSize;
    private final double stride;
    private final List<Candidate> candidates;

    private boolean preferVector;
    /**
     * -1 means no diameter is looked for until configure sets one.
     */
    private double diameter = -1.0;
    private double offsetX;
    private double offsetY;
    private double tolerance;
    private Coordinate reference;
    private final String[] chartPaths = new String[2];
    private final String[] imagePaths = new String[2];

    private boolean solved;
    private Pair<Vector34[], Double> pair;
    private List<Vector34> links;

    /**
     * @param transform   the search frame: slices are cut along its normal, circles fitted in its x/y plane
     * @param width       the extent of the searched box across the frame (x)
     * @param height      the extent of the searched box across the frame (y)
     * @param cellSize    the grid cell the images are drawn at
     * @param stride      the thickness of a slice
     * @param candidates  the sampled points
     */
    public Chain(Transform transform, String description, double width, double height, double cellSize, double stride,
            List<Candidate> candidates) {
        this.transform = new Transform(transform);
        this.description = description;
        this.width = width;
        this.height = height;
        this.cellSize = cellSize;
        this.stride = stride;
        // Null points act as none: the solve then finds no links and no pair.
        this.candidates = candidates != null ? candidates : new ArrayList<>();
    }

    /** Whether the chain runs along the frame's normal (else along the line through its slice centres). */
    public void setPreferVector(boolean preferVector) {
        this.preferVector = preferVector;
        // Clearing the flag makes the next getPair or getCandidates solve again with the new
        // setting.
        solved = false;
    }

    /**
     * @param diameter  the diameter looked for (a slice's circle must come within half of it); not above 0: any
     * @param offsetX   the grid's offset along x (images)
     * @param offsetY   the grid's offset along y (images)
     * @param dataPath  a folder for the chain's files, or null (not read here: the files are named by
     *                  {@link #setChartPath} and {@link #setImagePath})
     * @param tolerance the mean distance of a slice's points from its circle up to which the circle fits (at least
     *                  a cell)
     * @param reference a point the chain must pass by (its slice), or null
     */
    public void configure(double diameter, double offsetX, double offsetY, Path dataPath, double tolerance,
            Coordinate reference) {
        this.diameter = diameter;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.tolerance = tolerance;
        this.reference = reference;
        solved = false;
    }

    public void setReference(Coordinate reference) {
        this.reference = reference;
        solved = false;
    }

    /** Where the chart {@code index} is written when the chain is solved: 0 the points per slice, 1 their distances from the axis. */
    public void setChartPath(String path, int index) {
        // This does not clear the solved flag, and files are written only while solving, so paths
        // set after the first query are not written until a setter forces a new solve.
        chartPaths[index] = path;
    }

    /** Where the image {@code index} is written when the chain is solved: 0 the view along the axis, 1 from the side. */
    public void setImagePath(String path, int index) {
        imagePaths[index] = path;
    }

    /** The chain's two end points on its axis and its width (the mean diameter of its slices); null when it has no two links. */
    public Pair<Vector34[], Double> getPair() {
        solve();
        return pair;
    }

    /** The centres of the chain's slices, in order along the frame's normal. */
    public List<Vector34> getCandidates() {
        solve();
        return links;
    }

    /** One slice's fitted circle, in the frame's coordinates. */
    private static final class Slice {
        final double centreX;
        final double centreY;
        final double depth;
        final double radius;
        /** How far the slice's points reach before and beyond its centre along the normal. */
        final double before;
        final double beyond;

        Slice(double centreX, double centreY, double depth, double radius, double before, double beyond) {
            this.centreX = centreX;
            this.centreY = centreY;
            this.depth = depth;
            this.radius = radius;
            this.before = before;
            this.beyond = beyond;
        }
    }

    private void solve() {
        if (solved) {
            return;
        }
        // The flag is set before the early return, so an empty or zero-stride chain counts as
        // solved, with no links and a null pair.
        solved = true;
        links = new ArrayList<>();
        pair = null;
        int count = candidates.size();
        // A stride not above 0 would divide by zero when counting slices.
        if (count == 0 || stride <= 0.0) {
            return;
        }
        double[] xs = new double[count];
        double[] ys = new double[count];
        double[] zs = new double[count];
        double minZ = Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            Candidate point = candidates.get(i);
            xs[i] = transform.projectX(point.getX(), point.getY(), point.getZ());
            ys[i] = transform.projectY(point.getX(), point.getY(), point.getZ());
            zs[i] = transform.depthAt(point.getX(), point.getY(), point.getZ());
            minZ = Math.min(minZ, zs[i]);
            maxZ = Math.max(maxZ, zs[i]);
        }
        // Depths 0..2.5 at stride 1 give ceil(2.5) = 3 slices. Points all at one depth give 0,
        // raised to 1. Past MAX_SLICES the deeper points are clamped into the last slice.
        int sliceCount = Math.min(MAX_SLICES, Math.max(1, (int) Math.ceil((maxZ - minZ) / stride)));
        List<List<Integer>> members = new ArrayList<>();
        for (int s = 0; s < sliceCount; s++) {
            members.add(new ArrayList<>());
        }
        for (int i = 0; i < count; i++) {
            members.get(sliceOf(zs[i], minZ, sliceCount)).add(i);
        }
        Slice[] slices = new Slice[sliceCount];
        for (int s = 0; s < sliceCount; s++) {
            // Each slice's depth is its middle: at stride 1, slice 0 sits at minZ + 0.5.
            slices[s] = fitSlice(members.get(s), xs, ys, zs, minZ + (s + 0.5) * stride);
        }
        // The run of fitting slices: through the reference's slice where there is one, else the longest
        int runStart = -1;
        int runEnd = -1;
        if (reference != null) {
            // A reference outside the points' depth range is clamped to the first or last slice.
            int s = sliceOf(transform.depthAt(reference.getX(), reference.getY(), reference.getZ()), minZ, sliceCount);
            // If the reference's own slice does not fit, there is no chain: runStart stays -1.
            if (slices[s] != null) {
                runStart = s;
                runEnd = s;
                while (runStart > 0 && slices[runStart - 1] != null) {
                    runStart--;
                }
                while (runEnd < sliceCount - 1 && slices[runEnd + 1] != null) {
                    runEnd++;
                }
            }
        } else {
            for (int s = 0; s < sliceCount; s++) {
                if (slices[s] == null) {
                    continue;
                }
                int e = s;
                while (e < sliceCount - 1 && slices[e + 1] != null) {
                    e++;
                }
                // Only a strictly longer run replaces the kept one, so of equal runs the first
                // wins.
                if (runStart == -1 || e - s > runEnd - runStart) {
                    runStart = s;
                    runEnd = e;
                }
                // Jumps to the run's end; the loop's s++ then passes the gap that ended it.
                s = e;
            }
        }
        double diameterSum = 0.0;
        // With runStart at -1 the s >= 0 test makes this loop empty.
        for (int s = runStart; s >= 0 && s <= runEnd; s++) {
            Slice slice = slices[s];
            links.add(transform.pointAt(slice.centreX, slice.centreY, slice.depth));
            diameterSum += 2.0 * slice.radius;
        }
        if (links.size() >= 2) {
            Vector34 first = links.get(0);
            Vector34 last = links.get(links.size() - 1);
            Vector3 axis = preferVector ? transform.back() : Geometry2.between(first, last);
            // The first and last links can coincide; normalizing a zero axis would fail, so the
            // frame's normal is used.
            if (axis.lengthSquared() == 0.0) {
                axis = transform.back();
            }
            axis.normalize();
            Vector34 mean = new Vector34();
            for (Vector34 link : links) {
                mean.add(link);
            }
            mean.scale(1.0 / links.size());
            double from = Double.MAX_VALUE;
            double to = -Double.MAX_VALUE;
            for (Vector34 link : links) {
                // Each link's position along the axis, measured from the links' mean, gives the
                // chain's extent.
                double t = Geometry2.dot(Geometry2.between(mean, link), axis);
                from = Math.min(from, t);
                to = Math.max(to, t);
            }
            // The ends reach as far as the points of the end slices do
            Vector34[] ends = { Geometry2.offset(mean, axis, from - slices[runStart].before),
                    Geometry2.offset(mean, axis, to + slices[runEnd].beyond) };
            // The width is the mean slice diameter: radii 1 and 2 give (2 + 4) / 2 = 3.
            pair = new Pair<>(ends, Double.valueOf(diameterSum / links.size()));
        }
        // Files are written even when no chain was found; the marks are then empty.
        writeFiles(xs, ys, zs, minZ, sliceCount, slices, runStart, runEnd);
    }

    private int sliceOf(double depth, double minZ, int sliceCount) {
        // Floor division clamped to 0..sliceCount-1. A depth exactly at maxZ that would fall one
        // past the end lands in the last slice.
        return Math.max(0, Math.min(sliceCount - 1, (int) ((depth - minZ) / stride)));
    }

    /**
     * The circle fitted to the slice's points (least squares on x^2 + y^2 + a x + b y + c = 0), or null where it
     * does not fit: fewer than 3 points, its points further from it than the tolerance on average, or a diameter
     * looked for that it misses by more than half.
     */
    private Slice fitSlice(List<Integer> indices, double[] xs, double[] ys, double[] zs, double depth) {
        int n = indices.size();
        if (n < 3) {
            return null;
        }
        // The bound only rejects systems that are numerically singular, such as all points on one
        // line.
        double[] circle = fitCircle(n, k -> xs[indices.get(k)], k -> ys[indices.get(k)], 1e-300);
        if (circle == null) {
            return null;
        }
        double cx = circle[0];
        double cy = circle[1];
        double radius = circle[2];
        double error = 0.0;
        for (int i : indices) {
            error += Math.abs(Math.hypot(xs[i] - cx, ys[i] - cy) - radius);
        }
        error /= n;
        // The tolerance never goes below one cell.
        if (error > Math.max(tolerance, cellSize)) {
            return null;
        }
        // Looking for diameter 10 accepts fitted diameters from 5 to 15.
        if (diameter > 0.0 && Math.abs(2.0 * radius - diameter) > 0.5 * diameter) {
            return null;
        }
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        for (int i : indices) {
            low = Math.min(low, zs[i]);
            high = Math.max(high, zs[i]);
        }
        // Before and beyond are measured from the slice's middle depth, not from its points' mean.
        return new Slice(cx, cy, depth, radius, depth - low, high - depth);
    }

    /**
     * The circle fitted to the n points (the k-th at x(k), y(k); also Shaper's fit) by least squares on
     * x^2 + y^2 + a x + b y + c = 0 (Cramer's rule): its centre x, y and its radius; null where the system's
     * determinant is below {@code minDet} in size or the circle has no real radius.
     */
    public static double[] fitCircle(int n, IntToDoubleFunction x, IntToDoubleFunction y, double minDet) {
        double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0, sxr = 0, syr = 0, sr = 0;
        for (int k = 0; k < n; k++) {
            double px = x.applyAsDouble(k);
            double py = y.applyAsDouble(k);
            double r = px * px + py * py;
            sx += px;
            sy += py;
            sxx += px * px;
            syy += py * py;
            sxy += px * py;
            sxr += px * r;
            syr += py * r;
            sr += r;
        }
        // These are the normal equations of the linear fit in a, b and c.
        double[][] m = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, n } };
        double[] r = { -sxr, -syr, -sr };
        double det = det3(m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2]);
        if (Math.abs(det) < minDet) {
            return null;
        }
        double a = det3(r[0], m[0][1], m[0][2], r[1], m[1][1], m[1][2], r[2], m[2][1], m[2][2]) / det;
        double b = det3(m[0][0], r[0], m[0][2], m[1][0], r[1], m[1][2], m[2][0], r[2], m[2][2]) / det;
        double c = det3(m[0][0], m[0][1], r[0], m[1][0], m[1][1], r[1], m[2][0], m[2][1], r[2]) / det;
        // From x^2 + a x = (x + a/2)^2 - a^2/4: the circle centred at (1, 0) with radius 1 is x^2
        // + y^2 - 2x = 0, so a = -2, c = 0, cx = 1 and r = 1.
        double cx = -a / 2.0;
        double cy = -b / 2.0;
        double squared = cx * cx + cy * cy - c;
        // A non-positive square means the equation describes no real circle.
        if (squared <= 0.0) {
            return null;
        }
        return new double[] { cx, cy, Math.sqrt(squared) };
    }

    private static double det3(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
        // The determinant is expanded along the first row.
        return a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
    }

    /** Writes the charts and images asked for (see {@link #setChartPath}, {@link #setImagePath}). */
    private void writeFiles(double[] xs, double[] ys, double[] zs, double minZ, int sliceCount, Slice[] slices,
            int runStart, int runEnd) {
        List<Integer> marks = new ArrayList<>();
        if (runStart >= 0) {
            marks.add(Integer.valueOf(runStart));
            marks.add(Integer.valueOf(runEnd));
        }
        if (chartPaths[0] != null) {
            Histogram perSlice = new Histogram(sliceCount, stride, minZ);
            for (double z : zs) {
                perSlice.add(z);
            }
            // Math.max keeps the chart's scale above zero when every bin is empty.
            perSlice.exportChart(sliceCount, Math.max(1, perSlice.getPeak()), chartPaths[0], marks);
        }
        // The cell size is the bin width here, so a cell size not above 0 writes no distance
        // chart.
        if (chartPaths[1] != null && cellSize > 0.0) {
            double reach = 0.5 * Math.max(width, height);
            int bins = Math.min(MAX_SLICES, Math.max(1, (int) Math.ceil(reach / cellSize)));
            Histogram distances = new Histogram(bins, cellSize, 0.0);
            for (int i = 0; i < xs.length; i++) {
                Slice slice = slices[sliceOf(zs[i], minZ, sliceCount)];
                // Points of a slice without a circle are measured from the frame's axis at (0, 0).
                distances.add(slice != null ? Math.hypot(xs[i] - slice.centreX, ys[i] - slice.centreY) : Math.hypot(xs[i], ys[i]));
            }
            distances.exportChart(bins, Math.max(1, distances.getPeak()), chartPaths[1], null);
        }
        if (imagePaths[0] != null) {
            ImageUtil.save(drawPoints(xs, ys), imagePaths[0]);
        }
        if (imagePaths[1] != null) {
            // The side view puts depth across and x up.
            ImageUtil.save(drawPoints(zs, xs), imagePaths[1]);
        }
    }

    /** The points drawn one cell a pixel (u across, v up), the grid moved by the offsets. */
    private BufferedImage drawPoints(double[] us, double[] vs) {
        double cell = cellSize > 0.0 ? cellSize : 1.0;
        double minU = Double.MAX_VALUE, minV = Double.MAX_VALUE, maxU = -Double.MAX_VALUE, maxV = -Double.MAX_VALUE;
        for (int i = 0; i < us.length; i++) {
            minU = Math.min(minU, us[i]);
            maxU = Math.max(maxU, us[i]);
            minV = Math.min(minV, vs[i]);
            maxV = Math.max(maxV, vs[i]);
        }
        // Adding 2 leaves room for the farthest point's index. The size is capped, and the
        // Math.min on each index below keeps points inside a capped image.
        int columns = Math.min(MAX_SLICES, (int) ((maxU - minU + offsetX) / cell) + 2);
        int rows = Math.min(MAX_SLICES, (int) ((maxV - minV + offsetY) / cell) + 2);
        BufferedImage image = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.BLACK);
        // The background is filled before the graphics are disposed; setRGB below writes to the
        // image directly.
        graphics.fillRect(0, 0, columns, rows);
        graphics.dispose();
        for (int i = 0; i < us.length; i++) {
            int column = Math.min(columns - 1, (int) ((us[i] - minU + offsetX) / cell));
            int row = Math.min(rows - 1, (int) ((vs[i] - minV + offsetY) / cell));
            // The row is flipped so that v grows upward in the image.
            image.setRGB(column, rows - 1 - row, Color.WHITE.getRGB());
        }
        return image;
    }

    @Override
    public String toString() {
        return description;
    }
}
