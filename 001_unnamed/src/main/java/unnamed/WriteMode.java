package unnamed;

import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;

/**
 * How an {@link ArchiveFs} opens an entry for writing.
 */
public enum WriteMode {
    /** Make the entry, or empty it where it exists. */
    CREATE_OR_TRUNCATE(StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);

    private final OpenOption[] options;

    WriteMode(OpenOption... options) {
        this.options = options;
    }

    OpenOption[] options() {
        // Returns a copy, so callers cannot change the options every use of this mode shares.
        return options.clone();
    }
}
