package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The counts of a one-dimensional histogram, bin by bin; written as text one bin a line
 * ({@link #toLines()}) and read back from that text ({@link #fromText(String)}).
 */
public class Histogram1D {
    private final double[] bins;
    private double resolution = 1.0;
    private double origin;

    public Histogram1D(double[] bins) {
        this.bins = bins;
    }

    /** The histogram of the text {@link #toLines()} gives: one bin a line, blank lines left out. */
    public static Histogram1D fromText(String text) {
        List<Double> values = new ArrayList<>();
        // Lines are split only at \n; a trailing \r is removed by trim before parsing.
        for (String line : text.split("\n")) {
            if (!line.isBlank()) {
                // A line that is not a number throws NumberFormatException.
                values.add(Double.parseDouble(line.trim()));
            }
        }
        double[] bins = new double[values.size()];
        for (int i = 0; i < bins.length; i++) {
            bins[i] = values.get(i);
        }
        return new Histogram1D(bins);
    }

    /** The bins, one a line. */
    public List<String> toLines() {
        List<String> lines = new ArrayList<>();
        for (double bin : bins) {
            lines.add(String.valueOf(bin));
        }
        return lines;
    }

    /** An empty histogram of the given number of bins, each the resolution wide, the first starting at the origin. */
    public Histogram1D(int count, double resolution, double origin) {
        // A negative count gives no bins rather than an exception.
        this(new double[Math.max(count, 0)]);
        this.resolution = resolution;
        this.origin = origin;
    }

    /** Counts the value in its bin; a value outside the bins is left out. */
    public void add(double value) {
        // floor keeps values just below the origin out: with origin 0 and resolution 1, -0.5 gives
        // -1, not 0.
        int i = (int) Math.floor((value - origin) / resolution);
        if (i >= 0 && i < bins.length) {
            bins[i]++;
        }
    }

    /** The counts, bin by bin. */
    public int[] getCounts() {
        int[] counts = new int[bins.length];
        for (int i = 0; i < bins.length; i++) {
            // Counts are cut to int, so fractional bins read from text lose their fraction.
            counts[i] = (int) bins[i];
        }
        return counts;
    }

    /** The 256 grey-level counts of the pixels of the window (x, y, width, height) of the image. */
    public static int[] compute(java.awt.image.BufferedImage image, int x, int y, int width, int height) {
        int[] counts = new int[256];
        // The window is clipped to the image, so the parts outside it count nothing.
        for (int j = Math.max(y, 0); j < Math.min(y + height, image.getHeight()); j++) {
            for (int i = Math.max(x, 0); i < Math.min(x + width, image.getWidth()); i++) {
                // The rounded grey level picks one of the 256 counts.
                counts[(int) Math.round(ImageUtils.toGray(image.getRGB(i, j)))]++;
            }
        }
        return counts;
    }

    /**
     * The grey levels {low, high} between which the counts lie once the clip fraction of all counts is cut off at
     * each end; levels below {@code from} are not looked at. {from, last level} for an empty histogram.
     */
    public static int[] range(int[] counts, double clip, int from) {
        long total = 0;
        for (int i = from; i < counts.length; i++) {
            total += counts[i];
        }
        // Example: 1000 counts and a clip of 0.01 cut up to 10 counts at each end.
        double cut = clip * total;
        int low = from;
        long sum = 0;
        // Stops before the last level, and takes a level only while the running sum stays within
        // the cut.
        while (low < counts.length - 1 && sum + counts[low] <= cut) {
            sum += counts[low++];
        }
        int high = counts.length - 1;
        sum = 0;
        // high never passes low, so the range never comes out reversed.
        while (high > low && sum + counts[high] <= cut) {
            sum += counts[high--];
        }
        return new int[] { low, high };
    }
}
