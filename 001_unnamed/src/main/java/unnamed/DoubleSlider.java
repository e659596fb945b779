package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values: from {@code min} to {@code max} in steps of {@code step}; its
 * ticks are the steps counted from {@code min}.
 */
public class DoubleSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    private final double min;
    private final double step;

    public DoubleSlider(double min, double max, double step) {
        // The int range counts steps from min. For example, min 0, max 1 and step 0.25 give ticks
        // 0 to 4.
        super(0, (int) Math.round((max - min) / step));
        this.min = min;
        this.step = step;
    }

    /** The value of a tick. */
    public Function<Integer, Double> getValueMapper() {
        return tick -> min + tick * step;
    }

    public double getDoubleValue() {
        return getValueMapper().apply(getValue());
    }

    /** Moves to the tick nearest the value (the ends when it lies outside). */
    public void setDoubleValue(double value) {
        // Rounds to the nearest step. For example, 0.3 with min 0 and step 0.25 gives 1.2, which
        // rounds to tick 1 (0.25).
        setValue((int) Math.round((value - min) / step));
    }
}
