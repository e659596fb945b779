package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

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
}
