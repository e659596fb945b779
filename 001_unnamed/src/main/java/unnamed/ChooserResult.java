package unnamed;

import java.io.File;
import java.util.List;

/**
 * What a file chooser returns: the files chosen, none when the user cancelled.
 */
public class ChooserResult {

    private final List<File> files;

    public ChooserResult(List<File> files) {
        // A null list counts as cancelled; the copy cannot be changed, keeps later changes of the
        // caller's list out, and rejects null files.
        this.files = files == null ? List.of() : List.copyOf(files);
    }

    /** Whether the user confirmed a choice of at least one file. */
    public boolean isApproved() {
        return !files.isEmpty();
    }

    /** The first file chosen, null when none was. */
    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public List<File> getFiles() {
        return files;
    }
}
