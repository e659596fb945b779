package unnamed;

import java.util.function.BiConsumer;

/**
 * Holds two fractions that are only replaced by positive values.
 */
public class PercentPair implements BiConsumer<Float, Float> {
    private float first = 0;

    /**
     * Gets the first.
     * @return the first
     */
    public float getFirst() {
        return first;
    }
    private float second = 0;

    /**
     * Gets the second.
     * @return the second
     */
    public float getSecond() {
        return second;
    }
    private String label = "";
    private String tooltip = "";

    private static Settings5 buffers[];

    private static final String pattern;

    static {
        if (getBuffers() != null) {
            setBuffers(new Settings5[4]);
        }
        // Decodes the format pattern; a single-character input is decoded before the length check.
        char[] chars = "".toCharArray();
        int index = 0;
        boolean decodeFirst = chars.length <= 1;
        while (decodeFirst || index < chars.length) {
            decodeFirst = false;
            int key;
            switch (index % 7) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (91 ^ key));
            index++;
        }
        pattern = new String(chars).intern();
    }

    @Override
    public void accept(Float first, Float second) {
        if (first > 0) {
            this.first = first;
        }
        if (second > 0) {
            this.second = second;
        }
    }

    /**
     * Sets the label.
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the label.
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the tooltip.
     * @param tooltip the tooltip
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Gets the tooltip.
     * @return the tooltip
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Formats both values as percentages.
     * @return the string result
     */
    public String formatPercent() {
        return String.format(pattern, 100 * first, 100 * second);
    }

    /**
     * Checks whether either value is positive.
     * @return true if condition is met, false otherwise
     */
    public boolean hasValue() {
        return first > 0 || second > 0;
    }

    /**
     * Sets the buffers.
     * @param buffers the buffers
     */
    public static void setBuffers(Settings5[] buffers) {
        PercentPair.buffers = buffers;
    }

    /**
     * Gets the buffers.
     * @return the buffers
     */
    public static Settings5[] getBuffers() {
        return buffers;
    }

    /**
     * Marks a source that failed: the tooltip names the sources that failed.
     * @param name the source's name
     */
    public void markFailed(String name) {
        this.tooltip = tooltip.isEmpty() ? name : tooltip + ", " + name;
    }
}
