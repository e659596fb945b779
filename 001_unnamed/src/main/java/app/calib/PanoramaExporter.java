package app.calib;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.AppContext;
import unnamed.Debug;
import unnamed.EntryCloser;
import unnamed.EntryFlags;
import unnamed.ErrorSink;
import unnamed.FileUtil;
import unnamed.ImageFormat;
import unnamed.InputWaiter;
import unnamed.Messages;
import unnamed.MergeMode;
import unnamed.ParseContext;
import unnamed.Settings5;

/**
 * Export pipeline that runs an external stitching tool.
 *
 * <p>Provides:</p>
 * <ul>
 *   <li>Path resolution for the tool</li>
 *   <li>Running the tool via {@link #runStitch()}</li>
 *   <li>Entry-level export via {@link #exportProject(EntryCloser)}</li>
 *   <li>Progress reporting through {@link ParseContext}</li>
 * </ul>
 */
public class PanoramaExporter {

    // ══════════════════════════════════════════════════════════════════════════════
    //  Legacy mode flag
    // ══════════════════════════════════════════════════════════════════════════════

    private static final Boolean legacyMode = true;

    // ══════════════════════════════════════════════════════════════════════════════
    //  String pool
    // ══════════════════════════════════════════════════════════════════════════════

    private static final String[] strings;
    private static final Path toolsRoot;

