package unnamed;

import annotations.NonNull;

import cloud.Record;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

/**
 * Converts a loaded bundle into a new bundle on disk.
 */
public class CloudProcessor {

    /**
     * Where the conversion should start when no input path is specified.
     */
    protected static final Path defaultInputPath;

    /**
     * Where the conversion should output when no output path is specified.
     */
    protected static final Path defaultOutputPath;

    /**
     * Free disk space required on top of the estimated output size.
     */
    protected static final long memoryLimit = 1024L * 1024L * 400L;

    /**
     * The page file holding the source cells.
     */
    protected PageFile source;

    /**
     * The bundle being converted, if it holds records.
     */
    protected LoadResult<Record> input;

    /**
     * The bundle the converted data is written to.
     */
    protected LoadResult<Record> writer;

    protected Application2.Options settings;

    protected DataOutputStream dataStream;

    @Deprecated
    protected PrintWriter legacyWriter;

    /**
     * Total amount of work, computed when a run is configured.
     */
    long totalWork = 0;

    /**
     * Receives progress updates.
     */
    Consumer<Float> progressListener = progress -> {};

    /**
     * Receives log string updates.
     */
    Consumer<String> logListener = Log2.LOGGER::debug;

    /**
     * The start time of the conversion.
     */
    private long startTime;

    /**
     * @return the time in milliseconds when the conversion was started
     */
    public long getStartTime() {
        return startTime;
    }

    public float getProgress() {
        return writer.getProgress();
    }

    private boolean running = false;

    /**
     * String table, decoded once when the class is loaded.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 25;
        int offset = -1;
        int key = 107;
        while (true) {
            char[] chars = packed.substring(++offset, offset + entryLength).toCharArray();
            int index = 0;
            // every entry decodes at least its first character
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 69; break;
                    case 1: mask = 50; break;
                    case 2: mask = 121; break;
                    case 3: mask = 102; break;
                    case 4: mask = 72; break;
                    case 5: mask = 98; break;
                    default: mask = 89; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // each following entry is prefixed with its length
            if ((offset += entryLength) < packedLength) {
                entryLength = packed.charAt(offset);
                continue;
            }
            if (key == 25)
                break;

            // switch to the second packed block
            packed = "";
            packedLength = packed.length();
            entryLength = 'X';
            offset = -1;
            key = 25;
        }
        strings = decoded;
        defaultInputPath = Paths.get(System.getenv(strings[10]), strings[11], strings[4]);
        defaultOutputPath = Paths.get(strings[13], strings[16], strings[2]);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Constructs a converter that writes the data of the given bundle into a
     * new bundle at the output path.
     *
     * @param bundle the bundle to convert
     * @param outputPath the directory to save the data into
     * @throws IOException if the output directory cannot be created
     */
    public CloudProcessor(LoadResult<? extends PageFile> bundle, Path outputPath) throws IOException {
        if (bundle.elementType == Record.class)
            input = (LoadResult<Record>)bundle;

        prepareDirectories(bundle.getPageFile(), outputPath);

        writer = createWriter(outputPath, input);
    }

    /**
     * Constructs a converter that writes into an existing bundle.
     *
     * @param writer the bundle to write to
     * @param sourceCell the page file holding the source cells
     * @throws IOException if the output directory cannot be created
     */
    public CloudProcessor(LoadResult<Record> writer, PageFile sourceCell) throws IOException {
        prepareDirectories(sourceCell, writer.getDirectory());

        this.writer = writer;

        this.writer.initialize();
    }

    /**
     * Ensures the passed path exists and has enough space on its disk for the conversion to take place.
     *
     * @param sourceCell the PageFile reference that contains a CellKey descriptor
     * @param path the path to be prepared
     * @throws IOException if the directory cannot be created
     */
    private void prepareDirectories(@NonNull PageFile sourceCell, Path path) throws IOException {
        this.source = sourceCell;
        CellKey cellKey = source.getCellKey();

        long freeSpace = path.toAbsolutePath().getRoot().toFile().getFreeSpace();
        File tmpdir = path.toFile();

        if (!tmpdir.exists())
            if (!tmpdir.mkdirs())
                throw new IOException(strings[1] + tmpdir);

        if (!tmpdir.isDirectory())
            throw new IllegalArgumentException(strings[8]);

        long requiredSpace = cellKey.getPointCount() * cellKey.getPointSize();
        if (freeSpace < (float) requiredSpace * 1.01f + (float) memoryLimit)
            throw new IllegalArgumentException(strings[0]);
    }

    private LoadResult<Record> createWriter(Path outputPath, LoadResult<Record> source) {
        LoadResult<Record> result = new LoadResult<>(Record.class, null, Format.FORMAT_POINT_CLOUD_DEFAULT, outputPath, source);
        result.setAttributes(source.getAttributes());
        result.setBounds(source.getBounds());
        result.descriptor = Descriptors.copyOf(this.source.getDescriptor(false));
        result.initialize();
        result.applyBounds(result.getBounds(), this.source.getResolution(), Strategy.DEFAULT);

        return result;
    }

