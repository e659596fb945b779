package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Copies a folder into an archive file: the first path is the folder, the second the
 * archive written (its files stored relative to the folder).
 */
public class FileCopier {

    public static boolean copy(String[] paths) {
        // paths needs at least two elements: the folder and the archive.
        Path source = Paths.get(paths[0]);
        try {
            ArchiveWriter archive = ArchiveWriter.open(new File(paths[0]));
            // The root is set before the folder is added, so the stored names are relative to it.
            archive.setRoot(source);
            archive.add(source);
            return archive.writeTo(Paths.get(paths[1]));
        } catch (IOException e) {
            // A failure is logged and reported as false, not thrown.
            Log.log.error(Log.stackTrace(e));
            return false;
        }
    }
}
