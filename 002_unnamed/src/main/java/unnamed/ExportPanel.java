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

import javafx.stage.FileChooser;

import javax.swing.JButton;

public class ExportPanel extends BasePanel {
    
    private static final String[] strings = decodeStrings();
    
    private static final Path defaultPath = Path.of(strings[29], strings[15]);
    
    @Nullable private final Document3 document;
    
    private Path sourcePath;
    private Path targetPath;
    private boolean recursive = true;
    private Column[] items;
    
    @NonNull private Column logItem;
    
    ExportPanel(@Nullable Document3 document) {
        this.items = new Column[] {
                Accessor.create(BindingType.PATH, strings[6], BasePanel::getFilePath, BasePanel::setFilePath, m -> Visibility.ENABLED),
                Accessor.create(BindingType.FOLDER_PATH, strings[30], ExportPanel::getSourcePath, ExportPanel::setSourcePath, m -> Visibility.ENABLED),
                Accessor.create(BindingType.FOLDER_PATH, strings[2], ExportPanel::getTargetPath, ExportPanel::setTargetPath, m -> Visibility.ENABLED),
                Accessor.create(BindingType.BOOLEAN, strings[17], ExportPanel::isRecursive, ExportPanel::setRecursive, m -> Visibility.ENABLED),
                Accessor.create(BindingType.STRING_LOG, strings[25], BasePanel::getLogText, ExportPanel::setLogText, m -> Visibility.READ_ONLY),
                Accessor.create(BindingType.BUTTON, strings[9], m -> new ButtonFactory(new Messages(strings[0]), new Messages(strings[22]),
                        null, 32, Visibility.ENABLED, true, JButton.class), (detail, button) -> exportText(), m -> Visibility.ENABLED)
        };
        this.document = document;
        this.updateValidation();
        
        this.logItem = this.items[4];
        this.filePath = defaultPath;
    }
    
    public ExportPanel() {
        this(null);
    }
    
    // Unpacks the encoded string table: two blocks of segments, every segment after the first preceded by its length
    private static String[] decodeStrings() {
        String[] decoded = new String[32];
        int count = decodeBlock(decoded, 0, "", '\u001c', 91);
        decodeBlock(decoded, count, "", '\u000b', 81);
        return decoded;
    }
    
    private static int decodeBlock(String[] target, int count, String block, int firstLength, int key) {
        int[] mask = {25, 97, 104, 102, 87, 102, 101};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = block.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= block.length()) {
                return count;
            }
            length = block.charAt(position);
            position++;
        }
    }
    
    public Path getSourcePath() {
        return sourcePath;
    }
    
    public boolean setSourcePath(Path sourcePath) {
        this.sourcePath = sourcePath;
        this.updateValidation();
        return true;
    }
    
    public Path getTargetPath() {
        return targetPath;
    }
    
    public boolean setTargetPath(Path targetPath) {
        this.targetPath = targetPath;
        this.updateValidation();
        return true;
    }
    
    public boolean isRecursive() {
        return recursive;
    }
    
    public boolean setRecursive(boolean recursive) {
        this.recursive = recursive;
        this.updateValidation();
        return true;
    }
    
    @Override
    public boolean setLogText(String text) {
        String old = logText;
        super.setLogText(text);
        fireChanged(this.logItem, old);
        return true;
    }
    
    @SneakyThrows
    public boolean exportText() {
        String text = getText();
        Path parent = this.document.getLocation().getParent();
        
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(strings[19], strings[8]));
        
        String date = DateFormats.format(new Date(), strings[21]);
        File file = FileChooserFactory.show(ChooserContext.SAVE_ONE, document.getLocation().getParent().toFile(), strings[31]
                        + date, filters)
                .getFile();
        if (CollectionUtil.isNull(file)) {
            return false;
        }
        FileUtil.createFile(file);
        
        try {
            Files.write(file.toPath(), text.getBytes(), StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            Log2.error(e, strings[11], file.toString());
        }
        this.setFilePath(file.toPath());
        try {
            Desktop.getDesktop().open(file);
        } catch (Exception e) {
            Log.warnings.log(strings[23], file.toPath());
            this.setLogText(e.getMessage());
        }
        return true;
    }
    
    @Override
    protected boolean exportPages() {
        try {
            Path sourcePath = getFilePath();
            Path base = CollectionUtil.orDefault(this.getSourcePath(), sourcePath.getParent());
            List<ImportEntry> entries = FileScanner.scan(sourcePath, this.isRecursive(), base);
            Filter2 exporter = document.getFilter();
            this.validateFiles(entries, exporter);
            
            for (ImportEntry entry : entries) {
                Command3 item = exporter.getOrCreate(entry.group);
                exporter.add(entry.item, item, false, DefaultLog.INSTANCE);
            }
            exporter.setChanged(true);
            exporter.getCommands().visit(item -> {
                Path path = CollectionUtil.isEmpty(this.targetPath) ? base : this.targetPath;
                File file = FileUtil.findWithExtension(path.resolve(item.getName()).toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
                if (file != null) {
                    item.getOwner().attachImage(file.toPath(), item);
                }
                return true;
            });
            
            return true;
        } catch (IOException e) {
            Log2.LOGGER.error(e.getMessage());
            this.setLogText(e.getMessage());
            return false;
        }
    }
    
    private void validateFiles(List<ImportEntry> entries, Filter2 exporter) throws IOException {
        List<String> collect =
                entries.stream().filter(entry -> exporter.contains(entry.item.getKey())).map(entry -> strings[16]
                        + entry.item.getName() + strings[14]).collect(Collectors.toList());
        if (!CollectionUtil.isEmpty(collect)) {
            throw new IOException(String.join("\n", collect));
        }
    }
    
    @Override
    protected void updateValidation() {
        Path path = this.getFilePath();
        ArrayList<Messages> list = new ArrayList<>();
        if (this.isFolderMode()) {
            if (this.isRecursive()) {
                list.add(new Messages(strings[13]));
            } else {
                list.add(new Messages(strings[24]));
            }
            if (this.sourcePath == null) {
                list.add(new Messages(strings[1], sourcePath));
                list.add(new Messages(strings[27], path.getParent()));
            } else if (!this.sourcePath.toFile().exists()) {
                list.add(new Messages(strings[7], sourcePath));
                list.add(new Messages(strings[3], path.getParent()));
            } else if (!this.sourcePath.toFile().isDirectory()) {
                list.add(new Messages(strings[10], sourcePath));
                list.add(new Messages(strings[3], sourcePath.getParent()));
            }
            list.add(new Messages(strings[5]));
        } else {
            if (!this.isPathValid()) {
                list.add(new Messages(strings[12], path));
            } else if (!ReportWriter.defaultFormat.supports(path)) {
                list.add(new Messages(strings[4], path));
            }
            list.add(new Messages(strings[20]));
        }
        this.setLogText(list.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }
    
    @Override
    public Stream<Column> streamItems() {
        return Stream.of(this.items);
    }
    
    @Override
    public String getTitle() {
        return strings[28];
    }
    
    @Override
    protected String getDescription() {
        return strings[26];
    }
    
    @Override
    protected String getLabel() {
        return strings[18];
    }
}
