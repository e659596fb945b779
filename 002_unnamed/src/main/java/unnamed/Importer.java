package unnamed;

import java.awt.Window;
import java.nio.file.Path;

/**
 * Part two's entry to the export of a row's document to the shared folder: the same arguments, in
 * the same order, as part one's {@link ExportHelper#exportFileWithOptions}, which does the work.
 */
public class Importer {

    /**
     * Only static entries; never instantiated.
     */
    private Importer() {
    }

    /**
     * Exports the row's document as {@code name} into {@code dir}, for the folder (owner) given, and
     * answers the export's result.
     */
    public static ExportResult save(Window window, DetailedRow row, AppPaths paths, String name, Path dir,
            String folder, String prefix, String suffix, DocumentRecord record, boolean ignoreSubscriptions,
            String resultsLabel) {
        // The context is taken from AppContext.getInstance(), not from the caller. The row must
        // not be null, because its document is read directly.
        return ExportHelper.exportFileWithOptions(window, row.getDocument(), AppContext.getInstance(), name, dir,
                folder, prefix, suffix, record, ignoreSubscriptions, resultsLabel);
    }

    /**
     * Exports the row's document to the shared folder, as part one's
     * {@link ExportHelper#exportFile} does for a document, and answers the export's result.
     */
    public static ExportResult importEntry(Window window, DetailedRow row, AppContext context, Application2 app) {
        // The row must not be null, because its document is read directly.
        return ExportHelper.exportFile(window, row.getDocument(), context, app);
    }
}
