package unnamed;

import java.util.List;

/**
 * One pass of a shape's end being extended ({@link ShapeBuilder}): the surface was scanned in {@code count} bins
 * from the start frame, the cut fell in bin {@code index} (the last one when no cut was found, so the extension
 * goes on), at {@code length} from the start; {@link #samples} are the path samples taken along it. The offset
 * it started at and the bin size are not kept: nothing reads them.
 */
public class Pass {

    /** The path samples of the slices of this pass. */
    public final List samples;

    private final Transform start;
    private final double length;
    private final int count;
    private final int index;

    public Pass(Transform start, double offset, double length, double binSize, int count, int index, List samples) {
        // The frame and the sample list are kept as given, not copied, so the caller's later
        // changes show through the getters.
        this.start = start;
        this.length = length;
        this.count = count;
        this.index = index;
        this.samples = samples;
    }

    /** The frame the pass started from. */
    public Transform getTransform() {
        return start;
    }

    /** How far the pass reached: the depth of its cut. */
    public double getLength() {
        return length;
    }

    /** The bin the cut fell in. */
    public int getIndex() {
        return index;
    }

    /** The number of bins scanned. */
    public int getCount() {
        return count;
    }
}
