/*
 * Keeps a histogram of counts in equal-width bins that start at min, together with a running
 * total, a peak count and a weighted sum from which mean is derived. Constructors fill it from bin
 * arrays, from the gray levels of image pixels picked by a source grid, or from double values with
 * an optional mask, and most value-based paths count each value through add. Static helpers build
 * 256-entry gray-level count arrays from images, byte buffers and colour lists, and search count
 * arrays for windows and local maxima. Instances can be spliced together through insertFrom, which
 * recomputes the statistics in updateStats, and can be smoothed and reduced to peaks. They can
 * also be written as keyed lines and read back through the shared keys table, or drawn as a saved
 * chart or an in-memory bar image.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Histogram {
    /**
     * Set to black in the static block; it fills the background in the short exportChart overloads
     * and is the default bar colour in render.
     */
    private static final Color foregroundColor;
    /**
     * Set to green in the static block; it is the bar colour in the short exportChart overloads
     * and the background of render.
     */
    private static final Color backgroundColor;
    private static final boolean verbose = false;
    /**
     * One-pixel stroke used for chart bars, marker lines and render bars.
     */
    private static final Stroke stroke;
    /**
     * Count per bin, where bin i holds values v with (int)((v - min) / binWidth) == i; null after
     * reset until a constructor, insertFrom or loadFrom allocates it.
     */
    private int[] bins;
    /**
     * Lower edge of bin 0; the masked-value constructors set it to the smallest value they see,
     * and add lowers it when a counted value lies below it.
     */
    private double min;
    private double max;
    private double binWidth;
    private long total;
    /**
     * Largest single bin count; constructors that allocate empty bins start it at
     * Integer.MIN_VALUE so the first count always replaces it, while reset and loadFrom use 0.
     */
    private int peak;
    /**
     * Numerator of mean: add sums the raw values, while the array constructors and updateStats sum
     * each count times its bin's lower edge.
     */
    private double weightedSum;
    /**
     * Opaque object for callers; nothing in this class reads it.
     */
    private Object tag;
    /**
     * Seventeen strings filled by the static block; loadFrom matches line names against some of
     * them and describe uses others as line prefixes.
     */
    private static final String[] keys;

    public Object getTag() {
        return this.tag;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    public int[] getBins() {
        return this.bins;
    }

    public double getMin() {
        return this.min;
    }

    public double getMax() {
        return this.max;
    }

    public double getBinWidth() {
        return this.binWidth;
    }

    public int getPeak() {
        return this.peak;
    }

    public long getTotal() {
        return this.total;
    }

    public int getBinCount() {
        // Zero when no bins are allocated, so callers need no null check.
        return (this.bins != null) ? this.bins.length : 0;
    }

    /**
     * Indices outside the bins, or missing bins, read as a zero count instead of throwing.
     */
    public int getCount(final int index) {
        return (this.bins != null && index >= 0 && index < this.bins.length) 
            ? this.bins[index] 
            : 0;
    }

    public double mean() {
        // A zero total returns 0.0 rather than dividing by zero.
        return (this.total == 0L) ? 0.0 : (this.weightedSum / this.total);
    }

    public Histogram() {
        // Leaves bins null, so add or exportChart fail until bins are set, for example by loadFrom
        // through parse.
        this.reset();
    }

    public void reset() {
        // Clears the layout, counts and peak; weightedSum and tag are not touched here.
        this.binWidth = 0.0;
        this.min = 0.0;
        this.max = 0.0;
        this.total = 0L;
        this.bins = null;
        this.peak = 0;
    }

    public Histogram(final int binCount, final double binWidth, final double min) {
        this.binWidth = binWidth;
        this.min = min;
        // The upper edge follows from the layout; for example, 10 bins of width 0.5 starting at
        // 2.0 give max 7.0.
        this.max = this.min + this.binWidth * binCount;
        this.total = 0L;
        this.bins = new int[binCount];
        this.peak = Integer.MIN_VALUE;
    }

    /**
     * Copies the caller's counts and derives total, peak and weightedSum from them; a null array
     * leaves the reset state with the given width and min.
     */
    public Histogram(final int[] bins, final double binWidth, final double min) {
        Settings5[] flags = CollectionUtil.getFlags();
        this.reset();
        this.binWidth = binWidth;
        this.min = min;
        if (bins != null) {
            final int length = bins.length;
            this.max = this.min + this.binWidth * length;
            this.peak = Integer.MIN_VALUE;
            // A fresh array is allocated, so later changes to the caller's array do not affect
            // this histogram.
            this.bins = new int[length];
            this.total = 0L;
            for (int i = 0; i < length; ++i) {
                this.bins[i] = bins[i];
                if (this.bins[i] > this.peak) {
                    this.peak = this.bins[i];
                }
                this.total += bins[i];
                // Each count is weighted by its bin's lower edge; for example, counts {2, 3} with
                // min 0 and width 10 give total 5, weightedSum 30 and mean 6.0.
                this.weightedSum += bins[i] * (this.min + this.binWidth * i);
            }
        }
    }

    public Histogram(final int[] bins, final double min, final double max, final double binWidth, final long total, final int peak) {
        // The array is kept by reference, and total and peak are taken as given rather than
        // recounted; smooth and peaks build their results through this constructor.
        this.bins = bins;
        Settings5[] flags = CollectionUtil.getFlags();
        this.min = min;
        this.max = max;
        this.binWidth = binWidth;
        this.total = total;
        this.peak = peak;
        this.weightedSum = 0.0;
        if (bins != null) {
            for (int i = 0; i < bins.length; ++i) {
                // Only weightedSum is derived, using the same lower-edge weighting as the copying
                // constructor.
                this.weightedSum += bins[i] * (min + binWidth * i);
            }
        }
    }

    public Histogram(@Nullable final ImageSource source, final BufferedImage image, final int multiplier) {
        // A fixed layout of 256 gray levels with width 1 over 0 to 255.
        this.bins = new int[256];
        this.min = 0.0;
        this.max = 255.0;
        Settings5[] flags = CollectionUtil.getFlags();
        this.binWidth = 1.0;
        this.total = 0L;
        this.peak = Integer.MIN_VALUE;
        if (source == null) {
            // A null source yields empty bins whose peak stays at Integer.MIN_VALUE.
            return;
        }
        final int columns = source.getWidth();
        final int rows = source.getHeight();
        final int imageWidth = image.getWidth();
        image.getHeight();
        for (int x = 0; x < columns; ++x) {
            for (int y = 0; y < rows; ++y) {
                // Only cells that are set in the source contribute.
                if (source.valueAt(x, y) != 0.0) {
                    // Grid cell (x, y) is mapped to a pixel position through GridMapper using the
                    // grid width, the multiplier and the image width; the point must fall inside
                    // the image or getRGB throws.
                    final Point4 point = GridMapper.toImagePoint(x, y, 0, columns, multiplier, imageWidth);
                    final Color color = new Color(image.getRGB((int) point.x, (int) point.y));
                    int gray = ImageUtil.toGray(color.getRed(), color.getGreen(), color.getBlue());
                    // Clamps the gray value so it cannot index past the 256-entry array.
                    if (gray >= 256) {
                        gray = 255;
                    }
                    ++this.bins[gray];
                    if (this.bins[gray] > this.peak) {
                        this.peak = this.bins[gray];
                    }
                    ++this.total;
                }
            }
        }
    }

    /**
     * Two passes are needed: the first finds min and max over the values (only those with mask
     * value 1 when a mask is given), and the second counts them through add once the width is
     * known. A mask must be at least as long as values.
     */
    public Histogram(final double[] values, final short[] mask, final int binCount) {
        Settings5[] flags = CollectionUtil.getFlags();
        this.min = Double.POSITIVE_INFINITY;
        this.max = Double.NEGATIVE_INFINITY;
        this.peak = Integer.MIN_VALUE;
        this.total = 0L;
        this.bins = new int[binCount];
        if (mask == null) {
            for (int i = 0; i < values.length; ++i) {
                if (values[i] < this.min) {
                    this.min = values[i];
                }
                if (values[i] > this.max) {
                    this.max = values[i];
                }
            }
        } else {
            for (int i = 0; i < values.length; ++i) {
                if (mask[i] == 1) {
                    if (values[i] < this.min) {
                        this.min = values[i];
                    }
                    if (values[i] > this.max) {
                        this.max = values[i];
                    }
                }
            }
        }
        // Dividing by binCount - 1 makes max land at the start of the last bin, so it is still
        // counted; for example, values 0 to 9 with 10 bins give width 1.0 and value 9 goes to
        // index 9.
        this.binWidth = (this.max - this.min) / (binCount - 1);
        if (mask == null) {
            for (int i = 0; i < values.length; ++i) {
                this.add(values[i]);
            }
            return;
        }
        for (int i = 0; i < values.length; ++i) {
            if (mask[i] == 1) {
                this.add(values[i]);
            }
        }
    }

    /**
     * Fixes the bin width and lets the observed range decide how many bins are needed.
     */
    public Histogram(final double[] values, final short[] mask, final double binWidth) {
        Settings5[] flags = CollectionUtil.getFlags();
        this.binWidth = binWidth;
        this.min = Double.POSITIVE_INFINITY;
        this.max = Double.NEGATIVE_INFINITY;
        this.peak = Integer.MIN_VALUE;
        this.total = 0L;
        if (mask == null) {
            for (int i = 0; i < values.length; ++i) {
                if (values[i] < this.min) {
                    this.min = values[i];
                }
                if (values[i] > this.max) {
                    this.max = values[i];
                }
            }
        } else {
            for (int i = 0; i < values.length; ++i) {
                if (mask[i] == 1) {
                    if (values[i] < this.min) {
                        this.min = values[i];
                    }
                    if (values[i] > this.max) {
                        this.max = values[i];
                    }
                }
            }
        }
        // One extra bin holds max; for example, min 0, max 9 and width 2 give 1 + 4 = 5 bins, and
        // value 9 falls in index 4.
        this.bins = new int[1 + (int)((this.max - this.min) / this.binWidth)];
        if (mask == null) {
            for (int i = 0; i < values.length; ++i) {
                this.add(values[i]);
            }
            return;
        }
        for (int i = 0; i < values.length; ++i) {
            if (mask[i] == 1) {
                this.add(values[i]);
            }
        }
    }

    /**
     * The layout is fixed by the caller, so values outside min to max are not counted by add.
     */
    public Histogram(final double[] values, final short[] mask, final int binCount, final double binWidth, final double min) {
        Settings5[] flags = CollectionUtil.getFlags();
        this.binWidth = binWidth;
        this.min = min;
        this.max = this.min + this.binWidth * binCount;
        this.total = 0L;
        this.bins = new int[binCount];
        this.peak = Integer.MIN_VALUE;
        if (mask == null) {
            for (int i = 0; i < values.length; ++i) {
                this.add(values[i]);
            }
            return;
        }
        for (int i = 0; i < values.length; ++i) {
            if (mask[i] == 1) {
                this.add(values[i]);
            }
        }
    }

    /**
     * Counts one value and returns the bin index it mapped to; the index is returned even when it
     * falls outside the bins, so callers can see that nothing was counted. Bins must already be
     * allocated.
     */
    public int add(final double value) {
        // Casting to int truncates toward zero, so a value less than one bin below min still maps
        // to 0; for example, min 0, width 1 and value -0.5 give index 0. That is why min is
        // lowered below.
        final int index = (int)((value - this.min) / this.binWidth);
        if (index >= 0 && index < this.bins.length) {
            ++this.bins[index];
            if (this.bins[index] > this.peak) {
                this.peak = this.bins[index];
            }
            if (value < this.min) {
                this.min = value;
            }
            if (value > this.max) {
                this.max = value;
            }
            // Adds the raw value rather than a bin edge, so mean here is the exact mean of the
            // counted values.
            this.weightedSum += value;
            ++this.total;
        }
        return index;
    }

    /**
     * Splices count bins of another histogram, starting at its index offset, into this one at
     * position. Position is clamped to the range 0 to the current length, and offset + count must
     * not exceed the source length or the copy throws. The source's min and width are ignored, and
     * the statistics are rebuilt from this histogram's own min and binWidth.
     */
    public void insertFrom(final int position, final Histogram histogram, final int offset, final int count) {
        Settings5[] flags = CollectionUtil.getFlags();
        // Nothing changes for a zero count or an empty or missing source.
        if (count == 0 || histogram == null || histogram.bins == null || histogram.bins.length == 0) {
            return;
        }
        final int[] oldBins = this.bins;
        final int[] sourceBins = histogram.bins;
        final int oldLength = (oldBins != null) ? oldBins.length : 0;
        int start = position;
        if (start < 0) {
            start = 0;
        } else if (start > oldLength) {
            start = oldLength;
        }
        // For example, bins {1, 2, 3} with position 1 and source bins {9, 8} at offset 0 with
        // count 2 become {1, 9, 8, 2, 3}.
        final int newLength = oldLength + count;
        final int tailLength = oldLength - start;
        this.bins = new int[newLength];
        for (int i = 0; i < start; ++i) {
            this.bins[i] = oldBins[i];
        }
        // Moves the old bins from start onward to the end of the new array, working backward from
        // the last element.
        for (int i = 0; i < tailLength; ++i) {
            this.bins[newLength - 1 - i] = oldBins[oldLength - 1 - i];
        }
        for (int i = 0; i < count; ++i) {
            this.bins[start + i] = sourceBins[offset + i];
        }
        this.updateStats();
    }

    /**
     * Appends every bin of the other histogram at the end; a null histogram or null bins give a
     * count of 0, so nothing happens.
     */
    public void append(final Histogram histogram) {
        int length;
        if (this.bins != null) {
            length = this.bins.length;
        }
        else {
            length = 0;
        }
        int sourceLength;
        if (histogram != null && histogram.bins != null) {
            sourceLength = histogram.bins.length;
        }
        else {
            sourceLength = 0;
        }
        this.insertFrom(length, histogram, 0, sourceLength);
    }

    /**
     * Recomputes total, peak, weightedSum and max as the upper edge of the last bin from the
     * current bins, min and binWidth. With null bins, total and weightedSum become zero and the
     * other fields are left unchanged.
     */
    private void updateStats() {
        Settings5[] flags = CollectionUtil.getFlags();
        this.total = 0L;
        this.weightedSum = 0.0;
        if (this.bins == null) {
            return;
        }
        this.max = this.min + this.binWidth * this.bins.length;
        this.peak = Integer.MIN_VALUE;
        for (int i = 0; i < this.bins.length; ++i) {
            if (this.bins[i] > this.peak) {
                this.peak = this.bins[i];
            }
            this.total += this.bins[i];
            this.weightedSum += this.bins[i] * (this.min + this.binWidth * i);
        }
    }

    /**
     * Returns {lower, upper} after trimming each end of counts while its running sum stays below
     * fraction of the whole. Lower and upper are the last indices that passed that test, and lower
     * stays 0 when nothing passes. For example, counts {1, 1, 5, 1, 1} with fraction 0.3 give
     * threshold 2.7 and the result {1, 3}.
     */
    public static int[] computeWindow(final int[] counts, final double fraction, final int minWidth) {
        int lower = 0;
        Settings5[] flags = CollectionUtil.getFlags();
        int upper = counts.length - 1;
        int sum = 0;
        for (int i = 0; i < counts.length; ++i) {
            sum += counts[i];
        }
        final double threshold = fraction * sum;
        int lowSum = 0;
        for (int i = 0; i < counts.length; ++i) {
            if (lowSum + counts[i] < threshold) {
                lowSum += counts[i];
                lower = i;
            } else {
                break;
            }
        }
        int highSum = 0;
        for (int i = counts.length - 1; i >= 0; --i) {
            if (highSum + counts[i] < threshold) {
                highSum += counts[i];
                upper = i;
            } else {
                break;
            }
        }
        // Widens a window narrower than minWidth by moving lower down, or by pinning it to 0 and
        // setting upper to minWidth. In the example above, minWidth 4 gives lower -1, so the
        // result becomes {0, 4}. Upper can therefore pass the last index when minWidth is at least
        // the length.
        if (upper - lower < minWidth) {
            lower = upper - minWidth;
            if (lower < 0) {
                lower = 0;
                upper = minWidth;
            }
        }
        return new int[] { lower, upper };
    }

    /**
     * Counts the gray level of every pixel into 256 bins, clamping values above 255 to the top
     * bin.
     */
    public static int[] fromImage(final BufferedImage image) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] counts = new int[256];
        for (int x = 0; x < image.getWidth(); ++x) {
            for (int y = 0; y < image.getHeight(); ++y) {
                final Color color = new Color(image.getRGB(x, y));
                int gray = ImageUtil.toGray(color.getRed(), color.getGreen(), color.getBlue());
                if (gray >= 256) {
                    gray = 255;
                }
                ++counts[gray];
            }
        }
        return counts;
    }

    /**
     * Same as fromImage, but for the rectangle at left, top of the given size; pixels outside the
     * image are skipped, so the rectangle may overhang or start at negative coordinates.
     */
    public static int[] fromRegion(final BufferedImage image, final int left, final int top, final int width, final int height) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] counts = new int[256];
        for (int x = left; x < left + width; ++x) {
            if (x >= 0 && x < image.getWidth()) {
                for (int y = top; y < top + height; ++y) {
                    if (y >= 0 && y < image.getHeight()) {
                        final Color color = new Color(image.getRGB(x, y));
                        int gray = ImageUtil.toGray(color.getRed(), color.getGreen(), color.getBlue());
                        if (gray >= 256) {
                            gray = 255;
                        }
                        ++counts[gray];
                    }
                }
            }
        }
        return counts;
    }

    /**
     * Reads the first width * height bytes, so data must be at least that long.
     */
    public static int[] fromBytes(final byte[] data, final int width, final int height, final boolean includeZero) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] counts = new int[256];
        for (int i = 0; i < width * height; ++i) {
            // Subtracting -128 shifts a signed byte onto 0 to 255; for example, byte -128 becomes
            // 0 and byte 0 becomes 128.
            int value = data[i] - -128;
            if (value >= 256) {
                value = 255;
            }
            // Level 0 (byte -128) is counted only when includeZero is true.
            if (value != 0 || includeZero) {
                ++counts[value];
            }
        }
        return counts;
    }

    /**
     * Gray-level counts of each candidate's RGB value, clamped the same way as fromImage.
     */
    public static int[] fromColors(final List<Candidate> list) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] counts = new int[256];
        for (final Candidate candidate : list) {
            final Color color = new Color(candidate.getRgb());
            int gray = ImageUtil.toGray(color.getRed(), color.getGreen(), color.getBlue());
            if (gray >= 256) {
                gray = 255;
            }
            ++counts[gray];
        }
        return counts;
    }

    /**
     * Gray-level counts of packed RGB integers, one per element.
     */
    public static int[] fromRgbList(final List<Integer> list) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] counts = new int[256];
        for (final Integer rgb : list) {
            final Color color = new Color(rgb);
            int gray = ImageUtil.toGray(color.getRed(), color.getGreen(), color.getBlue());
            if (gray >= 256) {
                gray = 255;
            }
            ++counts[gray];
        }
        return counts;
    }

    /**
     * Counts each index directly into its bin; only indices below 255 are counted, and a negative
     * index would throw.
     */
    public static int[] fromIndexList(final List<Integer> list) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] counts = new int[256];
        for (final Integer index : list) {
            if (index < 255) {
                ++counts[index];
            }
        }
        return counts;
    }

    /**
     * Draws the bins onto a width by height RGB image with background color and bars in color2.
     * The value range min to max is scaled across the width and the highest bin reaches 80% of the
     * height. The image is then saved as JPG at path. Bins must be allocated.
     */
    public void exportChart(final double min, final double max, final int width, final int height, final String path, final Color color, final Color color2, final boolean filled, final Stroke stroke, @Nullable final List<Integer> list) {
        Settings5[] flags = CollectionUtil.getFlags();
        final double binWidth = this.binWidth;
        int highest = 0;
        for (int i = 0; i < this.bins.length; ++i) {
            if (this.bins[i] > highest) {
                highest = this.bins[i];
            }
        }
        final int chartHeight = (int)(0.8f * height);
        final BufferedImage image = new BufferedImage(width, height, 1);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Marker lines go at the x positions in list, in the inverse of color2, and are drawn
        // first so the bars paint over them.
        if (list != null) {
            graphics.setStroke(stroke);
            graphics.setColor(new Color(255 - color2.getRed(), 255 - color2.getGreen(), 255 - color2.getBlue()));
            for (final Integer marker : list) {
                graphics.drawLine(marker, 0, marker, height);
            }
        }
        final int[] xs = new int[this.bins.length + 2];
        final int[] ys = new int[this.bins.length + 2];
        final double range = max - min;
        // Pixels per bin and the left offset of this histogram within the drawn range; for
        // example, width 1.0 across 512 pixels for a range of 256 gives 2 pixels per bin.
        final double binPixels = binWidth * width / range;
        double x = (this.min - min) * width / range;
        // The first and last polygon points sit on the bottom row so that a filled polygon closes
        // along the baseline.
        xs[0] = (int)x;
        ys[0] = height - 1;
        for (int j = 0; j < this.bins.length; ++j) {
            x += binPixels;
            // Each point xs[j + 1] is the right edge of bin j, with its height scaled against the
            // highest count.
            xs[j + 1] = (int)x;
            ys[j + 1] = height - 1 - (int)((float)chartHeight * this.bins[j] / highest);
        }
        xs[this.bins.length + 1] = (int)x;
        ys[this.bins.length + 1] = height - 1;
        graphics.setColor(color2);
        if (filled) {
            graphics.fillPolygon(new Polygon(xs, ys, xs.length));
        }
        else {
            graphics.setStroke(stroke);
            // In line mode each bin is drawn as a vertical line at its right edge; k = 0 is the
            // zero-height start point.
            for (int k = 0; k < xs.length - 1; ++k) {
                graphics.drawLine(xs[k], height, xs[k], ys[k]);
            }
        }
        graphics.dispose();
        ImageUtil.save(image, path, ImageFormat.JPG);
        if (Settings5.current() != null) {
            CollectionUtil.setFlags(new Settings5[5]);
        }
    }

    public void exportChart(final int width, final int height, final String path, @Nullable final List<Integer> list) {
        // Draws this histogram's whole range, with the default colours and stroke, in line mode.
        this.exportChart(this.min, this.min + this.bins.length * this.binWidth, width, height, path, Histogram.foregroundColor, Histogram.backgroundColor, false, Histogram.stroke, list);
    }

    public void exportChart(final String path) {
        // The image is one pixel per bin in both directions, with no marker lines.
        final int length = this.bins.length;
        this.exportChart(this.min, this.min + this.bins.length * this.binWidth, length, length, path, Histogram.foregroundColor, Histogram.backgroundColor, false, Histogram.stroke, null);
    }

    /**
     * Replaces each bin with the sum, not the average, of the size bins around it, clipped at the
     * edges. For example, size 3 turns {0, 4, 0} into {4, 4, 4}. An even size covers i - size/2 to
     * i + size/2 - 1. The result keeps min, max and binWidth and carries the new total and peak.
     */
    private Histogram smooth(final int size) {
        int peak = Integer.MIN_VALUE;
        int total = 0;
        Settings5[] flags = CollectionUtil.getFlags();
        final int length = this.bins.length;
        final int half = size / 2;
        final int[] sums = new int[length];
        for (int i = 0; i < length; ++i) {
            int sum = 0;
            for (int j = 0; j < size; ++j) {
                final int index = i - half + j;
                if (index >= 0 && index < length) {
                    sum += this.bins[index];
                }
            }
            sums[i] = sum;
            if (sum > peak) {
                peak = sum;
            }
            total += sum;
        }
        return new Histogram(sums, this.min, this.max, this.binWidth, total, peak);
    }

    /**
     * Returns a histogram of the same layout that is non-zero only at peak bins, each holding its
     * smoothed height. A candidate must have a non-zero raw count and be a local maximum of the
     * smoothed counts. Candidates can be pruned by height, and weaker neighbours are then
     * suppressed. At least two bins are needed, because the first bin is compared with
     * smoothed[1].
     */
    public Histogram peaks(final int size, final boolean prune, final double fraction) {
        final Histogram smooth = this.smooth(size);
        Settings5[] flags = CollectionUtil.getFlags();
        final int[] smoothed = smooth.getBins();
        final int smoothedPeak = smooth.getPeak();
        final int half = size / 2;
        int highest = Integer.MIN_VALUE;
        int peakCount = 0;
        final int length = this.bins.length;
        final int[] heights = new int[length];
        final boolean[] isPeak = new boolean[length];
        // Mark occupied bins that are local maxima of the smoothed counts.
        for (int i = 0; i < length; ++i) {
            if (this.bins[i] > 0) {
                boolean local = false;
                // Edge bins have only one neighbour; the first bin counts as a peak on a tie,
                // while the last one needs a strict rise.
                if (i == 0) {
                    local = smoothed[1] <= smoothed[0];
                } else if (i == length - 1) {
                    local = smoothed[i - 1] < smoothed[i];
                } else if (smoothed[i - 1] <= smoothed[i] && smoothed[i + 1] <= smoothed[i]) {
                    local = true;
                }
                if (local) {
                    heights[i] = smoothed[i];
                    isPeak[i] = true;
                    if (heights[i] > highest) {
                        highest = heights[i];
                    }
                    ++peakCount;
                }
            }
        }
        if (prune) {
            // Drops peaks at or below a share of the smoothed maximum; for example, fraction 0.25
            // of a smoothed peak of 40 gives 10, so a peak with smoothed height 10 is removed.
            final int minHeight = (int)(fraction * smoothedPeak);
            for (int i = 0; i < heights.length; ++i) {
                if (isPeak[i] && smoothed[i] <= minHeight) {
                    heights[i] = 0;
                    isPeak[i] = false;
                }
            }
        }
        // Peaks ordered by height, highest first.
        final List<Integer> values = new ArrayList<>();
        final List<Integer> indices = new ArrayList<>();
        // Each height is inserted before the first strictly lower one, so equal heights keep their
        // left-to-right order.
        for (int j = 0; j < heights.length; ++j) {
            if (isPeak[j]) {
                final int height = heights[j];
                int position = -1;
                int k = 0;
                for (final Integer value : values) {
                    if (height > value) {
                        position = k;
                        break;
                    }
                    ++k;
                }
                if (position == -1) {
                    values.add(height);
                    indices.add(j);
                } else {
                    values.add(position, height);
                    indices.add(position, j);
                }
            }
        }
        final boolean[] kept = new boolean[length];
        for (int l = 0; l < kept.length; ++l) {
            kept[l] = false;
        }
        // Suppress weaker peaks within half the window of a stronger one.
        for (int n = 0; n < values.size(); ++n) {
            values.get(n).intValue();
            final int index = indices.get(n);
            for (int offset = -half; offset <= half; ++offset) {
                if (offset != 0) {
                    final int neighbour = index + offset;
                    if (neighbour >= 0 && neighbour < heights.length && !kept[neighbour]) {
                        isPeak[neighbour] = false;
                    }
                }
            }
            if (isPeak[index]) {
                kept[index] = true;
            }
        }
        int resultPeak = Integer.MIN_VALUE;
        int resultTotal = 0;
        final int[] result = new int[length];
        // The total is the sum of the surviving heights, and the peak is the largest of them.
        for (int i = 0; i < heights.length; ++i) {
            final int height = isPeak[i] ? heights[i] : 0;
            result[i] = height;
            resultTotal += height;
            if (height > resultPeak) {
                resultPeak = height;
            }
        }
        return new Histogram(result, this.min, this.max, this.binWidth, resultTotal, resultPeak);
    }

    /**
     * Builds an empty histogram and fills it from the text.
     */
    public static Histogram parse(final String text) {
        final Histogram histogram = new Histogram();
        histogram.loadFrom(text);
        return histogram;
    }

    /**
     * Clears every field, then reads lines of a name, the separator keys[16] and a value. Lines
     * with no value get an empty one, and unknown names are ignored. The stored max, total, peak
     * and weightedSum are taken as written and not recomputed. Malformed numbers throw
     * NumberFormatException.
     */
    public void loadFrom(final String text) {
        this.binWidth = 0.0;
        this.min = 0.0;
        this.max = 0.0;
        this.total = 0L;
        this.peak = 0;
        this.bins = null;
        this.weightedSum = 0.0;
        int binCount = 0;
        String values = "";
        final Settings5[] flags = CollectionUtil.getFlags();
        final String[] lines = text.split("\n");
        for (int n = 0; n < lines.length; ++n) {
            final String[] parts = lines[n].split(Histogram.keys[16]);
            final String name = parts[0];
            final String value = (parts.length == 2) ? parts[1] : "";
            // Matches the name by its hash first and then by exact equality against the key for
            // that field.
            switch (name.hashCode()) {
                case 492475886:
                    if (name.equals(Histogram.keys[1])) {
                        this.total = Long.parseLong(value.trim());
                    }
                    break;
                case 727020260:
                    if (name.equals(Histogram.keys[6])) {
                        this.weightedSum = Double.parseDouble(value.trim());
                    }
                    break;
                case 1724566318:
                    if (name.equals(Histogram.keys[13])) {
                        binCount = Integer.parseInt(value.trim());
                    }
                    break;
                case 1724576249:
                    if (name.equals(Histogram.keys[10])) {
                        this.binWidth = Double.parseDouble(value.trim());
                    }
                    break;
                case 1724687609:
                    if (name.equals(Histogram.keys[5])) {
                        this.max = Double.parseDouble(value.trim());
                    }
                    break;
                case 1724687847:
                    if (name.equals(Histogram.keys[14])) {
                        this.min = Double.parseDouble(value.trim());
                    }
                    break;
                case 1724717400:
                    if (name.equals(Histogram.keys[4])) {
                        this.peak = Integer.parseInt(value.trim());
                    }
                    break;
                case 1725170020:
                    if (name.equals(Histogram.keys[11])) {
                        values = value.trim();
                    }
                    break;
                default:
                    break;
            }
        }
        // Bins are allocated only when the bin-count line gave a positive number, and they stay
        // all zero when the values line is empty or absent.
        if (binCount > 0) {
            this.bins = new int[binCount];
            if (!CollectionUtil.isEmpty(values)) {
                final String[] counts = values.split("");
                for (int i = 0; i < counts.length; ++i) {
                    this.bins[i] = Integer.parseInt(counts[i].trim());
                }
            }
        }
    }

    /**
     * Returns one line per field, each starting with its key, and then all bin counts in a final
     * line; bins must be allocated.
     */
    public List<String> describe() {
        final int length = this.bins.length;
        final List<String> list = new ArrayList<>();
        list.add(Histogram.keys[0] + length);
        final Settings5[] flags = CollectionUtil.getFlags();
        list.add(Histogram.keys[8] + this.min);
        list.add(Histogram.keys[12] + this.max);
        list.add(Histogram.keys[2] + this.binWidth);
        list.add(Histogram.keys[15] + this.total);
        list.add(Histogram.keys[3] + this.weightedSum);
        list.add(Histogram.keys[9] + this.peak);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append(this.bins[i]);
            if (i < length - 1) {
                sb.append("");
            }
        }
        list.add(Histogram.keys[7] + sb.toString());
        return list;
    }

    /**
     * Searches from the middle bin toward each end for the first positive count above threshold
     * and returns the hit closer to the middle, with ties going to the lower side. When neither
     * direction finds one, the highest positive bin on that side is used, or the middle itself.
     */
    public int nearestPeak(final int threshold) {
        final int binCount = this.getBinCount();
        final int center = binCount / 2;
        final int upper = findLocalMax(this.getBins(), center, binCount - 1, binCount, center, true, threshold);
        final int lower = findLocalMax(this.getBins(), center, 0, binCount, center, true, threshold);
        return (Math.abs(upper - center) < Math.abs(lower - center)) ? upper : lower;
    }

    /**
     * Scans the clamped window from center - increment to center + increment left to right and
     * returns the first index whose count is positive and above threshold, or -1.
     */
    public static int firstAbove(final int[] counts, final int center, final int increment, final int length, final int threshold) {
        final int step = 1;
        Settings5[] flags = CollectionUtil.getFlags();
        final int max = Math.max(center - step * increment, 0);
        final int min = Math.min(center + step * increment, length - 1);
        for (int i = max; i <= min; ++i) {
            final int count = counts[i];
            if (count > 0 && count > threshold) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks from start to end inclusive, in whichever direction end lies, skipping indices outside
     * 0 to length - 1. With stopAtThreshold it returns the first positive count above threshold;
     * otherwise it returns the index of the highest positive count, beginning from initial (-1 for
     * none). For example, counts {0, 3, 7, 2} from 0 to 3 with initial -1 and no stop give 2.
     */
    public static int findLocalMax(final int[] counts, final int start, final int end, final int length, final int initial, final boolean stopAtThreshold, final int threshold) {
        Settings5[] flags = CollectionUtil.getFlags();
        final int direction = (end < start) ? -1 : 1;
        int best = initial;
        int bestCount = (best != -1) ? counts[best] : Integer.MIN_VALUE;
        for (int step = 0; step <= Math.abs(end - start); ++step) {
            final int index = start + direction * step;
            if (index >= 0 && index < length) {
                final int count = counts[index];
                if (count > 0) {
                    if (stopAtThreshold && count > threshold) {
                        return index;
                    }
                    if (count > bestCount) {
                        bestCount = count;
                        best = index;
                    }
                }
            }
        }
        return best;
    }

    // Decodes one packed lookup key.
    private static String decode(final String part, final int seed) {
        // XORs each character with the seed combined with a mask that cycles through seven values
        // by position, and interns the result.
        final char[] chars = part.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        // Fills keys from two packed tables with seeds 6 and 109; the colours and stroke are set
        // only after keys is complete.
        final String[] strings = new String[17];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\f';
        int index = -1;
        // Each packed table holds length-prefixed parts.
        while (true) {
            // Index rests on a length character, so stepping past it reaches the part, and adding
            // partLength lands on the next length character.
            ++index;
            strings[count++] = decode(packed.substring(index, index + partLength), 6);
            if ((index += partLength) < length) {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        packed = "";
        length = packed.length();
        partLength = '\f';
        index = -1;
        while (true) {
            ++index;
            strings[count++] = decode(packed.substring(index, index + partLength), 109);
            if ((index += partLength) < length) {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        keys = strings;
        foregroundColor = Color.BLACK;
        backgroundColor = Color.GREEN;
        stroke = new BasicStroke(1.0F);
    }

    /**
     * The histogram drawn as bars on an image {@code width} wide and half as high:
     * the bins of the window {@link #computeWindow} leaves when the {@code fraction} of the counts at either end is
     * cut (at least {@code minWidth} bins) where {@code autoRange}, else the bins from {@code from} to {@code to};
     * each bar as high as its count against the highest drawn (its logarithm where {@code logarithmic}), in the
     * colour given (the histogram's own where null).
     */
    public java.awt.image.BufferedImage render(final int width, final Color color, final boolean autoRange,
            final int minWidth, final double fraction, final long from, final long to, final boolean logarithmic) {
        // The image is half as high as it is wide and at least one pixel in each direction.
        final int height = Math.max(1, width / 2);
        final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, width), height,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        try {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, image.getWidth(), height);
            // An empty layout or a non-positive width returns the background alone.
            if (bins == null || bins.length == 0 || binWidth <= 0) {
                return image;
            }
            int lower;
            int upper;
            if (autoRange) {
                // The minimum width is capped below the bin count, and upper is capped because
                // computeWindow can push it past the last bin.
                final int[] window = computeWindow(bins, fraction, Math.min(minWidth, bins.length - 1));
                lower = window[0];
                upper = Math.min(window[1], bins.length - 1);
            } else {
                // Converts from and to, in value units, into bin indices; for example, min 0,
                // width 2, from 3 and to 9 give lower floor(1.5) = 1 and upper ceil(4.5) - 1 = 4.
                lower = (int) Math.max(0, Math.floor((from - min) / binWidth));
                upper = (int) Math.min(bins.length - 1, Math.ceil((to - min) / binWidth) - 1);
            }
            if (upper < lower) {
                return image;
            }
            double highest = 0;
            for (int i = lower; i <= upper; i++) {
                // log1p keeps a zero count at zero while compressing large counts.
                highest = Math.max(highest, logarithmic ? Math.log1p(bins[i]) : bins[i]);
            }
            if (highest <= 0) {
                return image;
            }
            g.setColor(color != null ? color : foregroundColor);
            g.setStroke(stroke);
            // Bars share the width equally; for example, 400 pixels over 8 bins gives 50 pixels
            // per bar.
            final double barWidth = (double) image.getWidth() / (upper - lower + 1);
            for (int i = lower; i <= upper; i++) {
                final double value = logarithmic ? Math.log1p(bins[i]) : bins[i];
                final int barHeight = (int) Math.round(value / highest * height);
                final int x = (int) Math.round((i - lower) * barWidth);
                // Bars rise from the bottom edge and are at least one pixel wide.
                g.fillRect(x, height - barHeight, Math.max(1, (int) Math.round(barWidth)), barHeight);
            }
            return image;
        } finally {
            // Runs on every return, including the early ones, so the graphics context is always
            // released.
            g.dispose();
        }
    }
}
