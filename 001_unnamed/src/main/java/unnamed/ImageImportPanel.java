/*
 * Provides an image-import dialog. It scans a selected file or folder into import entries, adds
 * them to the project's filter, and attaches a PNG or JPG image to each filter command whose name
 * matches a file in the output folder (or the source folder). It also writes the application text
 * to a user-chosen file and opens it. The entries of `settings` bind the UI to the getters and
 * setters. Each setter calls `updateState`, which rebuilds the status text, and `setLabel` reports
 * that text through `statusField`. `isValidationNeeded` performs the actual import.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import lombok.SneakyThrows;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import fileindex.ImportEntry;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;

public class ImageImportPanel extends DocumentDialog {
    /**
     * Filled only by the static initializer. Every message, key and filter pattern is read from it
     * by index.
     */
    private static final String[] strings;
    private static final Path defaultPath;
    @Nullable
    private final Document3 project;
    private Path inputFolder;
    private Path outputFolder;
    private boolean includeSubfolders;
    /**
     * The order is fixed: `statusField` is taken from index 4, the read-only status log, and the
     * last entry is the button that runs `exportToFile`.
     */
    private Action2[] settings;
    @NonNull
    private Action2 statusField;

    ImageImportPanel(@Nullable final Document3 project) {
        super();
        this.includeSubfolders = true;
        this.settings = new Action2[] {Accessor.create(BindingType.PATH, ImageImportPanel.strings[27], DocumentDialog::getFile, DocumentDialog::open2, n -> Visibility.ENABLED), Accessor.create(BindingType.FOLDER_PATH, ImageImportPanel.strings[0], ImageImportPanel::getInputFolder, ImageImportPanel::setInputFolder, n -> Visibility.ENABLED), Accessor.create(BindingType.FOLDER_PATH, ImageImportPanel.strings[7], ImageImportPanel::getOutputFolder, ImageImportPanel::setOutputFolder, n -> Visibility.ENABLED), Accessor.create(BindingType.BOOLEAN, ImageImportPanel.strings[16], ImageImportPanel::isIncludeSubfolders, ImageImportPanel::setIncludeSubfolders, n -> Visibility.ENABLED), Accessor.create(BindingType.STRING_LOG, ImageImportPanel.strings[29], DocumentDialog::getLabel, ImageImportPanel::setLabel, n -> Visibility.READ_ONLY), Accessor.create(BindingType.BUTTON, ImageImportPanel.strings[19], be -> new ButtonFactory(new Messages(ImageImportPanel.strings[5]), new Messages(ImageImportPanel.strings[23]), null, 32, Visibility.ENABLED, true, JButton.class), (accessor, button) -> this.exportToFile(), be -> Visibility.ENABLED)};
        this.project = project;
        // Called here so the status text exists before the dialog is shown.
        this.updateState();
        this.statusField = this.settings[4];
        this.filePath = ImageImportPanel.defaultPath;
    }

    public ImageImportPanel() {
        this(null);
    }

    public Path getInputFolder() {
        return this.inputFolder;
    }

    /**
     * Like the other two setters, this always returns true and re-runs `updateState`, so the
     * status text tracks each change.
     */
    public boolean setInputFolder(final Path inputFolder) {
        this.inputFolder = inputFolder;
        this.updateState();
        return true;
    }

    public Path getOutputFolder() {
        return this.outputFolder;
    }

    public boolean setOutputFolder(final Path outputFolder) {
        this.outputFolder = outputFolder;
        this.updateState();
        return true;
    }

    public boolean isIncludeSubfolders() {
        return this.includeSubfolders;
    }

    public boolean setIncludeSubfolders(final boolean includeSubfolders) {
        this.includeSubfolders = includeSubfolders;
        this.updateState();
        return true;
    }

    @Override
    public boolean setLabel(final String s) {
        // The old label is captured before `super.setLabel` replaces it, so that `fireChange`
        // receives the previous value alongside the status setting.
        final String label = this.label;
        super.setLabel(s);
        this.fireChange(this.statusField, label);
        return true;
    }

    @SneakyThrows
    public boolean exportToFile() {
        // Writes this text to a file chosen in a save dialog. The dialog starts in the parent
        // folder of the project location, or has no start folder when there is no project. The
        // suggested name is a fixed prefix plus the current date formatted with a pattern from the
        // table.
        final String s = this.getAppName();
        final Path folder = this.project != null ? this.project.getLocation().getParent() : null;
        final ExtensionFilter extensionFilter = new ExtensionFilter(ImageImportPanel.strings[26], new String[] { ImageImportPanel.strings[11] });
        final List<ExtensionFilter> list = new ArrayList<ExtensionFilter>();
        list.add(extensionFilter);
        final File file = FileChooser.show(ChooserContext.SAVE_ONE, folder != null ? folder.toFile() : null, ImageImportPanel.strings[31] + DateUtils.formatWith(new Date(), ImageImportPanel.strings[8]), list).getFile();
        // A cancelled chooser yields no file, and the method returns false without writing.
        if (CollectionUtil.isNull(file)) {
            return false;
        }
        // Creating the file first is required. `Files.write` with only TRUNCATE_EXISTING, and no
        // CREATE, fails on a file that does not exist.
        FileUtil.createFile(file);
        try {
            Files.write(file.toPath(), s.getBytes(), StandardOpenOption.TRUNCATE_EXISTING);
        }
        catch (IOException ex) {
            // A write failure is only logged, and the method still goes on to open the file.
            Log.error(ex, ImageImportPanel.strings[30], file.toString());
        }
        this.open2(file.toPath());
        try {
            // If the desktop cannot open the file, a warning is reported and the exception message
            // becomes the status label. The method still returns true.
            Desktop.getDesktop().open(file);
        }
        catch (Exception ex2) {
            Reporter.instance.warn(ImageImportPanel.strings[14], file.toPath());
            this.setLabel(ex2.getMessage());
        }
        return true;
    }

    @Override
    protected boolean isValidationNeeded() {
        try {
            final Path file = this.getFile();
            // The input folder is used when set. Otherwise the parent of the selected file is the
            // fallback given to `orDefault`.
            final Path sourceFolder = CollectionUtil.orDefault(this.getInputFolder(), file.getParent());
            final List<ImportEntry> entries = FileScanner.scan(file, this.isIncludeSubfolders(), sourceFolder);
            final Filter2 filter = this.project.getFilter();
            // Runs before anything is added. A conflict therefore throws and leaves the filter
            // unchanged, and the catch below shows the collected messages in the status label.
            this.validateFiles(entries, filter);
            for (final ImportEntry importEntry : entries) {
                // Each entry is grouped under the command for its group, which is fetched or
                // created, so several entries with the same group share one command.
                final Command3 command = filter.getOrCreate(importEntry.group);
                filter.add(importEntry.item, command, false, MergeMode.DEFAULT);
            }
            filter.setChanged(true);
            filter.getCommands().visit(command -> {
                // Each command name is resolved against the output folder, or against the source
                // folder when the output folder is empty. A file with a PNG or JPG extension is
                // then looked for there. Commands with no such file are left without an image.
                final File imageFile = FileUtil.findWithExtension((CollectionUtil.isEmptyPath(this.outputFolder) ? sourceFolder : this.outputFolder).resolve(command.getName()).toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
                if (imageFile != null) {
                    command.getOwner().attachImage(imageFile.toPath(), command);
                }
                return true;
            });
            return true;
        }
        catch (IOException ex) {
            Log.logger.error(ex.getMessage());
            this.setLabel(ex.getMessage());
            return false;
        }
    }

    private void validateFiles(final List<ImportEntry> list, final Filter2 filter) throws IOException {
        // Builds one message for each entry whose item key is already in the filter. The messages
        // are joined with newlines into a single exception, so the user sees every clash at once
        // rather than only the first.
        final List<String> errors = list.stream().filter(entry -> filter.contains(entry.item.getKey())).map(entry -> ImageImportPanel.strings[17] + entry.item.getName() + ImageImportPanel.strings[6]).collect(Collectors.toList());
        if (!CollectionUtil.isEmpty(errors)) {
            throw new IOException(String.join("\n", errors));
        }
    }

    @Override
    protected void updateState() {
        // Builds the status text as a list of lines. The branch is chosen by `isDefaultEnabled`:
        // one branch describes the subfolder mode and the input folder, the other checks the
        // selected file. Each branch ends with a fixed closing line.
        final Path file = this.getFile();
        final List<Messages> list = new ArrayList<Messages>();
        if (this.isDefaultEnabled()) {
            if (this.isIncludeSubfolders()) {
                list.add(new Messages(ImageImportPanel.strings[22]));
            }
            else {
                list.add(new Messages(ImageImportPanel.strings[4]));
            }
            // Only the first failing folder check adds lines. A null folder adds two lines naming
            // the file's parent as the folder that will be used. A missing path, or a path that is
            // not a directory, adds its own pair of lines instead.
            if (this.inputFolder == null) {
                list.add(new Messages(ImageImportPanel.strings[2], this.inputFolder));
                list.add(new Messages(ImageImportPanel.strings[21], file.getParent()));
            }
            else if (!this.inputFolder.toFile().exists()) {
                list.add(new Messages(ImageImportPanel.strings[10], this.inputFolder));
                list.add(new Messages(ImageImportPanel.strings[28], file.getParent()));
            }
            else if (!this.inputFolder.toFile().isDirectory()) {
                list.add(new Messages(ImageImportPanel.strings[18], this.inputFolder));
                list.add(new Messages(ImageImportPanel.strings[28], this.inputFolder.getParent()));
            }
            list.add(new Messages(ImageImportPanel.strings[12]));
        }
        else {
            // An unreadable file takes precedence. Only a readable file is then checked against
            // the format supported by `ReportWriter.defaultFormat`.
            if (!this.isFileReadable()) {
                list.add(new Messages(ImageImportPanel.strings[13], file));
            }
            else if (!ReportWriter.defaultFormat.supports(file)) {
                list.add(new Messages(ImageImportPanel.strings[9], file));
            }
            list.add(new Messages(ImageImportPanel.strings[15]));
        }
        // The lines are joined with newlines, and `setLabel` then notifies the status field.
        this.setLabel(list.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<Action2> getSettings() {
        return Stream.of(this.settings);
    }

    @Override
    public String getName() {
        return ImageImportPanel.strings[20];
    }

    @Override
    protected String getTitleKey() {
        return ImageImportPanel.strings[1];
    }

    @Override
    protected String getStoreKey() {
        return ImageImportPanel.strings[24];
    }

    // Decodes the string table: two length-prefixed blobs, each XOR-ed with its own key
    static {
        // There are 32 slots, one for each decoded part across both blobs.
        final String[] decoded = new String[32];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int partLength = 11;
        int key = 6;
        boolean lastBlob = false;
        int index = -1;
        while (true) {
            index++;
            // Takes the next part of the current blob, whose length is held in `partLength`. The
            // first part of each blob uses the length set before the loop or at the switch below.
            final char[] chars = blob.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                // Each character is XOR-ed with the blob's key combined with a mask that cycles by
                // position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < blobLength) {
                // The character right after each part holds the length of the next part, so the
                // blob is a sequence of length-prefixed parts.
                partLength = blob.charAt(index);
                continue;
            }
            // When the first blob is exhausted, the loop switches to the second blob with its own
            // key and first-part length. After the second blob it stops.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = 23;
            key = 32;
            lastBlob = true;
            index = -1;
        }
        strings = decoded;
        // The default file path is built from two table entries and becomes the starting
        // `filePath` for each new panel.
        defaultPath = Path.of(ImageImportPanel.strings[3], ImageImportPanel.strings[25]);
    }
}
