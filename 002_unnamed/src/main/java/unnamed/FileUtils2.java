package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

/** The file checks and names of the save dialog. */
public class FileUtils2 {

    private FileUtils2() {
    }

    /** Whether the file or folder is there (a null path is not). */
    public static boolean exists(Path path) {
        return path != null && Files.exists(path);
    }

    /** Whether a plain file is there (a null path is not). */
    public static boolean isFile(Path path) {
        return path != null && Files.isRegularFile(path);
    }

    /** The name made fit for a file name, as {@link AppPaths#sanitizeName} makes it; "" for none. */
    public static String sanitize(String name) {
        return name == null ? "" : AppPaths.sanitizeName(name);
    }

    /** The file name without its extension. */
    public static String stripExtension(String fileName) {
        return FilenameUtils.removeExtension(fileName);
    }

    /** Deletes the file or folder (with {@code recursive}, a folder with all it holds); whether it is gone. */
    public static boolean delete(Path path, boolean recursive) {
        if (path == null || !Files.exists(path)) {
            // A null or missing path counts as already deleted.
            return true;
        }
        try {
            if (recursive && Files.isDirectory(path)) {
                try (Stream<Path> walk = Files.walk(path)) {
                    // Reverse order visits children before their parents, so each folder is empty
                    // when it is deleted; single failures show only in the final check.
                    walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            } else {
                Files.delete(path);
            }
        } catch (IOException e) {
            // Logged, not thrown; the result below reports whether the path is gone.
            Log2.logger.error(e.getMessage());
        }
        return !Files.exists(path);
    }

    /** The file of the given base name with the matcher's extension in the folder. */
    public static File targetFile(String baseName, Path directory, ExtensionFileMatcher extension) {
        return directory.resolve(extension.appendExtension(baseName, false)).toFile();
    }

    /**
     * A new temporary folder named with the prefix; refused (IOException) when the temporary
     * volume has less than {@code minFreeGb} gigabytes free (the caller's 10: room for a converted model).
     */
    public static Path createTempDirectory(String prefix, float minFreeGb) throws IOException {
        Path tmp = new File(System.getProperty("java.io.tmpdir")).toPath();
        // The product is computed in float, then cast: minFreeGb 10 asks for 10 * 1073741824 =
        // 10737418240 bytes.
        if (Files.getFileStore(tmp).getUsableSpace() < (long) (minFreeGb * 1024L * 1024L * 1024L)) {
            throw new IOException("less than " + minFreeGb + " GB free in " + tmp);
        }
        // Made in the default temporary location, the same one checked above.
        return Files.createTempDirectory(prefix);
    }

    /** Empties the directory (made when missing); nothing for a null path. */
    public static void clearDirectory(Path dir) {
        if (dir == null) {
            return;
        }
        try {
            if (Files.isDirectory(dir)) {
                try (java.util.stream.Stream<Path> entries = Files.list(dir)) {
                    // Each entry is deleted with its contents; the folder itself is kept.
                    for (Path entry : (Iterable<Path>) entries::iterator) {
                        delete(entry, true);
                    }
                }
            } else {
                Files.createDirectories(dir);
            }
        } catch (IOException e) {
            // Failures are rethrown unchecked here, whereas delete only logs them.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Whether the folder is there, made first (with the folders above it) when {@code create}; false when
     * the path is a file or cannot be made.
     */
    public static boolean ensureExists(Path folder, boolean create) {
        if (Files.isDirectory(folder))
            return true;
        // An existing non-folder at the path is never replaced.
        if (!create || Files.exists(folder))
            return false;
        try {
            Files.createDirectories(folder);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the folder of the file where missing and removes an earlier file, so that it is written afresh. */
    public static void prepare(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        // Only a root has no parent, and then nothing is made.
        if (folder != null)
            Files.createDirectories(folder.toPath());
        // Deleting first means the writer always starts from no file; a missing file is no error.
        Files.deleteIfExists(file.toPath());
    }

    /**
     * The files of the folder the location's filter takes (every file where it has
     * none), those of its sub folders too where {@code recursive}; none for a missing folder.
     */
    public static java.util.List<File> listFiles(File folder, Directory location, boolean recursive) {
        java.util.List<File> files = new java.util.ArrayList<>();
        // File.listFiles gives null for a missing folder or a read error; both give an empty list.
        File[] children = folder != null ? folder.listFiles() : null;
        if (children == null) {
            return files;
        }
        java.io.FilenameFilter filter = location != null ? location.spec() : null;
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    // Sub folders are searched with the same location filter.
                    files.addAll(listFiles(child, location, true));
                }
            } else if (filter == null || filter.accept(folder, child.getName())) {
                files.add(child);
            }
        }
        return files;
    }

    /** No path: the empty one (a caller offers its own choice where it finds this). */
    public static final Path DEFAULT_PATH = java.nio.file.Paths.get("");

    /** Opens the web page in the browser; false when it cannot be opened (no desktop, bad address). */
    public static boolean openLink(String link) {
        // Checked first because getDesktop throws where the desktop is not supported.
        if (link == null || !java.awt.Desktop.isDesktopSupported()
                || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            return false;
        }
        try {
            // A malformed link is caught below and reported as false.
            java.awt.Desktop.getDesktop().browse(new java.net.URI(link));
            return true;
        } catch (IOException | java.net.URISyntaxException e) {
            Log2.logger.error(link + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Whether a compiled project can be published into the folder: it may be
     * missing (it is made then) or a folder, but not a file.
     */
    public static boolean isValidDirectory(Path folder) {
        // A null path is refused; a missing one passes because it will be made.
        return folder != null && (!Files.exists(folder) || Files.isDirectory(folder));
    }

    /**
     * Makes the folder of a run's working files ready: made (with the folders above
     * it) where missing, emptied first when {@code clear}; no folder (the run writes none): nothing to do.
     */
    public static boolean prepare(Path folder, boolean clear) {
        // A null folder counts as ready and nothing is made.
        return folder == null || FileUtil.createDirectory(folder, clear);
    }
}