    /**
     * Converts the data found at <code>args[0]</code> and saves it to <code>args[1]</code>,
     * using the default paths where an argument is missing or does not exist.
     *
     * @param args args
     */
    public static void main(String[] args) {
        Path inputPath = null;

        // Get input file path from first argument, if there is any
        if (args.length >= 1)
            inputPath = Paths.get(args[0]);

        if (inputPath == null || !inputPath.toFile().exists())
            inputPath = defaultInputPath;

        File f = inputPath.resolve(Format.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile();
        File[] fileArray = {f};
        if (fileArray.length == 0)
            return;

        Log2.LOGGER.info(inputPath + strings[3]);

        Path outputPath = null;

        // Get output file path from second argument, if there is any
        if (args.length >= 2)
            outputPath = Paths.get(args[1]);

        if (outputPath == null || !outputPath.toFile().exists())
            outputPath = defaultOutputPath;

        Log2.LOGGER.info(strings[12] +  outputPath);
        // Stop if the output path cannot be used
        if (!FileUtils2.ensureExists(outputPath, true))
            return;

        Stats data = new Stats();

        try {
            LoadResult<Record> allPoints = new LoadResult<>(Record.class, inputPath);
            allPoints.load();
            CloudProcessor converter = new CloudProcessor(allPoints, outputPath);
            converter.run(data, System.out::println);
        } catch(IOException e) {
            Log2.LOGGER.error(Log2.describe(e));
        }
    }

    /**
     * Calls {@link #run(Consumer, Consumer)} with the default listeners.
     * @return always true
     */
    public boolean runDefault() {
        return run(null, null);
    }

    /**
     * Sets the listeners, converts all cells and unloads the source.
     * @param progress receives progress updates, or null for none
     * @param log the log method to be used, or null to print to the console
     * @return always true
     */
    public boolean run(Consumer<Float> progress, Consumer<String> log) {
        configure(progress, log);
        convertAll();
        source.unload();

        return true;
    }

    private void configure(Consumer<Float> progress, Consumer<String> log) {
        CellKey bounds = source.getCellKey();
        totalWork = bounds.getPointCount() * writer.getLevel(bounds.getDepth()).getPointSize();

        progressListener = progress == null ? (value) -> {} : progress;
        logListener = log == null ? System.out::println : log;

        startTime = System.currentTimeMillis();
        running = true;
    }

    private boolean writeResults() {
        Path outputFilePath = writer.getDirectory().resolve(strings[20]);
        File outputFile = outputFilePath.toFile();

        try {
            writer.write(new FileOutputStream(outputFile), progressListener);
        } catch(IOException e) {
            Log2.LOGGER.error(Log2.describe(e));
            return false;
        }

        try(Monitor monitor = new Monitor(this)) {
            Thread progressListener = new Thread(() -> {
                boolean running = true;
                while(running) {
                    running = isRunning();
                    writer.setProgress(monitor.getProgress());
                    System.out.println(String.format(strings[9] + DateFormats.formatElapsed(startTime), writer.getProgress()));

                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException e) {
                        Log2.LOGGER.debug(Log2.describe(e));
                    }
                }
            });

            progressListener.start();

            // Write data
            source.getCellKey().traverse(TraversalOrder.LEVEL_BY_LEVEL, monitor);
            running = false;
            writer.setProgress(monitor.getProgress());
            String timeString = DateFormats.formatElapsed(startTime);
            System.out.println(strings[19]);
            Log2.LOGGER.info(strings[18] + timeString);

            System.out.println(strings[6]);
            System.out.println(strings[7]);
            source.getCellKey().traverse(TraversalOrder.LEVEL_BY_LEVEL, monitor);
        } catch(IOException e) {
            Log2.LOGGER.error(Log2.describe(e));
        }

        return true;
    }

    private boolean convertAll() {
        boolean debug = PointCloudLoader.isDebug();

        try (Visitor visitor = new Visitor(this)) {
            writer.reset();
            if (!writer.usesSourceHierarchy())
                writer.getPageFile().getCellKey().traverse(TraversalOrder.DEPTH_FIRST, visitor);
            else
                source.getCellKey().traverse(TraversalOrder.DEPTH_FIRST, visitor);

            if (writer.hasPasses()) {
                writer.passCount = writer.passIndex;
                logListener.accept(strings[15] + writer.passCount + strings[14]);

                // in debug mode the first pass runs even when no passes are counted
                for (short i = 0; (debug && i == 0) || i < writer.passCount; i++) {
                    logListener.accept(strings[5] + (i + 1)+ "" + writer.passCount);
                    writer.passIndex = i;

                    visitor.runPass(i);

                    writer.setProgress(((float)i + 1) / (float)writer.passCount * 100);
                }

                writer.mergePasses();
                writer.finish();
                logListener.accept(strings[17]);

                return true;
            }
        } catch(Exception e) {
            Log2.LOGGER.error(Log2.describe(e));
            return true;
        } finally {
            running = false;
        }

        return false;
    }
}
