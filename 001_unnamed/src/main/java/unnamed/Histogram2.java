/*
 * Spreads long values over bucketCount equal-width buckets from min up to max and prints them as
 * rows through a PrintWriter. printRangeHeader writes the bounds of each bucket. printSums and
 * printCounts both use bucketize, which fills one AtomicLong per bucket, and differ only in how a
 * value updates its bucket: summed or counted. Row layouts come from the decoded strings table,
 * used as MessageFormat patterns. One min, upper bound and bucketCount serve every row, so headers
 * and rows line up.
 */
package unnamed;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntFunction;
import java.util.function.LongConsumer;
import java.util.function.ObjLongConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Prints buckets of histogram counts.
 */
public class Histogram2 {
    private long min;
    /**
     * Exclusive upper limit, one above the largest expected value.
     */
    private long upperBound;
    private int bucketCount;
    /**
     * Filled by the static block; the methods below use entries 0 to 3.
     */
    private static final String[] strings;

    static {
        // Decodes the strings from two blobs of length-prefixed, XOR-masked chunks.
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 5;
        int position = -1;
        int key = 66;
        boolean lastBlob = false;
        while (true) {
            position++;
            // Each chunk's length is stored in the character just before it. position++ steps over
            // that length character, or from -1 to 0 for the first chunk, whose length is preset.
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                // The mask cycles through seven values by index and is XORed with the current
                // blob's key before being applied.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
            } else if (lastBlob) {
                break;
            } else {
                blob = "";
                blobLength = blob.length();
                chunkLength = 3;
                position = -1;
                key = 46;
                lastBlob = true;
            }
        }
        strings = decoded;
    }

    /**
     * Construct a histogram with a given number of buckets.
     */
    public Histogram2(int bucketCount, long max, long min) {
        this.bucketCount = bucketCount;
        this.min = min;
        // The +1 keeps max inside the last bucket. With min 0, max 99 and 100 buckets the range is
        // 100, and 99 maps to index (99/100)*100 = 99. Without it, max would map to index 100,
        // past the end of the bins array.
        this.upperBound = max + 1;
    }

    public void printRangeHeader(PrintWriter p) {
        // Bucket width as a double. For example, a range of 100 over 100 buckets gives 1.0, and
        // bucket 0 is shown as ceil(0) to floor(1), that is 0 to 1.
        double inc = (double) (upperBound - min) / bucketCount;

        IntFunction<String> offsetToString = i -> {
            int from = (int) Math.ceil(min + i * inc);
            int to = (int) Math.floor(min + inc + i * inc);

            return MessageFormat.format(Histogram2.strings[2], from, to);
        };

        // The range starts at -1, so the list holds bucketCount + 1 entries. The entry produced
        // for -1 is then replaced by the leading label.
        List<String> list = IntStream.range(-1, bucketCount)
                .mapToObj(offsetToString)
                .collect(Collectors.toList());

        list.set(0, strings[0]);
        p.println(String.join("", list));
    }

    public void printSums(PrintWriter p, List<Long> values, String title) {
        // addAndGet adds each value to its bucket, so each bin ends up holding a total of values
        // rather than a tally.
        List<String> bins = bucketize(values, AtomicLong::addAndGet);
        p.println(MessageFormat.format(Histogram2.strings[1], title, String.join("", bins)));
    }

    public void printCounts(PrintWriter p, List<Long> values, String title) {
        // The value is ignored, and the bucket grows by one for each value that falls in it.
        List<String> bins = bucketize(values, (a, aLong) -> a.incrementAndGet());
        p.println(MessageFormat.format(Histogram2.strings[3], title, String.join("", bins)));
    }

    private List<String> bucketize(List<Long> values, ObjLongConsumer<AtomicLong> consumer) {
        // AtomicLong is used because toLongStream is parallel, so several threads may update the
        // same bin at once.
        AtomicLong[] bins = IntStream.range(0, bucketCount)
                .mapToObj(i -> new AtomicLong(0))
                .toArray(AtomicLong[]::new);

        double binsRange = upperBound - min;

        // Values must lie within min and max. A value below min gives a negative index, and one at
        // or above upperBound gives an index past the end, both failing on array access.
        LongConsumer longConsumer = value ->
                consumer.accept(bins[(int) (((value - min) / binsRange) * bucketCount)], value);

        TreeStatsReport.toLongStream(values).forEach(longConsumer);

        // Bins are returned in bucket order, matching the header columns.
        return Stream.of(bins)
                .map(AtomicLong::toString)
                .collect(Collectors.toList());
    }
}
