/*
 * Turns a text line into a name and an optional value, split on a regex separator, and tags it
 * with a sequence number so entries sort by creation order. entryFactory supplies that number from
 * a shared AtomicInteger.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class OrderedEntry implements Comparable<OrderedEntry> {
    public final String name;
    public final String value;
    public final int order;
    public final boolean hasValue;
    private static final String separator;

    /**
     * The separator is a regex under String.split, and trailing empty parts are dropped, so a line
     * ending in the separator gives no value. Parts after the second are ignored, and value is
     * blank when the Settings3 flags are null.
     */
    OrderedEntry(String line, int order) {
        int[] flags = Settings3.getFlags();
        String[] parts = line.split(separator);
        this.name = parts[0].trim();
        this.hasValue = parts.length > 1;
        if (this.hasValue) {
            if (flags == null) {
                this.value = "";
            } else {
                this.value = parts[1].trim();
            }
        } else {
            this.value = "";
        }

        this.order = order;
    }

    @Override
    public int compareTo(OrderedEntry other) {
        // Compares by order alone, so entries with equal order compare equal whatever their names;
        // Integer.compare avoids subtraction overflow.
        return Integer.compare(this.order, other.order);
    }

    static Function<String, OrderedEntry> entryFactory(AtomicInteger counter) {
        // incrementAndGet numbers lines from 1 for a counter starting at 0, and stays distinct
        // when mapped concurrently.
        return (line) -> {
            return new OrderedEntry(line, counter.incrementAndGet());
        };
    }

    // Decodes the separator pattern
    static {
        // Each character is XORed with 46 combined with a mask that cycles through seven values by
        // index modulo 7.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ mask));
            index++;
        } while (index < chars.length);

        separator = new String(chars).intern();
    }
}
