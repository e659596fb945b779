/*
 * Drives a document validation workflow for the current user. The constructor reads a list of
 * folder paths from configuration and keeps the first as the working folder; when that list is
 * non-empty it also loads the current user name and a role-derived mode. askForValidation,
 * validate and refuse each open a detail view through the event bus's listener, bound to the
 * record. updateActions and getState both turn a record's status, and whether the current user
 * owns it, into a row state; updateActions also sets the share button's state, label and click
 * action. copyToFolder and handleRefused do file work and then push the record's entry state back
 * to the bus's records store.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import validation.StatusLabel;

public class DocumentWorkflow implements DocumentStateProvider {
    private final EventBus store;
    private final AppPaths settings;
    private final List<Path> paths;
    /**
     * Working folder built from the first configured path; stays null when configuration lists no
     * paths.
     */
    private File folder;
    private String currentUser;
    /**
     * USER until the constructor replaces it with the mode named by the user's role.
     */
    private ValidationMode mode = ValidationMode.USER;
    private FolderModel context;
    /**
     * Text table filled once by the static block; code elsewhere reads entries by index as
     * configuration keys, log messages, dialog keys and button labels.
     */
    private static final String[] strings;

    static {
        // Room for 24 entries, filled in order across both blobs by the running count.
        String[] decoded = new String[24];
        int count = 0;
        // each blob holds length-prefixed segments; the first segment's length is given separately
        String[] blobs = {"", ""};
        int[] firstLengths = {43, 12};
        int[] keys = {43, 39};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int segmentLength = firstLengths[blob];
            int offset = -1;
            while (true) {
                offset++;
                // Offset starts at -1 so the first increment lands on 0. For the first blob the
                // first segment is chars 0 to 42; offset then becomes 43, the char at 43 gives the
                // next segment's length, and the next pass starts at 44, just past that length
                // char.
                char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 73;
                            break;
                        case 1:
                            mask = 10;
                            break;
                        case 2:
                            mask = 17;
                            break;
                        case 3:
                            mask = 79;
                            break;
                        case 4:
                            mask = 126;
                            break;
                        case 5:
                            mask = 95;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    // Each char is XORed with its blob's key combined with a mask picked by its
                    // position in the segment modulo 7.
                    chars[k] = (char) (chars[k] ^ (keys[blob] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(offset);
            }
        }
        strings = decoded;
    }

    /**
     * Only store and config are checked for null; model is kept as given, and info is used only
     * when at least one path is configured.
     */
    public DocumentWorkflow(FolderModel model, @NonNull AppPaths config, ProjectInfo info, @NonNull EventBus store) {
        this.store = Objects.requireNonNull(store);
        this.settings = Objects.requireNonNull(config);
        this.context = model;
        List<Path> cachedPaths = new ArrayList<>();
        // The configuration list named by entry 3 holds path strings, which are turned into paths
        // in their listed order.
        List<String> all = config.getList(strings[3]);
        int i = 0;
        while (true) {
            if (i >= all.size()) {
                break;
            }
            cachedPaths.add(Paths.get(all.get(i)));
            i++;
        }
        // Wrapped read-only, so callers of getPaths cannot change the configured list.
        this.paths = Collections.unmodifiableList(cachedPaths);
        // With no configured path, only an error is logged: folder and currentUser stay null and
        // mode stays USER.
        if (cachedPaths.isEmpty()) {
            if (Log2.logger != null) {
                Log2.logger.error(strings[7]);
            }
        } else {
            this.folder = getPath().toFile();
            this.currentUser = AppPaths.getInstance().getUserName();
            // The role text is uppercased and must match a ValidationMode constant name, otherwise
            // valueOf throws IllegalArgumentException.
            this.mode = ValidationMode.valueOf(info.getRole(this.currentUser).toUpperCase());
            switch (this.mode) {
                default:
                    return;
            }
        }
    }

    /**
     * Follows the same create, init, attach, show sequence as validate and refuse; only the action
     * passed to createView differs.
     */
    public void askForValidation(DocumentRecord record) {
        ValidationAction action = ValidationAction.ASK_FOR_VALIDATION;
        DetailListener listener = this.store.getDetailListener();
        DetailView proxy = listener.createView(action, record);
        listener.initView(proxy);
        this.store.getRecords().attach(record, proxy);
        listener.showView(proxy);
    }

    public void copyToFolder(DocumentRecord record) {
        try {
            String path = getPath().toString();
            // The destination folder is resolved from the first configured path, so getPath must
            // have a path to return.
            String folderPath = AppPaths.getInstance().resolveFolder(path, false);
            // The true flag makes the copy keep the source file's last-modified date.
            FileUtils.copyFileToDirectory(new File(record.getFilePath()), new File(folderPath), true);
        } catch (IOException e) {
            // A failed copy is only logged at debug level; the store update below still runs.
            Log2.logger.debug(Log2.getStackTrace(e));
        }
        this.store.getRecords().update(record, record.getEntryState());
    }

    public void handleRefused(final DocumentRecord record) {
        String state = String.valueOf(StatusLabel.Refused);
        long entryId = record.getId();
        // The message joins stored text, the Refused label and the record id, and is passed to the
        // save below.
        String message = strings[6] + state + strings[22] + entryId;
        try {
            // A temporary directory named after the record file's base name is created first; an
            // IOException here skips the save and goes to the error log.
            Files.createTempDirectory(FilenameUtils.getBaseName(record.getPath().toString()));
            ImportOptions askImportOptions = record.getImportOptions(true);
            DetailedRow row = askImportOptions != null ? askImportOptions.getRow() : null;
            // Without import options or a row, the method returns early and skips the store update
            // at the end.
            if (row == null) {
                Log2.logger.error(strings[8]);
                return;
            } else {
                final String name = record.getName();
                Path templateDir = AppPaths.getInstance().getTemplateDir();
                ExportResult result = Importer.save(null, row, AppPaths.getInstance(), name, templateDir, record.getOwner(), "", record.getComment(), record, true, message);
                // A FILEOK save fires a light group change on the row; any other status shows a
                // translated dialog with message type 0, JOptionPane.ERROR_MESSAGE.
                if (result.getStatus() == DocumentState.FILEOK) {
                    row.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
                } else {
                    JOptionPane.showMessageDialog(null, Localizer.translate(strings[14]), Localizer.translate(strings[20]), 0);
                }
            }
        } catch (IOException hint) {
            Log2.logger.error(strings[5] + hint.toString());
        }
        // Reached after a save attempt or an IOException, but not after the missing-row return.
        this.store.getRecords().update(record, record.getEntryState());
    }

    public void validate(DocumentRecord record) {
        if (this.store == null) {
            return;
        }
        ValidationAction action = ValidationAction.VALIDATION;
        DetailListener listener = this.store.getDetailListener();
        DetailView proxy = listener.createView(action, record);
        listener.initView(proxy);
        this.store.getRecords().attach(record, proxy);
        listener.showView(proxy);
    }

    public void refuse(DocumentRecord record) {
        if (this.store == null) {
            return;
        }
        ValidationAction action = ValidationAction.REFUSAL;
        DetailListener listener = this.store.getDetailListener();
        DetailView proxy = listener.createView(action, record);
        listener.initView(proxy);
        this.store.getRecords().attach(record, proxy);
        listener.showView(proxy);
    }

    public Path getPath() {
        // Throws IndexOutOfBoundsException when no paths were configured.
        return this.paths.get(0);
    }

    public List<Path> getPaths() {
        return this.paths;
    }

    public boolean isHandled(DocumentRecord record) {
        // A null record is logged and reported as not handled.
        if (record == null) {
            Log2.logger.error(strings[19] + record + strings[11]);
            return false;
        }
        // Only pending, refused and validated statuses count as handled.
        switch (record.getStatus()) {
            case PENDING:
            case REFUSED:
            case VALIDATED:
                return true;
            default:
                return false;
        }
    }

    public boolean canAccess(DocumentRecord record) {
        // In VALIDATION mode any record is accessible; in other modes only records the current
        // user owns.
        boolean allowed = this.mode == ValidationMode.VALIDATION || isCurrentUser(record);
        if (!allowed) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isCurrentUser(DocumentRecord record) {
        // A record with a null owner gives false, since String.equals(null) is false.
        return this.currentUser.equals(record.getOwner());
    }

    public boolean isValidationMode() {
        boolean validation = this.mode.equals(ValidationMode.VALIDATION);
        if (validation) {
            return true;
        }
        return false;
    }

    public ValidationMode getMode() {
        return this.mode;
    }

    /**
     * Returns true when the button was given a label, or when the record is marked deleted;
     * returns false when the row has no path, no matching live record with a status, or no label
     * was chosen.
     */
    public boolean updateActions(DetailedRow row) {
        ButtonFactory builder = (ButtonFactory) row.getButton(Toggle.SHARE);
        String path = ItemUtils.getStringProperty(row.getProperties());
        if (path == null || path.equals("")) {
            return false;
        }
        String name = null;
        String stateString = null;
        // The row's string property is used as the key to look up its record in the bus's records
        // store.
        DocumentRecord record = this.store.getRecords().find(Paths.get(path));
        // The row is flagged updated once a non-empty path is found, whatever the lookup result.
        row.setUpdated(true);
        if (record != null && record.getEntryState() != EntryState.DELETED && record.getStatus() != null) {
            DocumentStatus recordStatus = record.getStatus();
            ActionListener onClick = null;
            Messages tooltip = Messages.DEFAULT;
            ButtonState status = builder.state;
            switch (recordStatus) {
                case PENDING:
                    // Ownership is checked first. For example, a PENDING record owned by someone
                    // else, with mode VALIDATION, gets an enabled button, INPENDING and a click
                    // that opens validation; the owner gets a disabled button and OUTPENDING.
                    if (isCurrentUser(record)) {
                        status = ButtonState.DISABLED;
                        stateString = strings[12];
                        name = strings[0];
                        row.setState(DocumentState.OUTPENDING, true);
                        break;
                    }
                    // A non-owner outside VALIDATION mode matches neither branch, so name stays
                    // null and the method returns false.
                    if (isValidationMode() && !isCurrentUser(record)) {
                        status = ButtonState.ENABLED;
                        stateString = strings[4];
                        name = strings[16];
                        row.setState(DocumentState.INPENDING, true);
                        tooltip = new Messages(strings[13]);
                        onClick = event -> {
                            this.store.openValidation(record);
                        };
                    }
                    break;
                case REFUSED:
                    status = ButtonState.DISABLED;
                    if (isCurrentUser(record)) {
                        stateString = strings[10];
                        name = strings[9];
                        row.setState(DocumentState.INREFUSED, true);
                        break;
                    }
                    if (isValidationMode() && !isCurrentUser(record)) {
                        stateString = strings[17];
                        name = strings[1];
                        row.setState(DocumentState.OUTREFUSED, true);
                        onClick = ItemUtils.createListener(record, this.store);
                    }
                    break;
                case VALIDATED:
                    status = ButtonState.DISABLED;
                    if (isCurrentUser(record)) {
                        stateString = strings[2];
                        name = strings[23];
                        row.setState(DocumentState.INVALIDATED, true);
                        break;
                    }
                    if (isValidationMode() && !isCurrentUser(record)) {
                        stateString = strings[18];
                        name = strings[15];
                        row.setState(DocumentState.OUTVALIDATED, true);
                        // The click action deletes the record's file, logs any failure, and then
                        // refreshes the records store.
                        onClick = event2 -> {
                            try {
                                Files.delete(record.getPath());
                            } catch (IOException e) {
                                if (Log2.logger != null) {
                                    Log2.logger.error(strings[21] + record.getFilePath() + "\n" + e.toString());
                                }
                            }
                            this.store.getRecords().refresh();
                        };
                    }
                    break;
                default:
                    break;
            }
            // The state is written before the label check, so a false return can still leave the
            // button disabled.
            builder.state = status;
            if (name == null || stateString == null) {
                return false;
            }
            // The button gets size 16, empty text, the chosen label and the tooltip, which is
            // DEFAULT unless a pending record was given its own tooltip.
            builder.setSize((Integer) 16).setText("").setLabel(new Messages(name)).setTooltip(tooltip);
            if (onClick != null) {
                builder.setAction((Action) onClick);
            }
            return true;
        }
        // Deleted records count as processed and leave the button untouched.
        if (record != null && record.getEntryState() == EntryState.DELETED) {
            return true;
        }
        // With no record, or one without a status, the button text is cleared.
        builder.setText((String) null);
        return false;
    }

    @Override
    @NonNull
    public DocumentState getState(DocumentRecord record) {
        DocumentStatus state = record.getStatus();
        // A record without a status maps to null.
        if (state == null) {
            return null;
        }
        // Same ownership mapping as updateActions: an owner sees OUTPENDING, INREFUSED or
        // INVALIDATED, and others see INPENDING, OUTREFUSED or OUTVALIDATED; other statuses give
        // NONE.
        switch (state) {
            case PENDING:
                return isCurrentUser(record) ? DocumentState.OUTPENDING : DocumentState.INPENDING;
            case REFUSED:
                return isCurrentUser(record) ? DocumentState.INREFUSED : DocumentState.OUTREFUSED;
            case VALIDATED:
                return isCurrentUser(record) ? DocumentState.INVALIDATED : DocumentState.OUTVALIDATED;
            default:
                return DocumentState.NONE;
        }
    }
}
