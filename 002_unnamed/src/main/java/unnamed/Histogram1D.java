package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The counts of a one-dimensional histogram, bin by bin; written as text one bin a line
 * ({@link #toLines()}) and read back from that text ({@link #fromText(String)}).
 */
public class Histogram1D {
    private final double[] bins;

    public Histogram1D(double[] bins) {
        this.bins = bins;
    }

    /** The histogram of the text {@link #toLines()} gives: one bin a line, blank lines left out. */
    public static Histogram1D fromText(String text) {
        List<Double> values = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.isBlank()) {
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
}
