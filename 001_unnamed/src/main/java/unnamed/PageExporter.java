/*
 * Builds a single output page from a text template bundled in the app package. It substitutes
 * cover, contents and index images, the names, the title and the date, then writes the page into a
 * work directory under the report's directory. The constructor fixes the paths from the report and
 * a string table filled by the static initializer, and initPaths captures the names and title.
 * exportPages drives the substitution through embedImage, reporting progress, warnings and errors
 * on a task context. Images found on disk are copied, scaled when a size is given, into the output
 * directory that sits inside the work directory.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import resource.Resource;
import resource.ResourceLocator;
import app.resource.ResourceScope;
import app.resource.ResourceSettings;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class PageExporter
{
    /**
     * The template location, built in the static initializer from a table entry plus the default
     * report format's extension.
     */
    public static final String storagePath;
    /**
     * The page's file name, built like storagePath from a table entry and the same extension.
     */
    public static final String outputFileName;
    public static final Messages progressTracker;
    
    @NonNull
    protected final Document3 report;
    public Path sourceDir;
    public Path tempDir;
    public Path indexFile;
    public String title;
    public Path coverPath;
    public Path contentsPath;
    public Path indexPath;
    private Path workDir;
    private Path outputDir;
    public String givenName;
    public String familyName;
    /**
     * A table of 31 text entries, filled once by the static initializer and read by index
     * throughout the class.
     */
    private static final String[] strings;
    
    /**
     * Reads outputDir and indexFile, so initPaths calls it only after the constructor has set
     * both.
     */
    public Path resolveIndexPath() {
        return this.outputDir.resolve(this.indexFile);
    }
    
    /**
     * Shares its second and third entries with createCoverPath and differs only in the first and
     * last entries.
     */
    public Path createContentsPath() {
        final String[] table = PageExporter.strings;
        return Path.of(table[30], table[26], table[12], table[29]);
    }
    
    public Path createCoverPath() {
        final String[] table = PageExporter.strings;
        return Path.of(table[22], table[26], table[12], table[3]);
    }
    
    /**
     * The order matters: the default relative paths and the work and output directories must be
     * set before initPaths, because resolveIndexPath reads outputDir and indexFile.
     */
    public PageExporter(@NonNull final Document3 report) {
        final String[] table = PageExporter.strings;
        this.sourceDir = Paths.get(table[4], new String[0]);
        this.tempDir = Paths.get(table[24], new String[0]);
        this.indexFile = Paths.get(table[7], new String[0]);
        // Throws NullPointerException here, before the report's directory is read on the next
        // line.
        this.report = Objects.requireNonNull(report);
        this.workDir = this.report.getDirectory().resolve(table[1]);
        this.outputDir = this.workDir.resolve(table[28]);
        this.initPaths();
    }
    
    private void initPaths() {
        this.title = PageExporter.progressTracker.toString();
        this.coverPath = this.createCoverPath();
        this.contentsPath = this.createContentsPath();
        this.indexPath = this.resolveIndexPath();
        this.givenName = this.report.getGivenName();
        this.familyName = this.report.getFamilyName();
    }
    
    /**
     * The non-silent export, which warns about missing fields and refreshes the view on success.
     */
    protected boolean export() {
        return this.exportPages(false);
    }
    
    /**
     * Returns false when the template cannot be read, when placeholders remain, or when writing
     * fails. When silent is true, it skips the warnings about empty names, title or date and skips
     * the view refresh.
     */
    protected boolean exportPages(final boolean silent) {
        final ParseContext context = TaskTracker.startTask(PageExporter.strings[14] + this.report.getName());
        final Path templatePath = Paths.get(PageExporter.storagePath, new String[0]);
        final ResourceLocator location = ResourceLocator.of(ResourceScope.APP_PACKAGE, templatePath);
        final Resource resource = ResourceSettings.ImageLoader.load(location);
        final String template = resource.readText();
        // A missing template is logged and ends the export before any page text is built.
        if (template == null) {
            Log.log.error(PageExporter.strings[6] + templatePath);
            return false;
        }
        // The cover fills image slot 0 and is scaled to a 0 by 70 dimension.
        final String withCover = this.embedImage(context, template, this.coverPath, 0, new Dimension(0, 70));
        // The names are joined by a separator entry and substituted even when empty; only the
        // warning below depends on them.
        final String withNames = withCover.replace(PageExporter.strings[15], this.givenName + PageExporter.strings[17] + this.familyName);
        if (!silent && (this.givenName.isEmpty() || this.familyName.isEmpty())) {
            context.warn(PageExporter.strings[8]);
        }
        String date = this.report.formatDate(new SimpleDateFormat(PageExporter.strings[21]));
        // Uppercases only the first character, so "abc" becomes "Abc". The guard is needed because
        // substring(0, 1) would throw on an empty date.
        if (!date.isEmpty()) {
            date = date.substring(0, 1).toUpperCase() + date.substring(1);
        }
        if (!silent && (this.title.isEmpty() || date.isEmpty())) {
            context.warn(PageExporter.strings[10]);
        }
        // Applied from the inside out: title and date are substituted first, then the contents
        // image in slot 3 at 0 by 70, then the index image in slot 4 at 1200 by 728. Only slot 4
        // also fills in the width and height placeholders.
        final String page = this.embedImage(context, this.embedImage(context, withNames.replace(PageExporter.strings[27], this.title + PageExporter.strings[18] + date), this.contentsPath, 3, new Dimension(0, 70)), this.indexPath, 4, new Dimension(1200, 728));
        if (page.contains("") || page.contains("")) {
            context.abort(PageExporter.strings[11]);
            return false;
        }
        // The page goes into workDir, while embedImage copies the images one level down into
        // outputDir.
        final Path outputFile = this.workDir.resolve(PageExporter.outputFileName);
        // Try-with-resources closes the stream on both paths. The charset name comes from the
        // table, and any failure, including an unknown charset, is logged and returns false.
        try (final PrintStream printStream = new PrintStream(new FileOutputStream(outputFile.toFile()), false, PageExporter.strings[20])) {
            printStream.print(page);
        }
        catch (Exception ex) {
            Log.log.error(Log.describe(ex));
            context.error(PageExporter.strings[13] + outputFile);
            return false;
        }
        // Progress is pushed to 100 before the task is marked complete.
        context.accept(100.0f, null);
        context.complete();
        if (!silent) {
            this.refreshView();
        }
        return true;
    }
    
    /**
     * Does nothing when no application instance exists.
     */
    private void refreshView() {
        final Application2 application = Application2.getInstance();
        if (application != null) {
            application.refreshView();
        }
    }
    
    /**
     * Only a Path value triggers substitution; any other value returns the text unchanged. The
     * slot marker is replaced by the file name even when the file is missing. In that case, or
     * when the document mode is nonzero, the size falls back to 70 by 70 with a warning. For
     * example, a missing index file in slot 4 writes 70 and 70 into the width and height
     * placeholders.
     */
    public String embedImage(final ParseContext parseContext, final String s, final Object o, final int n, @Nullable final Dimension dimension) {
        final int mode = Document3.getMode();
        String s2 = s;
        if (o instanceof Path) {
            final File file = ((Path)o).toFile();
            final String name = file.getName();
            Dimension dimension2 = null;
            if (file.exists()) {
                final BufferedImage loaded = ImageUtil.load(file.getPath());
                BufferedImage image = loaded;
                // With a null dimension the image is copied at its loaded size.
                if (dimension != null) {
                    image = ImageUtil.scale(loaded, dimension);
                }
                // The copy keeps the source file's name, which is the same name that is
                // substituted into the page text.
                final File copy = this.outputDir.resolve(name).toFile();
                ImageUtil.write(image, copy);
                parseContext.info(String.format(PageExporter.strings[0], file, copy.toString()));
                dimension2 = new Dimension(image.getWidth(), image.getHeight());
            }
            // a nonzero mode also falls back to the placeholder size after copying
            if (dimension2 == null || mode != 0) {
                parseContext.warn(PageExporter.strings[25] + file);
                dimension2 = new Dimension(70, 70);
            }
            // The marker is built by formatting a table entry with n, so each slot number has its
            // own marker.
            s2 = s.replace(String.format(PageExporter.strings[19], n), name);
            if (n == 4) {
                s2 = s2.replace(PageExporter.strings[2], Integer.toString(dimension2.width)).replace(PageExporter.strings[5], Integer.toString(dimension2.height));
            }
        }
        return s2;
    }
    
    /**
     * The same path that exportPages writes to.
     */
    public Path getOutputFile() {
        return this.workDir.resolve(PageExporter.outputFileName);
    }
    
    public Path getOutputDir() {
        return this.outputDir;
    }
    
    static {
        final String[] table = new String[31];
        // The first block fills entries from index 0 and returns the next free index, where the
        // second block continues.
        final int count = decodeAll(table, 0, "", '\u001d', 63);
        decodeAll(table, count, "", '\u0011', 106);
        strings = table;
        // Both names depend on ReportWriter.defaultFormat being available when this class
        // initializes.
        storagePath = strings[23] + ReportWriter.defaultFormat.getExtension();
        outputFileName = strings[9] + ReportWriter.defaultFormat.getExtension();
        progressTracker = new Messages(strings[16]);
    }
    
    // Splits a packed block into its entries; every entry after the first is preceded by its length.
    private static int decodeAll(final String[] table, int count, final String packed, final int firstLength, final int key) {
        int length = firstLength;
        int index = 0;
        while (true) {
            table[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            // The length is read as the character's numeric value, and the length character itself
            // is skipped before the next entry.
            length = packed.charAt(index);
            index++;
        }
    }
    
    /**
     * XORs each character with the key combined with a seven-entry mask cycled by position, then
     * interns the result.
     */
    private static String decode(final String chunk, final int key) {
        final int[] masks = { 45, 2, 101, 1, 6, 92, 120 };
        final char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (key ^ masks[i % 7]);
        }
        return new String(chars).intern();
    }
}
