package unnamed;

/**
 * The sizes a shape search ({@link ShapeBuilder}) works at, each worked out from the size of the shape sought
 * (its diameter, width or radius). No line of the program gives these tuning values: they are plain defaults,
 * held here as the factors below.
 */
public final class Sizing {

    /** Grid cell size, as a part of the diameter. */
    public static double cellFactor = 0.05;
    /** Sampling window about the axis, as a multiple of the diameter. */
    public static double marginFactor = 1.5;
    /** Length of a section along the axis, as a multiple of the width (doubled when a reference point is used). */
    public static double extentFactor = 1.0;
    /** Step between slices, as a part of the diameter. */
    public static double strideFactor = 0.2;
    /** How far ahead an end is searched, as a multiple of the diameter. */
    public static double searchFactor = 2.0;
    /** Length of the scan window, as a multiple of the diameter. */
    public static double windowFactor = 1.0;
    /** Share of the wall points a bin is expected to hold below which it counts as sparse. */
    public static double minWallShare = 0.25;
    /** Share of a bin's expected wall points that may lie inside the shape before the scan cuts. */
    public static double maxInsideShare = 0.1;
    /** Strides tried when the width is not known. */
    public static double[] defaultStrides = {0.05, 0.1, 0.2};
    /** Scales tried about a radius, as multiples of it. */
    public static double[] radiusScales = {0.5, 1.0, 2.0};
    /**
     * The diameter the sizes are worked out from when the search does not know it (given as -1): the one the middle
     * default stride belongs to.
     */
    public static double unknownDiameter = 0.5;

    private Sizing() {
    }

    /** The size given, or for an unknown one (not above 0) the share of {@link #unknownDiameter} it stands for. */
    private static double known(double size, double share) {
        // Any size not above 0 counts as unknown, not only -1; e.g. unknown diameter gives 1.0 ×
        // 0.5 = 0.5, unknown radius 0.5 × 0.5 = 0.25.
        return size > 0.0 ? size : share * unknownDiameter;
    }

    public static double cellSize(double diameter) {
        // E.g. diameter 2 gives cells of 0.1; an unknown diameter gives 0.025.
        return cellFactor * known(diameter, 1.0);
    }

    /** The grid's offset along x: half a cell. */
    public static double offsetX(double diameter) {
        return cellSize(diameter) / 2.0;
    }

    /** The grid's offset along y: half a cell. */
    public static double offsetY(double diameter) {
        return cellSize(diameter) / 2.0;
    }

    public static double margin(double diameter) {
        return marginFactor * known(diameter, 1.0);
    }

    public static double extent(double width, boolean useReference) {
        // E.g. width 3 with a reference point: 1.0 × 3 × 2 = 6.
        return extentFactor * known(width, 1.0) * (useReference ? 2.0 : 1.0);
    }

    public static double stride(double diameter) {
        return strideFactor * known(diameter, 1.0);
    }

    public static double[] defaultScales() {
        // A copy, so callers cannot change the shared defaults.
        return defaultStrides.clone();
    }

    public static double[] scales(double radius) {
        double[] scales = new double[radiusScales.length];
        for (int i = 0; i < scales.length; i++) {
            // E.g. radius 1 gives 0.5, 1, 2; an unknown radius gives 0.125, 0.25, 0.5.
            scales[i] = radiusScales[i] * known(radius, 0.5);
        }
        return scales;
    }

    public static double searchLength(double diameter) {
        return searchFactor * known(diameter, 1.0);
    }

    public static double searchRadius(double radius) {
        return searchFactor * known(radius, 0.5);
    }

    public static double windowLength(double diameter) {
        return windowFactor * known(diameter, 1.0);
    }

    /** The wall points a bin of the scan should hold at least (a share of those expected on its wall). */
    public static double minWallCount(double diameter, double binSize) {
        // With the default share a quarter of the expected count; about 31.4 for the example
        // below.
        return minWallShare * expectedWallPoints(diameter, binSize);
    }

    /** The points a bin may hold inside the shape before the scan cuts there. */
    public static double maxInsideCount(double diameter, double binSize) {
        return maxInsideShare * expectedWallPoints(diameter, binSize);
    }

    /** The points a wall of the diameter holds over a bin's length when sampled at the cell size. */
    private static double expectedWallPoints(double diameter, double binSize) {
        double cell = cellSize(diameter);
        // Points around the circumference times cells along the bin; e.g. diameter 1, bin 0.1:
        // cell 0.05, π / 0.05 ≈ 62.8, × 2 ≈ 125.7.
        return Math.PI * known(diameter, 1.0) / cell * (binSize / cell);
    }
}
