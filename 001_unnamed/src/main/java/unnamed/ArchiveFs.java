package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ReadOnlyFileSystemException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A zip archive seen as a file system: its entries are read and written through paths
 * inside the archive. Closing it writes the archive file.
 */
public class ArchiveFs implements AutoCloseable {

    private final Path file;
    private final List<MountOption> options;
    private FileSystem fs;

    public ArchiveFs(Path file, MountOption... options) throws IOException {
        this.file = file;
        // Without AUTO_MOUNT the archive stays closed until the first call that needs it mounts
        // it.
        this.options = Arrays.asList(options);
        if (this.options.contains(MountOption.AUTO_MOUNT)) {
            mount();
        }
    }

    private FileSystem mount() throws IOException {
        if (fs == null) {
            Map<String, String> env = new HashMap<>();
            // Only CREATE asks the zip provider to make the archive file when it is missing.
            env.put("create", String.valueOf(options.contains(MountOption.CREATE)));
            fs = FileSystems.newFileSystem(file, env);
        }
        return fs;
    }

    /** The path inside the archive named by the given parts; no parts name its root. */
    public Path getPath(String... parts) throws IOException {
        if (parts.length == 0) {
            // A zip file system has the single root "/".
            return mount().getRootDirectories().iterator().next();
        }
        // Every path is anchored at the root: ("a", "b") gives /a/b.
        return mount().getPath("/" + parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void createDirectories(Path directory) throws IOException {
        checkWritable();
        Files.createDirectories(directory);
    }

    /** Opens the entry the given paths lead to, each resolved against the one before. */
    public OutputStream newOutputStream(WriteMode mode, Path... paths) throws IOException {
        checkWritable();
        // At least one path is needed; each later one resolves against the result so far, and an
        // absolute one replaces it.
        Path target = paths[0];
        for (int i = 1; i < paths.length; i++) {
            target = target.resolve(paths[i]);
        }
        return Files.newOutputStream(target, mode.options());
    }

    public InputStream newInputStream(Path path) throws IOException {
        mount();
        return Files.newInputStream(path);
    }

    private void checkWritable() throws IOException {
        // Mounts before the check, so a read-only instance still opens the archive; READONLY only
        // guards this class's write methods.
        mount();
        if (options.contains(MountOption.READONLY)) {
            throw new ReadOnlyFileSystemException();
        }
    }

    @Override
    public void close() throws IOException {
        if (fs != null) {
            // Closing the zip file system is what writes changed entries back to the archive file.
            fs.close();
            // Cleared so that a later call mounts the archive again.
            fs = null;
        }
    }
}
