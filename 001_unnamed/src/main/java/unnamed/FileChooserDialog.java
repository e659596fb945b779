/*
 * Base for application-modal dialogs that run a file chooser and keep the chosen files.
 * showChooser asks the subclass for the chooser type, start file, extension filters, default
 * filter and description, and optionally sorts the filters. It then shows the chooser and checks
 * each returned file against the export-format test. Each accepted file is stored in selectedFiles
 * and passed to acceptFile, and the chosen filter goes to acceptFilter. Each rejected file raises
 * a warning dialog over the owner context's frame. Subclasses supply the abstract hooks and may
 * override the sorting and description defaults.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog extends JDialog {

    /**
     * Returns the field itself, so the caller sees the list built by the last approved showChooser
     * call; a cancelled call leaves the earlier list in place.
     */
    @NonNull
    public List<File> getSelectedFiles() {
        return this.selectedFiles;
    }

    /**
     * The dialog is application-modal. A null ownerContext throws NullPointerException at once,
     * because showChooser later needs it for the warning dialog's parent frame.
     */
    protected FileChooserDialog(java.awt.Window owner, unnamed.Application2 ownerContext) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.ownerContext = Objects.requireNonNull(ownerContext);
    }

    /**
     * The filters are sorted before display by default; return false to keep the order given by
     * getExtensionFilters.
     */
    protected boolean shouldSortFilters() {
        return true;
    }

    /**
     * The default of null passes no description to the chooser.
     */
    protected unnamed.Messages getDescription() {
        return null;
    }

    /**
     * Returns false when the chooser gives no result or the result is not approved, and true
     * otherwise, even if every chosen file was rejected.
     */
    public boolean showChooser() {
        var extensionFilters = getExtensionFilters();
        if (shouldSortFilters())
            unnamed.ChooserProvider.sortFilters(extensionFilters);
        var result = FileChooserUtil.show(getChooserType(), getInitialFile(), "", extensionFilters, getDefaultFilter(), getDescription());

        if (result == null || !result.isApproved()) {
            return false; // File chooser cancelled
        }

        // A fresh list is made for each approved run, so files from an earlier run never mix with
        // these.
        this.selectedFiles = new ArrayList<>();
        for (var selected : result.getFiles()) {
            // The list keeps the file as returned while acceptFile gets the normalized form.
            // acceptFilter is called once per accepted file with the same selected filter, and the
            // boolean results of both hooks are ignored.
            if (unnamed.ExportFormat.isSupported(selected)) {
                this.selectedFiles.add(selected);
                acceptFile(FileUtil.normalize(selected));
                acceptFilter(result.getSelectedFilter());
            }
            else {
                // Entry 0 of the messages table is the title, and entry 1 is formatted with the
                // rejected file's name. One warning is shown per rejected file, and the loop goes
                // on with the remaining files.
                var title = new unnamed.Messages(unnamed.FileChooserDialog.messages[0]);
                var message = new unnamed.Messages(unnamed.FileChooserDialog.messages[1], selected.getName());
                JOptionPane.showMessageDialog(this.ownerContext.getFrame(),
                        message,
                        title.toString(),
                        JOptionPane.WARNING_MESSAGE);
            }
        }

        return true;
    }

    @NonNull
    public abstract unnamed.ChooserContext getChooserType();

    @Nullable
    public abstract File getInitialFile();

    @Nullable
    public abstract List<javafx.stage.FileChooser.ExtensionFilter> getExtensionFilters();

    @Nullable
    public abstract javafx.stage.FileChooser.ExtensionFilter getDefaultFilter();

    protected abstract boolean acceptFilter(@Nullable javafx.stage.FileChooser.ExtensionFilter selectedFilter);

    protected abstract boolean acceptFile(@Nullable File selectedFile);

    @NonNull
    protected unnamed.Application2 ownerContext;

    @NonNull
    protected List<File> selectedFiles = new ArrayList<>();

    /**
     * Resolves a file location for the given camera.
     * <p>
     * A blank stored file is replaced by the session's primary path; if the
     * resulting file does not exist, the session's fallback path is used.
     *
     * @param storedFile the stored file location, may be blank
     * @param indexedSession the session that provides the file locations
     * @param camera the camera object
     * @return the resolved file
     */
    public static File resolveFile(@Nullable File storedFile, @NonNull unnamed.Session2 indexedSession, @NonNull Camera camera) {
        // A stored file that is not blank but missing goes straight to the fallback path. The
        // fallback, requested with false, is returned without its own existence check.
        if (CollectionUtil.isBlank(storedFile))
            storedFile = indexedSession.getPrimaryPath(camera).toFile();
        if (!storedFile.exists())
            storedFile = indexedSession.getFallbackPath(camera, false).toFile();
        return storedFile;
    }

    // Decodes the string table from length-prefixed encoded segments
    static {
        // Each segment starts one character after the previous one ends, and that skipped
        // character gives the next segment's length. Every character is XORed with a fixed value
        // and with a key chosen by its position modulo 7, and the result is interned.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 38;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 54;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[index] ^= 58 ^ key;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    private static final long serialVersionUID = -5460344758856904363L;

    /**
     * This array is filled only by the static block; showChooser reads entries 0 and 1.
     */
    private static final String[] messages;
}