    static {
        String[] pool = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 2;
        int pos = -1;
        int key = 18;
        boolean secondPart = false;
        // Each chunk is preceded by its length and XOR-decoded with the key and a 7-step mask
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            pos = -1;
            key = 114;
            secondPart = true;
        }
        strings = pool;
        toolsRoot = Paths.get(strings[13], strings[24], strings[4], strings[1], strings[16]);
    }

    // ══════════════════════════════════════════════════════════════════════════════
    //  Path resolution
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Resolve the path to the external tool.
     *
     * @return resolved {@link Path} to the executable
     */
    public static Path resolveToolPath() {
        Settings5[] settings = FeatureFactory.getSettings();
        if (Debug.isEnabled()) {
            Path branchPath;
            if (isLegacyMode()) {
                branchPath = Paths.get(strings[25], strings[28], strings[21], strings[15], strings[32]);
                if (settings == null) {
                    branchPath = Paths.get(strings[7], strings[12], strings[10], strings[20], strings[14]);
                }
            } else {
                branchPath = Paths.get(strings[7], strings[12], strings[10], strings[20], strings[14]);
            }
            return toolsRoot.resolve(branchPath);
        }
        return Paths.get(AppContext.getInstance().getToolPath());
    }

    /**
     * Accessor for the legacyMode field.
     */
    private static boolean isLegacyMode() {
        return legacyMode;
    }

    // ══════════════════════════════════════════════════════════════════════════════
    //  Configuration
    // ══════════════════════════════════════════════════════════════════════════════

    // -- Required paths --
    /** @brief Input path */
    @NonNull
    public final Path inputPath;
    /** @brief Output destination file or folder path */
    @NonNull
    public final Path outputPath;
    /** @brief Output mode */
    @NonNull
    public final OutputMode outputMode;

    // -- Tuning parameters --
    public boolean optimize = true;
    public int pyramidLevels = 16;
    public int gridSize = 8;
    public int overlapMargin = 0;
    public int minImages = 1;
    public int maxImages = 2;
    public float blendStrength = 0.5f;
    public boolean hdrEnabled = true;

    // -- Advanced / optional --
    /** @brief Only passed to the tool when not 1 */
    public int projection = 1;
    /** @brief Only passed to the tool when not 1 */
    public int exposureComp = 1;
    /** @brief Extra argument passed to the tool when not empty */
    @NonNull public String extraArgs = "";

    /** @brief Progress / log listener */
    @NonNull public final ErrorSink listener;

    // ══════════════════════════════════════════════════════════════════════════════
    //  Constructor
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Create a panorama exporter with required paths.
     *
     * @param inputPath   path to the input
     * @param outputPath  path to the output destination
     * @param outputMode  output mode; defaults to {@link OutputMode#FOLDER} if {@code null}
     * @param listener    progress listener; defaults to {@link MergeMode#INSTANCE}
     *                    if {@code null} — never {@code null} after construction
     *
     * @throws NullPointerException if {@code inputPath} or {@code outputPath} is {@code null}
     */
    public PanoramaExporter(@NonNull Path inputPath,
                            @NonNull Path outputPath,
                            @Nullable OutputMode outputMode,
                            @Nullable ErrorSink listener) {
        this.inputPath = Objects.requireNonNull(inputPath);
        this.outputPath = Objects.requireNonNull(outputPath);
        this.outputMode = outputMode != null ? outputMode : OutputMode.FOLDER;
        this.listener = listener != null ? listener : MergeMode.INSTANCE;
    }

    /**
     * Convenience constructor with default output mode (folder) and default listener.
     *
     * @param inputPath   path to the input
     * @param outputPath  path to the output destination
     */
    public PanoramaExporter(@NonNull Path inputPath, @NonNull Path outputPath) {
        this(inputPath, outputPath, null, null);
    }

    /**
     * Convenience constructor with explicit output mode and default listener.
     *
     * @param inputPath   path to the input
     * @param outputPath  path to the output destination
     * @param outputMode  output mode
     */
    public PanoramaExporter(@NonNull Path inputPath, @NonNull Path outputPath,
                            @Nullable OutputMode outputMode) {
        this(inputPath, outputPath, outputMode, null);
    }

    // ══════════════════════════════════════════════════════════════════════════════
    //  Execution
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Run the external tool with the configured parameters.
     *
     * <p>Builds the argument list, runs the tool from its own directory, and reports
     * its output and exit code through {@link #listener}.</p>
     *
     * @return exit code; 0 indicates success, -1 if validation failed
     */
    public int runStitch() {
        if (!validate()) {
            listener.error(strings[6]);
            return -1;
        }

        List<String> cmd = new ArrayList<>();
        cmd.add(resolveToolPath().toString());
        cmd.add(inputPath.toString());
        cmd.add(outputPath.toString());
        cmd.add(outputMode.name().toLowerCase());

        if (!isLegacyMode()) {
            cmd.add(strings[3]);
            cmd.add(Boolean.toString(optimize));
            cmd.add(strings[11]);
            cmd.add(Integer.toString(pyramidLevels));
            cmd.add(strings[31]);
            cmd.add(Integer.toString(gridSize));
            cmd.add(strings[8]);
            cmd.add(Integer.toString(overlapMargin));
            cmd.add(strings[9]);
            cmd.add(Integer.toString(minImages));
            cmd.add(strings[23]);
            cmd.add(Integer.toString(maxImages));
            cmd.add(strings[29]);
            cmd.add(Float.toString(blendStrength));
            cmd.add(strings[33]);
            cmd.add(Boolean.toString(hdrEnabled));
            if (projection != 1) {
                cmd.add(strings[22]);
                cmd.add(Integer.toString(projection));
            }
            if (exposureComp != 1) {
                cmd.add(strings[17]);
                cmd.add(Integer.toString(exposureComp));
            }
            if (!extraArgs.isEmpty()) {
                cmd.add(strings[27]);
                cmd.add(extraArgs);
            }
        }

        StringWriter sw = new StringWriter(1000);
        Path workDir = resolveToolPath().getParent();
        int exitCode = InputWaiter.run(sw,
                workDir.toFile(),
                cmd.toArray(new String[0]));
        listener.log(sw.toString());
        listener.log(strings[26] + exitCode);
        listener.finish();

        return exitCode;
    }

    /**
     * Validate that all required parameters are set and paths exist.
     *
     * @return {@code true} if the exporter is ready to run
     */
    public boolean validate() {
        Path tool = resolveToolPath();
        if (!tool.toFile().exists()) {
            listener.error(tool + strings[2]);
            return false;
        }
        if (!inputPath.toFile().exists()) {
            listener.error(inputPath + strings[18]);
            return false;
        }
        // a single image is written by the tool: the folder it goes into must exist
        Path outputTarget = outputMode == OutputMode.SINGLE_IMAGE ? outputPath.toAbsolutePath().getParent() : outputPath;
        if (!outputTarget.toFile().exists()) {
            listener.error(outputTarget + strings[18]);
            return false;
        }
        if (outputMode == null) {
            return false;
        }
        if (pyramidLevels < 1) {
            return false;
        }
        if (gridSize < 1) {
            return false;
        }
        if (overlapMargin < 0f) {
            return false;
        }
        if (maxImages < 1) {
            return false;
        }
        if (blendStrength < 0.05f) {
            return false;
        }
        if (minImages < 1) {
            return false;
        }
        return true;
    }

    // ══════════════════════════════════════════════════════════════════════════════
    //  Project-level export
    // ══════════════════════════════════════════════════════════════════════════════

    /**
     * Export an entry, creating a new progress reporter for it.
     *
     * <p>The reporter is finished after the export returns normally.</p>
     *
     * @param source  entry to export
     * @return {@code true} if the export succeeded
     */
    public static boolean exportProject(@NonNull EntryCloser source) {
        core.AppSettings settings = core.AppSettings.getInstance();
        ParseContext reporter = settings.createReporter(
                Messages.get(strings[34], new Object[0]) + strings[0] + source.getName());
        reporter.setStatus(Messages.get(strings[5], new Object[0]));
        boolean result = exportProjectWithReporter(source, reporter);
        reporter.finish();
        return result;
    }

    /**
     * Export an entry using an existing or caller-managed reporter.
     *
     * @param source       entry to export
     * @param reporter     progress reporter for log messages
     * @return {@code true} if the export succeeded
     */
    public static boolean exportProjectWithReporter(@NonNull EntryCloser source,
                                                     @Nullable ParseContext reporter) {
        // ── 0. Reject empty entries ──────────────────────────────────────────────
        if (source.isEmpty()) {
            reporter.error(strings[19]);
            return false;
        }

        // ── 1. Resolve input path ────────────────────────────────────────────────
        Path masterNode;
        try {
            masterNode = FileUtil.prepareInput(source.getPath(),
                    100f);
        } catch (FileAlreadyExistsException e) {
            reporter.reportException(e);
            return false;
        }

        // ── 2. Determine output path ─────────────────────────────────────────────
        Path outputPath = source.getDirectory();
        if (!source.isStitched()) {
            String libsExt = source.getMetadata().getString(
                    EntryFlags.NAME);
            outputPath = outputPath.resolve(
                    ImageFormat.JPG.fileName(libsExt, false));
        }

        // ── 3. Build exporter with mode selection ────────────────────────────────
        OutputMode mode = source.isStitched()
                ? OutputMode.STITCHED_UHD_FOLDER
                : OutputMode.SINGLE_IMAGE;
        PanoramaExporter exporter = new PanoramaExporter(masterNode, outputPath, mode, reporter);

        // ── 5. Apply preset ──────────────────────────────────────────────────────
        exporter.optimize = true;

        // ── 6. Run ───────────────────────────────────────────────────────────────
        int exitCode = exporter.runStitch();
        if (exitCode != 0) {
            reporter.error(strings[30]);
            return false;
        }

        return true;
    }

}
