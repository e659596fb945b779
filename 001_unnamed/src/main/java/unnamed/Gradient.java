/*
 * Models a color gradient of at most MAX_STOPS stops, storing each stop's position as a cumulative
 * fraction of totalLength and padding the unused slots. The canonical constructor validates the
 * padded arrays. The float-lengths constructor builds those arrays through toCumulative,
 * toColorStops and totalLength. segmentLengths and toColors turn a gradient back into per-segment
 * lengths and plain colors. Exception texts and the string form come from the messages table,
 * which the static initializer fills.
 */
package unnamed;

import annotations.NonNull;
import geometry.Vector33;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

public record Gradient(@NonNull Float[] positions, @NonNull Vector33[] colors, boolean blend, int count,
                       float totalLength, float granularity) {
    private static final double TOLERANCE = 0.0001;
    private static final Vector33 DEFAULT_COLOR = new Vector33(Color.BLACK);

    /**
     * Every gradient stores exactly this many slots in positions and colors, and the stops past
     * count are padding.
     */
    public static final int MAX_STOPS = 6;

    public static final Float[] DEFAULT_POSITIONS = IntStream.range(1, MAX_STOPS)
            .mapToObj(i -> -1.0f)
            .toArray(Float[]::new);

    public static final Tuple3f[] DEFAULT_POINTS = IntStream.range(0, MAX_STOPS)
            .mapToObj(i -> DEFAULT_COLOR)
            .toArray(Tuple3f[]::new);

    private static final float MIN_LENGTH = 1e-4f;

    /**
     * Table of texts that the constructors and toString index into, filled once by the static
     * initializer.
     */
    private static final String[] messages;

    static {
        String[] temporary = new String[13];
        int messageIndex = 0;

        String encrypted = "";
        int length = "".length();
        char delimiter = '>';
        int offset = -1;
        int base = 91;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = encrypted.substring(offset, offset + delimiter).toCharArray();
            // the first character is always decoded, even for an empty chunk
            int i = 0;
            do {
                char tmp = chars[i];
                switch (i % 7) {
                    case 0 -> tmp ^= base ^ 0x22;
                    case 1 -> tmp ^= base ^ 0x12;
                    case 2 -> tmp ^= base ^ 005;
                    case 3 -> tmp ^= base ^ 'm';
                    case 4 -> tmp ^= base ^ 0x24;
                    case 5 -> tmp ^= base ^ 'n';
                    default -> tmp ^= base ^ 0x52;
                }
                chars[i] = tmp;
                ++i;
            } while (i < chars.length);
            temporary[messageIndex++] = new String(chars).intern();
            if ((offset += delimiter) < length) {
                delimiter = encrypted.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encrypted = "";
            length = "".length();
            delimiter = '3';
            offset = -1;
            base = 25;
            lastPart = true;
        }
        messages = temporary;
    }

    /**
     * Returns a copy with only granularity replaced; the positions and colors arrays are passed on
     * by reference, not copied.
     */
    public Gradient withGranularity(float granularity) {
        return new Gradient(positions, colors, blend, count, totalLength, granularity);
    }

    public Gradient(@NonNull Float[] positions, @NonNull Vector33[] colors, boolean blend,
                    int count, float totalLength, float granularity) {
        Objects.requireNonNull(positions);
        Objects.requireNonNull(colors);
        int lengthMatchIndex = positions.length;

        // Both arrays must be padded to MAX_STOPS, so positions must also hold exactly six
        // entries.
        if(colors.length != MAX_STOPS) {
            throw new IllegalArgumentException(messages[2]);
        }
        if(colors.length != lengthMatchIndex) {
            throw new IllegalArgumentException(messages[11]);
        }
        String errorFormat = CollectionUtil.format(messages[7], Stream.of(positions)
                .map(String::valueOf)
                .collect(Collectors.joining(messages[12])), messages[3], messages[10]);
        int i = 0;
        while(i < colors.length) {
            Objects.requireNonNull(colors[i]);
            Float position = positions[i];
            CollectionUtil.format(errorFormat, i, position);
            // Stops before the last must lie strictly between 0 and 1, stop count-1 must be within
            // TOLERANCE of 1, and padding slots must be negative; for lengths {2,3,5}, the
            // positions 0.2, 0.5, 1.0 followed by -Float.MAX_VALUE pass these checks.
            if(i < count - 1) {
                if(0.0f >= position)
                    throw new IllegalArgumentException(messages[4] + errorFormat);
                if(1 <= position)
                    throw new IllegalArgumentException(messages[0] + errorFormat);
            } else if(i == count - 1) {
                if(!CollectionUtil.nearlyEquals(position.floatValue(), 1.0, TOLERANCE))
                    throw new IllegalArgumentException(messages[5] + errorFormat);
            } else if(0 <= position) {
                throw new IllegalArgumentException(messages[8] + errorFormat);
            }
            ++i;
        }
        this.positions = positions;
        this.colors = colors;
        this.blend = blend;
        this.count = count;
        this.totalLength = totalLength;
        this.granularity = granularity;
    }

    /**
     * count is colors.length, so lengthsInMeters must have the same length. With fewer lengths,
     * stop count-1 stays negative; with more, 1.0 lands in a padding slot, and either way
     * validation throws.
     */
    public Gradient(@NonNull float[] lengthsInMeters, @NonNull Color[] colors, boolean blend, float granularity) {
        this(toCumulative(lengthsInMeters), toColorStops(colors), blend, colors.length,
                totalLength(lengthsInMeters), granularity);
    }

    private static Vector33[] toColorStops(Color[] colors) {
        int length = colors.length;
        if(colors.length > MAX_STOPS) {
            throw new IllegalArgumentException(messages[6]);
        }
        if(length == 0) {
            throw new IllegalArgumentException(messages[9]);
        }
        Vector33[] points = new Vector33[MAX_STOPS];
        int i = 0;
        while(i < colors.length) {
            points[i] = new Vector33(colors[i]);
            ++i;
        }
        // All padding slots share one Vector33 built from the first color.
        Vector33 last = new Vector33(colors[0]);
        int j = colors.length;
        while(j < MAX_STOPS) {
            points[j] = last;
            ++j;
        }
        return points;
    }

    @Override
    public int hashCode() {
        // The hash ignores totalLength and granularity, which equals compares only within
        // TOLERANCE, so gradients that are equal still hash alike.
        return Objects.hash(Arrays.hashCode(positions), Arrays.hashCode(colors), blend);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Gradient x && x.blend == blend && CollectionUtil.nearlyEquals(x.totalLength,
                totalLength, TOLERANCE) && CollectionUtil.nearlyEquals(x.granularity, granularity, TOLERANCE) &&
                Arrays.equals(x.positions, positions) && Arrays.equals(x.colors, colors);
    }

    @Override
    public String toString() {
        // Returns a fixed entry from messages rather than describing the fields.
        return messages[1];
    }

    /**
     * Inverts toCumulative for the first count stops: positions 0.2, 0.5, 1.0 with totalLength 10
     * give about 2, 3, 5.
     */
    public float[] segmentLengths() {
        float[] segmentLengths = new float[this.count()];
        float prev = 0.0f;
        int i = 0;
        while(i < segmentLengths.length) {
            float position = positions[i];
            segmentLengths[i] = (position - prev) * totalLength();
            prev = position;
            ++i;
        }
        return segmentLengths;
    }

    public Color[] toColors() {
        Color[] grad = new Color[count];
        int i = 0;
        while(i < grad.length) {
            grad[i] = colors[i].toColor();
            ++i;
        }
        return grad;
    }

    public static Float[] toCumulative(float[] distributedLengths) {
        if(distributedLengths.length > MAX_STOPS) {
            throw new IllegalArgumentException(messages[2]);
        }
        int finalPrevIndex = distributedLengths.length;
        Float[] coordinates = new Float[MAX_STOPS];
        float total = totalLength(distributedLengths);
        float accumulator = 0.0f;
        int i = 0;
        while(i < finalPrevIndex) {
            float delta = distributedLengths[i];
            // A non-positive length advances the running sum by MIN_LENGTH, while total still sums
            // the raw values.
            if(0.0f >= delta) {
                delta = MIN_LENGTH;
            }
            accumulator += delta;
            coordinates[i] = accumulator / total;
            ++i;
        }
        int j = finalPrevIndex;
        // Padding gets -Float.MAX_VALUE, which validation accepts because any negative value marks
        // an unused slot.
        while(j < MAX_STOPS) {
            coordinates[j] = -Float.MAX_VALUE;
            ++j;
        }
        return coordinates;
    }

    private static float totalLength(float[] distributedLengths) {
        int length = distributedLengths.length;
        double total = IntStream.range(0, length).mapToDouble(i -> distributedLengths[i]).sum();
        // A zero or negative sum falls back to MIN_LENGTH per entry, so toCumulative divides by a
        // nonzero total whenever there are lengths to divide; an empty array yields 0.
        if(0.0d >= total) {
            total = MIN_LENGTH * length;
        }
        return (float) total;
    }

}
