package unnamed;

import java.awt.event.ActionListener;

/** Helpers of the share button of a row: the file a row is shared to, the action on a refused record. */
public class ItemUtils {

    private ItemUtils() {
    }

    /** The file the row is shared to, from its properties ({@link PropertyKey#FILE_PATH}); null when none. */
    public static String getStringProperty(PropertyMap properties) {
        // The property is looked up by the constant's name, as text.
        Object file = properties.get(PropertyKey.FILE_PATH.name());
        // Any non-null value is turned into text with toString.
        return file == null ? null : file.toString();
    }

    /** The action on a refused record: opens its validation again on the bus. */
    public static ActionListener createListener(DocumentRecord record, EventBus bus) {
        return event -> bus.openValidation(record);
    }

    // --- The subscriptions of shared files

    /** The file the row of the options is shared to; null when there is no row or no file. */
    public static String find(ImportOptions options) {
        DetailedRow row = options == null ? null : options.getRow();
        return row == null ? null : getStringProperty(row.getProperties());
    }

    /**
     * The record's row lets go of the file: where the row is shared to it, it no longer is; with
     * {@code notify} the row's change is told.
     */
    public static void unregister(DocumentRecord record, java.nio.file.Path path, boolean notify) {
        ImportOptions options = record.getImportOptions(false);
        // Paths are compared as text, so "a/b" and "a/./b" do not match. A null path, or a row
        // without a file, returns here.
        if (path == null || !path.toString().equals(find(options))) {
            return;
        }
        // Reaching here means find matched a file, so options and their row are not null.
        DetailedRow row = options.getRow();
        row.getProperties().remove(PropertyKey.FILE_PATH.name());
        row.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, notify, Scope.globally);
    }

    /** Where the record's subscription comes from: its shared file. */
    public static java.nio.file.Path getSource(DocumentRecord record) {
        return record.getPath();
    }

    /**
     * Takes the shared file in for the record, on a worker: the record's row (made when it has none) is shared
     * to the file and the record is up to date; the views are then drawn again. Completes with false, the
     * record left as it is, where the file is not there.
     */
    public static java.util.concurrent.CompletableFuture<Boolean> download(java.nio.file.Path source,
            DocumentRecord record, EventBus bus) {
        // supplyAsync with no executor runs on the common ForkJoinPool, off the Swing thread.
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            // A missing file or a directory completes with false and leaves the record untouched.
            if (source == null || !java.nio.file.Files.isRegularFile(source)) {
                Log2.logger.warn("no shared file " + source);
                return false;
            }
            // toRow(true) makes the row when the record has none.
            DetailedRow row = record.toRow(true);
            row.getProperties().put(PropertyKey.FILE_PATH.name(), source.toString());
            record.setState(EntryState.UP_TO_DATE);
            // The refresh is queued on the Swing event thread because this code runs on a worker.
            javax.swing.SwingUtilities.invokeLater(bus::refresh);
            return true;
        });
    }
}
