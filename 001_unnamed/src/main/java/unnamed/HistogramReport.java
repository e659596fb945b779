/*
 * Builds a node tree from the directory named on the command line, then counts, for each node, how
 * many of its candidates share each match count, and logs the merged histogram and file size
 * statistics. The constructor sets up a console handler and a file handler whose log file sits
 * beside the code location, then builds the tree through a JobBuilder; main computes only when a
 * tree was stored. computeHistogram flattens the tree and maps every node in a parallel stream
 * through histogramOf, which loads and releases the node and records in the shared concurrent
 * totals map any node whose candidates have a match count of zero or above expectedCount. A static
 * state value, set to 29 during class initialization and possibly changed at the end of main,
 * drives getInitialState and some branches.
 */
package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class HistogramReport {
    private static final String logTag;
    private NodeTree tree;
    private short expectedCount;
    /**
     * Maps a node to how many of its candidates have match count zero or greater than
     * expectedCount; written only by histogramOf, and a node with none gets no entry.
     */
    private Map<FileNode, Long> totals;
    /**
     * Number of nodes gathered by the last computeHistogram call, printed by main beside the size
     * of totals.
     */
    private int nodeCount;
    private Logger logger;
    private Path logFile;
    private static int state;

    public HistogramReport(Path rootPath) {
        // Read before anything else; with the 29 left by static initialization, a nonpositive
        // expected count makes the constructor return before storing the tree, so hasTree stays
        // false.
        int currentState = getState();
        // filled from a parallel stream, so it has to be thread-safe
        totals = new ConcurrentHashMap<>();
        // Every handler is stripped from the root logger and the named logger so that only the two
        // handlers added below print, and records are not printed twice.
        Logger root = Logger.getLogger("");
        clearHandlers(root);
        logger = Logger.getLogger(strings[11]);
        clearHandlers(logger);

        boolean hasRoot = true;
        // A path that is not a directory is only logged; hasRoot false skips tree building and
        // leaves tree null.
        if (!rootPath.toFile().isDirectory()) {
            info(rootPath + strings[6]);
            hasRoot = false;
        }
        String topName = getTopDirectoryName(rootPath);
        logFile = getBaseDirectory()
                .resolve(topName + strings[32])
                .toAbsolutePath();
        ConsoleHandler h = new ConsoleHandler();
        try {
            h.setLevel(Level.FINEST);
        } catch (SecurityException e) {
            throw e;
        }

        String lineFeed;
        lineFeed = Debug.isEnabled() ? "\n" : "\r";

        h.setFormatter(new LineFormatter(this, lineFeed));
        logger.addHandler(h);
        // The console handler and the logger both pass FINEST, so progress trace lines reach the
        // console, while the file handler at FINE keeps them out of the log file.
        logger.setLevel(Level.FINEST);
        info(strings[19], logFile);
        // If the log file cannot be opened, only a warning is logged and logging continues on the
        // console alone.
        try {
            FileHandler lh = new FileHandler(logFile.toString());
            lh.setLevel(Level.FINE);
            lh.setFormatter(new FileLogFormatter(this));
            logger.addHandler(lh);

        } catch (SecurityException | IOException e) {
            warn(strings[18]);
            warn(Log.stackTrace(e));
        }
        if (hasRoot) {
            JobBuilder<NodeTree> jr = new JobBuilder<>(NodeTree.class, rootPath);
            NodeTree t = null;
            try {
                // A failed build leaves t null and is logged as a warning rather than thrown.
                t = jr.build();
            } catch (Exception e) {
                warn(strings[21]);
                warn(Log.stackTrace(e));
            }
            // Read from the builder's config even when build threw, so a failed build with a
            // nonpositive count still stores a null tree.
            short expectedCount = jr.config.expectedCount;

            if (t != null && expectedCount <= 0) {
                warn(strings[29] + rootPath + strings[12]);
                if (currentState != 0)
                    return;
            }
            this.expectedCount = expectedCount;
            tree = t;

        }
    }

    /**
     * Removes over the array snapshot returned by getHandlers, so removal does not disturb the
     * loop.
     */
    private void clearHandlers(Logger logger) {
        Handler[] hs = logger.getHandlers();
        for (int i = 0; i < hs.length; i++) {
            logger.removeHandler(hs[i]);
        }
    }

    /**
     * Resolves to the parent of the code source location, the directory holding the jar or classes
     * folder; a location that is not a valid URI falls back to a directory taken from a system
     * property.
     */
    private Path getBaseDirectory() {
        try {
            return Paths.get(HistogramReport.class
                    .getProtectionDomain()
                    .getCodeSource()
                    .getLocation()
                    .toURI())
                    .getParent();
        } catch (URISyntaxException e) {
            return Paths.get(System.getProperty(strings[3]));
        }
    }

    /**
     * Walks up from the given path while the current name equals one of three fixed names and
     * returns the first name that differs; a path whose last element is not one of them returns
     * that element directly.
     */
    private static String getTopDirectoryName(Path path) {
        String fileName;
        do {
            fileName = path.getFileName().toString();
            path = path.getParent();
        } while (strings[20].equals(fileName) ||
                strings[26].equals(fileName) ||
                fileName.equals(strings[23]));
        return fileName;
    }

    /**
     * Each of these wrappers passes args to Logger.log as parameters, which the formatters may
     * substitute into the message.
     */
    void warn(String fmt, Object... args) {
        logger.log(Level.WARNING, fmt, args);
    }

    void error(String fmt, Object... args) {
        logger.log(Level.SEVERE, fmt, args);
    }

    void trace(String fmt, Object... args) {
        logger.log(Level.FINEST, fmt, args);

    }

    void info(String format, Object... args) {
        logger.log(Level.INFO, format, args);
    }

    public static void main(String... args) {
        int flag = getInitialState();
        String directory;
        // A single argument is used as the directory only when flag is 0, which is what
        // getInitialState returns after static initialization; otherwise a fixed default path is
        // used.
        if (args.length == 1) {
            directory = args[0];
            if (flag != 0) {
                directory = strings[17];
            }
        } else {
            directory = strings[17];
        }
        Path path = Paths.get(directory);
        HistogramReport t = new HistogramReport(path);
        try {
            if (t.hasTree()) {
                long start = System.currentTimeMillis();
                Map<Integer, Long> histogram = t.computeHistogram((done, total) -> {
                    // Traces every hundredth and the final callback; for example done 300 of 1200
                    // gives 25.0 percent.
                    if (done >= total || done % 100 == 0)
                        t.trace(strings[31], 100. * done / total, done, total);
                });
                t.info(strings[22], t.getTotalSize(), Log.elapsed(start));
                t.info(strings[25], histogram.size());
                // Reports when the number of distinct match counts differs from expectedCount.
                if (histogram.size() != t.expectedCount) {
                    short expectedCount = t.expectedCount;
                    t.info(strings[33] + expectedCount);
                }
                if (histogram.containsKey(0)) {
                    Long value = histogram.get(0);
                    t.info(strings[9] + value + strings[30]);
                }
                // Entries are logged in ascending match-count order.
                histogram.entrySet()
                        .stream()
                        .sorted(Comparator.comparing(Map.Entry::getKey))
                        .map(HistogramReport::formatEntry)
                        .forEach(it -> t.info(it));
                Map<FileNode, Long> totals = t.totals;
                if (!totals.isEmpty()) {
                    int size = totals.size();
                    int nodeCount = t.nodeCount;
                    t.info(strings[4] + size + strings[16] + nodeCount);
                    t.info(
                            totals.entrySet().stream()
                                    .map(it -> it.getKey().getName() + "" + it.getValue())
                                    .collect(Collectors.joining(strings[1],
                                            strings[14],
                                            strings[27]))
                    );
                }
                // The three values are the median, the mean and the mean of the upper half of file
                // sizes.
                long[] stats = t.getSizeStatistics();
                t.info(strings[0], stats[0]);
                t.info(strings[5], stats[1]);
                t.info(strings[13], stats[2]);
                t.info(strings[24]);
                if (flag != 0) {
                    t.warn(strings[10]);
                }
            } else {
                t.warn(strings[10]);
            }
        } catch (Exception e) {
            t.warn(strings[28]);
            t.warn(Log.stackTrace(e));
        }
        t.info(strings[7], t.logFile.toString());
        t.closeHandlers();
        InputWaiter.await(System.in, strings[15]);
        // State is advanced only when Settings5 returns an instance, which changes what
        // getInitialState returns on a later call.
        if (Settings5.instance() != null) {
            flag++;
            setState(flag);
        }
    }

    /**
     * Closing each handler makes the file handler flush and release the log file.
     */
    private void closeHandlers() {
        Handler[] hs = logger.getHandlers();
        for (int i = 0; i < hs.length; i++) {
            Handler h = hs[i];
            logger.removeHandler(h);
            h.close();
        }
    }

    private boolean hasTree() {
        return tree != null;
    }

    private long getTotalSize() {
        return tree.getRoot().totalSize();
    }

    private static String formatEntry(Map.Entry<Integer, Long> it) {
        return MessageFormat.format(strings[8], it.getKey(), it.getValue());
    }

    private long[] getSizeStatistics() {

        // One slot per file counted by the tree; each visited node fills the next slot through the
        // atomic index.
        int count = (int) tree.fileCount();
        long[] sizes = new long[count];
        AtomicInteger index = new AtomicInteger();
        AtomicLong sum = new AtomicLong(0);
        tree.getRoot().forEachNode(it -> {
            long size = it.getSize();
            sizes[index.getAndIncrement()] = size;
            sum.addAndGet(size);
            return true;
        });
        Arrays.sort(sizes);

        // For sorted sizes 1, 2, 3, 10: count 4, median sizes[2] = 3, mean 16/4 = 4, upper half 3
        // and 10 gives 6.5, cast to 6.
        return new long[]{
                sizes[count / 2],
                (long) LongStream.of(sizes).average().orElse(0),
                (long) LongStream.of(Arrays.copyOfRange(sizes, count / 2, count)).average().orElse(0)
        };
    }

    private Map<Integer, Long> computeHistogram(ProgressListener2 listener) {

        // Presizes the list and serves as the total passed to every progress callback.
        int nodeCount = (int) tree.countNodes();
        List<FileNode> nodes = new ArrayList<>(nodeCount);
        tree.getRoot().forEachNode(it -> {
            nodes.add(it);
            return true;
        });
        this.nodeCount = nodes.size();
        AtomicInteger progress = new AtomicInteger(0);

        // Merges by summing counts per key; serves as both accumulator and combiner because each
        // stream element is already a map.
        BiConsumer<Map<Integer, Long>, Map<Integer, Long>> combiner = (x, y) -> {
            y.forEach((key, value) -> x.merge(key, value, (a, b) -> a + b));
        };

        Map<Integer, Long> result = nodes
                .parallelStream()
                .map(this::histogramOf)
                .map(x -> {
                    // Runs on parallel worker threads, so callbacks may be concurrent; the atomic
                    // counter gives each one a distinct done value.
                    listener.onProgress(progress.incrementAndGet(), nodeCount);
                    return x;
                })
                .collect(HashMap::new, combiner, combiner);

        return result;
    }

    /**
     * Example: match counts 1, 1, 2, 0 with expectedCount 1 give {0=1, 1=2, 2=1}; dups is 1 for
     * key 0 plus 1 for key 2, so 2 is stored for this node.
     */
    private Map<Integer, Long> histogramOf(FileNode node) {
        try {
            node.load();
            Map<Integer, Long> result = node
                    .candidates(1, false)
                    .collect(Collectors.groupingBy(Candidate::matchCount, Collectors.counting()));


            long dups = result.entrySet().stream()
                    .filter(it -> it.getKey() > expectedCount || it.getKey() == 0)
                    .mapToLong(Map.Entry::getValue)
                    .sum();
            if (dups > 0) {
                totals.put(node, dups);
            }
            return result;
        } catch (Exception e) {
            info(strings[2] + node.getName());
            error(Log.stackTrace(e));
        } finally {
            // Release runs after both success and failure, pairing with the load above.
            node.release();
        }
        return new HashMap<>();
    }

    public static void setState(int state) {
        HistogramReport.state = state;
    }

    public static int getState() {
        return state;
    }

    private final static String[] strings;

    /**
     * Returns 37 only when state is still 0; after static initialization it returns 0.
     */
    public static int getInitialState() {

        if (getState() == 0) {
            return 37;
        } else {
            return 0;
        }
    }

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
    private static String[] decodeStrings() {
        String[] data = new String[35];
        int idx = 0;
        String str = "";
        int length = "".length();
        setState(29);
        char chunkLength = '+';
        int pos = -1;
        int key = 12;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // The preceding pos++ skips the length character, so the chunk starts right after it.
            char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                // Each character is XORed with the block key combined with a mask picked by its
                // index modulo 7, so the seven-mask cycle restarts with every chunk.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Each decoded chunk fills the next slot in order, so the table index is the chunk's
            // position across both blocks.
            data[idx++] = new String(chars).intern();
            pos += chunkLength;
            // The character after a chunk gives the next chunk's length; when the block runs out,
            // decoding switches once to the second block with a new key and first length, and
            // returns after that block ends.
            if (pos < length) {
                chunkLength = str.charAt(pos);
            } else if (lastBlock) {
                return data;
            } else {
                str = "";
                length = "".length();
                chunkLength = '\u0018';
                pos = -1;
                key = 75;
                lastBlock = true;
            }
        }
    }

    private static Exception unwrap(Exception a) {
        return a;
    }

    static {
        // Runs at class initialization, before any use of strings, and leaves state at 29 through
        // decodeStrings.
        strings = decodeStrings();
        logTag = strings[34];
    }
}
