/*
 * Walks a directory tree and records each visited node's size above zero, both in one overall list
 * and in a list for the node's depth. It then writes a text report of summary statistics and
 * histograms. main runs the constructor, collectLevels and writeReport in that order for each of
 * six fixed paths, logging any failure and moving on to the next path. collectLevels must run
 * before writeReport, because it sizes levelValues to the tree depth and fills both lists. Every
 * histogram row shares the overall minimum and maximum, so all sections use the same bucket
 * bounds.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * Generates size-histograms of data in a given directory tree.
 *
 * The report file is written next to the given directory.
 */
public class TreeStatsReport {
    /**
     * Sizes are compared against this, and zero-size entries are never recorded.
     */
    private static final long ZERO = (long) 0;
    private Path root;

    private static LongSummaryStatistics summarize(List<Long> values) {
        return toLongStream(values)
                .summaryStatistics();
    }

    /**
     * Parallel, and used by Histogram2 as well, which is why the buckets there are atomic.
     */
    static LongStream toLongStream(List<Long> values) {
        return values.parallelStream()
                .mapToLong(Long::longValue);
    }

    /**
     * Construct a report of the given directory root.
     */
    TreeStatsReport(Path root) {
        // The check comes before the assignment, so a constructed instance never holds a root that
        // is not a directory.
        if (!root.toFile().isDirectory()) {
            throw new IllegalArgumentException(strings[8] + root);
        }

        this.root = root;
    }

    /**
     * Indexed by depth. collectLevels adds one list per depth from 0 to the tree's maximum depth.
     */
    private final List<List<Long>> levelValues = new ArrayList<>();
    /**
     * A synchronized wrapper, like the per-level lists, so concurrent adds do not corrupt it.
     */
    private final List<Long> allValues = createValueList();
    private static final String[] strings;

    static {
        // Decodes the strings from two blobs of length-prefixed, XOR-masked chunks.
        String[] decoded = new String[18];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first chunk length is given as a char literal, and its code point serves as the
        // number.
        int chunkLength = '\'';
        int position = -1;
        int key = 34;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 18;
                        break;
                }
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
                chunkLength = 5;
                position = -1;
                key = 98;
                lastBlob = true;
            }
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        // Generates reports for a fixed set of directories
        Stream.of(
                strings[13],
                strings[10],
                strings[3],
                strings[15],
                strings[17],
                strings[12])
                .map(Paths::get)
                .forEach(path -> {
                    try {
                        Path rootPath = path.getParent();
                        // The report is placed beside the directory, in its parent, under the
                        // directory's name plus a suffix. A path with no parent makes rootPath
                        // null here, and the resulting exception is caught below like any other.
                        Path outputFilePath = rootPath.resolve(path.getFileName() + strings[5]);

                        TreeStatsReport treeStatsReport = new TreeStatsReport(path);
                        treeStatsReport.collectLevels();
                        treeStatsReport.writeReport(outputFilePath);
                    } catch (Exception e) {
                        Log.log.error(strings[9]);
                        Log.log.error(Log.formatThrowable(e));
                    }
                });
    }

    private void writeReport(Path outputFilePath) {
        try {
            File file = outputFilePath.toFile();
            FileUtil.prepareForWrite(file);
            try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
                List<Long> allValues = this.allValues;
                LongSummaryStatistics summary = summarize(allValues);

                // The buckets span the overall minimum to maximum, so every level's values, being
                // a subset, fall inside them.
                Histogram2 bins = new Histogram2(100, summary.getMax(), summary.getMin());

                writer.println(strings[1]);
                writer.println(summary.toString());

                for (int level = 0; level < levelValues.size(); level++) {
                    List<Long> levelValue = levelValues.get(level);
                    LongSummaryStatistics levelSummary = summarize(levelValue);
                    // One statistics line per depth, with the level number filled into the
                    // pattern.
                    writer.println(MessageFormat.format(strings[6], level, levelSummary));
                }

                writer.println();
                writer.println(strings[4]);
                bins.printRangeHeader(writer);

                for (int level = 0; level < levelValues.size(); level++) {
                    bins.printSums(writer, levelValues.get(level), strings[14] + level);
                }

                writer.println();
                bins.printSums(writer, this.allValues, strings[7]);
                writer.println();
                writer.println(strings[2]);
                // The range header is printed again so the counts section has its own column
                // labels.
                bins.printRangeHeader(writer);

                for (int level = 0; level < levelValues.size(); level++) {
                    bins.printCounts(writer, levelValues.get(level), strings[11] + level);
                }
                writer.println();
                bins.printCounts(writer, allValues, strings[16]);
            }
        } catch (IOException e) {
            Log.log.error(strings[0]);
            Log.log.error(Log.formatThrowable(e));
        }
    }

    private void collectLevels() {
        NodeTree nodeTree = new JobBuilder<>(NodeTree.class, root).build();
        // One list per depth from 0 to maxDepth inclusive. For example, maxDepth 2 creates three
        // lists, at indexes 0, 1 and 2.
        levelValues.addAll(
                IntStream.range(0, nodeTree.getMaxDepth() + 1)
                        .mapToObj(this::createLevelList)
                        .collect(Collectors.toList()));

        // visitNode is the callback for each node, and it is what fills allValues and levelValues.
        nodeTree.getRoot().visit(ShadingMode.DEPTH_FIRST, this::visitNode, new Ordering(), false);
    }

    /**
     * The level argument is unused. Every depth gets the same kind of empty synchronized list.
     */
    private List<Long> createLevelList(int level) {
        return Collections.synchronizedList(new ArrayList<>());
    }

    private List<Long> createValueList() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    private boolean visitNode(Config3 fileNode) {
        FileNode f = (FileNode) fileNode;
        long fileSize = f.getSize();

        try {
            // Skipping zero sizes means the histogram minimum is at least 1 whenever any value is
            // recorded.
            if (fileSize > ZERO) {
                allValues.add(fileSize);
                // getLevel must be between 0 and maxDepth, or get throws
                // IndexOutOfBoundsException.
                levelValues.get(f.getLevel()).add(fileSize);
            }
            // Always returns true, whatever the size.
            return true;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }
}
