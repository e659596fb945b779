/*
 * Sums the sizes of a list of entries once, at construction, and keeps the total along with the
 * list and a root path. A start message, any failure and the final total are logged using messages
 * from a table built in the static initializer. If summing fails, the error and stack trace are
 * logged and the total stays 0.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Logger;

public class SizeSummary {
    public final long totalSize;
    public final List<Entry> items;
    final Path root;

    private static final String[] messages;

    /**
     * The list is stored by reference, so later changes to it are not reflected in totalSize.
     */
    public SizeSummary(List<Entry> items, Path root) {
        this.items = items;
        this.root = root;
        Log.log.info(messages[2]);
        // The holder lets the catch path keep the default 0 while the final field is still
        // assigned exactly once, after the try.
        AtomicLong totalSize = new AtomicLong(0);
        try {
            // An empty list sums to 0; an exception from any getSize, or a null list, is caught
            // and leaves the total at 0.
            totalSize.set(items.stream().mapToLong(Entry::getSize).sum());
        } catch (Exception e) {
            Log.log.error(messages[1]);
            Log.log.error(Log.stackTraceOf(e));
        }
        this.totalSize = totalSize.get();
        Logger logger;
        logger = Log.log;
        StringBuilder sb;
        String string;
        sb = new StringBuilder();
        string = messages[0];
        // The total is appended directly after the message text with no separator; a total of 1024
        // adds 1024 to the end.
        logger.info(sb.append(string).append(this.totalSize).toString());
    }

    // Decodes the obfuscated messages, each stored as a chunk of the packed text.
    static {
        // Each char is XORed with 43 combined with a seven-step mask cycle; after the first chunk,
        // the char just before each chunk gives its length.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 24;
        // Starts at -1 because it is incremented before each chunk, which also skips each later
        // chunk's length char.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // A single packed text is read, so the loop ends once its offset passes the end.
            break;
        }
        messages = decoded;
    }
}
