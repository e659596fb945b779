package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Counted;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class EntryTable {
    static ResourceLocator resourceLocator;
    List<DocumentRecord> entries;
    private final EntryTableModel tableModel;
    public JXTable table;
    public EntryState state;
    public TableRowSorter<EntryTableModel> rowSorter;
    public static final String label;
    private final Map<DocumentRecord, List<WeakReference<EntryListener>>> refsByEntry;
    DocumentWorkflow selector;
    @NonNull
    private final EventBus app;
    @NonNull
    private final AppPaths config;
    final RowFilter<EntryTableModel, Object> hiddenFilter;
    public static final ReportData reportData;
    private static int mode;
    private static final String[] strings;
    
    @NonNull
    public AppPaths getAppPaths() {
        return this.config;
    }
    
    public EntryTable(@NonNull final EventBus app, @NonNull final AppPaths config) {
        this.entries = new CopyOnWriteArrayList<DocumentRecord>();
        this.tableModel = new EntryTableModel(this.entries);
        this.table = new JXTable(this.tableModel);
        this.rowSorter = new TableRowSorter<EntryTableModel>(this.tableModel);
        this.refsByEntry = new HashMap<DocumentRecord, List<WeakReference<EntryListener>>>();
        this.hiddenFilter = new IgnoreRowFilter(this);
        this.app = Objects.requireNonNull(app);
        this.config = Objects.requireNonNull(config);
        this.table.addMouseListener(new EntryMouseAdapter(this));
        this.table.setRowSorter(this.rowSorter);
        final TableColumnModel columnModel = this.table.getColumnModel();
        columnModel.getColumn(ImportColumn.selectionColumn.index()).setCellRenderer(new SelectionCellRenderer());
        columnModel.getColumn(ImportColumn.stateColumn.index()).setCellRenderer(new StateCellRenderer());
        columnModel.getColumn(ImportColumn.fileNameColumn.index()).setCellRenderer(new FileNameCellRenderer());
        columnModel.getColumn(ImportColumn.dateColumn.index()).setCellRenderer(new DateCellRenderer());
    }
    
    public void deleteFile(final DocumentRecord documentRecord) {
        try {
            Files.delete(Paths.get(documentRecord.getFilePath(), new String[0]));
        }
        catch (IOException ex) {
            if (Log2.logger != null) {
                Log2.logger.error(EntryTable.strings[34] + documentRecord.getFilePath() + "\n" + ex.toString());
            }
        }
    }
    
    public void commitSubscription(final DocumentRecord documentRecord) {
        final ImportOptions currentOptions = ActiveSession.get().getWorkspace().getCurrentRow().getOptions();
        final ImportOptions options = documentRecord.getImportOptions(true);
        if (options == null) {
            return;
        }
        final DetailedRow row = options.getRow();
        if (row == null) {
            return;
        }
        if (row.getCategory() == null) {
            return;
        }
        if (row.getOwner() == null) {
            return;
        }
        row.setLocked(true);
        final DocumentStatus status = documentRecord.getStatus();
        final Category2 category = row.getCategory();
        ItemKind itemKind;
        if (status == null) {
            itemKind = ItemKind.Subscriptions;
        }
        else {
            itemKind = ItemKind.ValidationProcess;
        }
        final DetailedRow newRow = DetailedRow.load(category.resolve(itemKind), documentRecord.getPath());
        documentRecord.setSelected(false);
        try {
            Files.delete(documentRecord.getPath());
        }
        catch (IOException ex) {
            if (Log2.logger != null) {
                Log2.logger.error(EntryTable.strings[41] + documentRecord.getFilePath() + "\n" + ex.toString());
            }
        }
        newRow.setLocked(true);
        if (!newRow.getContent().isEmpty()) {
            row.getOwner().importRow(newRow.getOptions(), currentOptions, true);
        }
    }
    
    public void replaceEntries(@NonNull final List<DocumentRecord> list) {
        final FolderModel folderModel = EventBus.getInstance().getFolderModel();
        this.selector = folderModel.getWorkflow();
        this.entries.clear();
        for (final DocumentRecord documentRecord : list) {
            this.addEntry(documentRecord);
        }
    }
    
    public void showStatusDialog() {
        this.reloadEntries(false);
        int newCount = 0;
        final List<DocumentRecord> pending = new ArrayList<DocumentRecord>();
        for (final DocumentRecord documentRecord : this.entries) {
            if (documentRecord.isRegistered(false)) {
                continue;
            }
            final DocumentWorkflow selector = this.selector;
            if (documentRecord.getStatus() != null) {
                if (documentRecord.getStatus() == DocumentStatus.PENDING && selector != null && selector.canAccess(documentRecord) && selector.isValidationMode()) {
                    pending.add(documentRecord);
                }
                continue;
            }
            ++newCount;
        }
        final FolderModel folderModel = EventBus.getInstance().getFolderModel();
        if (newCount > 0) {
            final SettingsRegistry menu = this.app.getMenu();
            menu.show(menu.createNotification(Messages.get(EntryTable.strings[27], newCount), Messages.get(EntryTable.strings[1], new Object[0]), Messages.get(EntryTable.strings[11], new Object[0]), actionEvent -> this.app.showDetails()));
        }
        if (!pending.isEmpty()) {
            final SettingsRegistry menu = this.app.getMenu();
            final ActionListener actionListener = actionEvent -> {
                for (final DocumentRecord documentRecord : pending) {
                    if (documentRecord.getStatus() == DocumentStatus.PENDING) {
                        folderModel.process(documentRecord, false);
                    }
                }
            };
            menu.show(menu.createNotification(Messages.get(EntryTable.strings[4], pending.size()), Messages.get(EntryTable.strings[47], new Object[0]), Messages.get(EntryTable.strings[20], new Object[0]), actionListener));
        }
    }
    
    public void reloadEntries(final boolean updateAll) {
        for (final DocumentRecord documentRecord : this.entries) {
            final ImportOptions options = documentRecord.getImportOptions(false);
            if (options != null && ItemUtils.find(options) == null) {
                final DetailedRow row = options.getRow();
                if (row != null) {
                    row.getAttributes().set(EntryTable.strings[39], (Object)documentRecord.getPath().toString());
                }
            }
        }
        if (updateAll) {
            this.updateAllEntries();
        }
        this.scanSubscriptionFiles();
        this.countStates(false);
    }
    
    public CompletableFuture<Boolean> updateAllEntries() {
        final List<CompletableFuture<Void>> list = new LinkedList<CompletableFuture<Void>>();
        final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
        for (int index = this.getEntryCount() - 1; index >= 0; --index) {
            final DocumentRecord entry = this.getEntry(index);
            if (this.rowSorter.convertRowIndexToView(index) > -1) {
                Log2.logger.debug(EntryTable.strings[15]);
                list.add(this.transition(entry, entry.getEntryState()).thenAccept(success -> {
                    if (!success) {
                        atomicBoolean.set(false);
                    }
                }));
            }
        }
        this.clearTable();
        return CompletableFuture.allOf(list.toArray(new CompletableFuture[0])).thenApply(ignored -> atomicBoolean.get());
    }
    
    public void exportReport() {
        for (int index = this.getEntryCount() - 1; index >= 0; --index) {
            if (this.getEntry(index).getEntryState() == EntryState.DELETED) {
                this.removeEntryAt(index);
            }
        }
        final CameraSolver solver = AppPrefs.getInstance().getCurrentSolver();
        final Path resolve = this.getAppPaths().getSolverDir(solver, false).resolve(EntryTable.strings[19]);
        this.writeReport(resolve, EntryTable.reportData);
        this.writeStrings(resolve, new String[] { "" });
    }
    
    private void writeStrings(@NonNull final Path path, @NonNull final String[] lines) {
    }
    
    private void writeReport(@NonNull final Path path, @NonNull final ReportData data) {
        final boolean strict = data.strict;
        final boolean enabled = data.enabled;
        final Path basePath = data.path;
        try (final PrintWriter printWriter = new PrintWriter(new FileWriter(path.toFile()))) {
            final String s = EntryTable.strings[32];
            printWriter.println(EntryTable.strings[2]);
            printWriter.println(EntryTable.strings[8] + s + this.getAppPaths().getVersion());
            printWriter.println(EntryTable.strings[14] + s + Calendar.getInstance().getTimeInMillis());
            printWriter.println(EntryTable.strings[35] + s + String.valueOf(basePath));
            printWriter.println(EntryTable.strings[29] + s + enabled);
            printWriter.println(EntryTable.strings[0] + s + strict);
            printWriter.println(EntryTable.strings[6]);
            printWriter.println(EntryTable.strings[44]);
            final int entryCount = this.getEntryCount();
            for (int i = 0; i < entryCount; ++i) {
                final DocumentRecord entry = this.getEntry(i);
                if (entry.getEntryState() != EntryState.DELETED) {
                    if (entry.getOrigin().getKind() == ItemKind.Subscriptions) {
                        printWriter.println(entry.toLine(s));
                    }
                }
            }
            printWriter.println(EntryTable.strings[3]);
            printWriter.println(EntryTable.strings[45]);
            for (final String line : data.caseFilters) {
                printWriter.println(line);
            }
            printWriter.println(EntryTable.strings[21]);
        }
        catch (IOException ex) {
            Log2.logger.error(EntryTable.strings[12] + Log2.describe(ex));
        }
    }
    
    public void hideColumn(final int n) {
        if (this.tableModel == null) {
            return;
        }
        this.table.getColumnModel().getColumn(n).setPreferredWidth(0);
        this.table.getColumnModel().getColumn(n).setMinWidth(0);
        this.table.getColumnModel().getColumn(n).setMaxWidth(0);
    }
    
    public void clearTable() {
        if (this.tableModel == null) {
            return;
        }
        this.tableModel.refresh();
    }
    
    public void addEntry(final DocumentRecord documentRecord) {
        Log2.logger.info(EntryTable.strings[25], documentRecord.getName(), documentRecord.getDate(false), documentRecord.getPath());
        final int size = this.entries.size();
        boolean replaced = false;
        int row = size;
        final DocumentRecord byPath = this.findByPath(documentRecord.getPath());
        if (byPath != null) {
            documentRecord.setState(EntryState.OUTDATED);
            row = this.entries.indexOf(byPath);
            this.entries.remove(byPath);
            replaced = true;
        }
        if (documentRecord.isValid()) {
            this.entries.add(documentRecord);
            if (!replaced) {
                this.tableModel.fireTableRowsInserted(size, size);
                return;
            }
            this.tableModel.fireTableRowsUpdated(row, row);
        }
    }
    
    @Nullable
    public DocumentRecord findByPath(@Nullable final Path path) {
        if (path == null) {
            return null;
        }
        for (final DocumentRecord documentRecord : this.entries) {
            if (documentRecord.getPath().equals(path)) {
                return documentRecord;
            }
        }
        return null;
    }
    
    @Deprecated
    public DocumentRecord findByPathString(final String s) {
        return this.findByPath(Paths.get(s, new String[0]).toAbsolutePath());
    }
    
    public DocumentRecord getEntry(final int index) {
        return this.entries.get(index);
    }
    
    public int getEntryCount() {
        return this.entries.size();
    }
    
    public void clearEntries() {
        final int size = this.entries.size();
        this.entries.clear();
        this.tableModel.fireTableRowsDeleted(0, size);
    }
    
    public void applyFilters(final String origin, final String name, final boolean rawNamePattern, final boolean applyCaseFilters) {
        final List<RowFilter<EntryTableModel, Object>> list = new ArrayList<RowFilter<EntryTableModel, Object>>(3);
        RowFilter<EntryTableModel, Object> originFilter = null;
        RowFilter<EntryTableModel, Object> nameFilter = null;
        if (!origin.isEmpty()) {
            final String pattern;
            if (!rawNamePattern) {
                pattern = origin;
            }
            else {
                pattern = EntryTable.strings[30] + origin + EntryTable.strings[33] + origin + EntryTable.strings[10];
            }
            // the origin column is matched without regard to case
            originFilter = RowFilter.regexFilter("(?i)" + Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).toString(), ImportColumn.originColumn.index());
        }
        if (!name.isEmpty()) {
            final String pattern;
            if (rawNamePattern) {
                pattern = name;
            }
            else {
                pattern = EntryTable.strings[36] + name + EntryTable.strings[42];
            }
            nameFilter = RowFilter.regexFilter(pattern, ImportColumn.nameColumn.index());
        }
        if (originFilter != null) {
            list.add(originFilter);
        }
        if (nameFilter != null) {
            list.add(nameFilter);
        }
        list.add(this.hiddenFilter);
        final RowFilter<EntryTableModel, Object> andFilter = RowFilter.andFilter(list);
        this.rowSorter.setRowFilter(andFilter);
        if (applyCaseFilters) {
            final List<String> caseFilters = EntryTable.reportData.caseFilters;
            final List<RowFilter<EntryTableModel, Object>> caseRowFilters = new ArrayList<RowFilter<EntryTableModel, Object>>(caseFilters.size());
            if (!caseFilters.isEmpty()) {
                for (final String caseFilter : caseFilters) {
                    RowFilter<EntryTableModel, Object> filter;
                    if (EntryTable.strings[40].equals(caseFilter)) {
                        filter = new CaseRowFilter(this);
                    }
                    else {
                        filter = RowFilter.regexFilter(caseFilter, ImportColumn.originColumn.index());
                    }
                    if (filter != null) {
                        caseRowFilters.add(filter);
                    }
                }
            }
            final RowFilter<EntryTableModel, Object> orFilter = RowFilter.orFilter(caseRowFilters);
            final List<RowFilter<EntryTableModel, Object>> allFilters = new ArrayList<RowFilter<EntryTableModel, Object>>(caseFilters.size());
            if (andFilter != null) {
                allFilters.add(andFilter);
            }
            if (orFilter != null) {
                allFilters.add(orFilter);
            }
            this.rowSorter.setRowFilter(RowFilter.andFilter(allFilters));
        }
    }
    
    public void refreshHiddenFlags() {
        for (int i = 0; i < this.entries.size(); ++i) {
            this.entries.get(i).setHidden(this.rowSorter.convertRowIndexToView(i) == -1);
        }
    }
    
    public void removeEntryAt(final int index) {
        if (index < this.entries.size()) {
            this.entries.remove(index);
            this.tableModel.fireTableRowsDeleted(index, index);
        }
    }
    
    public void removeEntry(final DocumentRecord documentRecord) {
        if (this.entries.contains(documentRecord)) {
            this.removeEntryAt(this.entries.indexOf(documentRecord));
        }
    }
    
    @Counted
    public int[] countStates(final boolean updateSelection) {
        final int[] array = new int[EntryState.values().length];
        for (final DocumentRecord documentRecord : this.entries) {
            if (documentRecord.isExcluded()) {
                continue;
            }
            final EntryState entryState = documentRecord.getEntryState();
            ++array[entryState.getIndex()];
            if (!updateSelection) {
                continue;
            }
            switch (entryState) {
                case NEW:
                case OUTDATED: {
                    documentRecord.setSelected(true);
                    break;
                }
                case UNDEFINED:
                case UP_TO_DATE:
                case DELETED:
                case ERROR: {
                    documentRecord.setSelected(false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return array;
    }
    
    @NonNull
    public static List<DocumentRecord> loadEntries(@NonNull final File file, @Nullable final CameraSolver solver) {
        final List<DocumentRecord> list = new ArrayList<DocumentRecord>();
        if (!file.exists()) {
            return list;
        }
        final String marker = EntryTable.strings[17];
        try (final BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line = "";
            while (line != null) {
                final String key = line.split(EntryTable.strings[32])[0];
                if (key.equals(EntryTable.strings[31])) {
                    // case filter section, up to its closing line
                    final List<String> caseFilters = new ArrayList<String>();
                    while ((line = bufferedReader.readLine()) != null && !line.equals(EntryTable.strings[24])) {
                        caseFilters.add(line);
                    }
                    EntryTable.reportData.caseFilters = caseFilters;
                }
                else if (key.equals(EntryTable.strings[28])) {
                    // entry section, one record per line
                    while ((line = bufferedReader.readLine()) != null && !line.equals(EntryTable.strings[7])) {
                        final DocumentRecord documentRecord = DocumentRecord.parse(line, solver);
                        if (documentRecord != null) {
                            list.add(documentRecord);
                        }
                    }
                    line = bufferedReader.readLine();
                }
                else if (key.equals(EntryTable.strings[13])) {
                    // skips lines until the one following the line keyed strings[23]
                    String previousKey = key;
                    while ((line = bufferedReader.readLine()) != null && !previousKey.equals(EntryTable.strings[23])) {
                        previousKey = line.split(EntryTable.strings[32])[0];
                    }
                }
                else {
                    line = bufferedReader.readLine();
                }
            }
        }
        catch (Exception ex) {
            Log2.logger.error(EntryTable.strings[18] + Log2.describe(ex));
        }
        return list;
    }
    
    public List<WeakReference<EntryListener>> getRefs(final DocumentRecord documentRecord) {
        return this.refsByEntry.get(documentRecord);
    }
    
    public void addRef(final DocumentRecord key, final EntryListener entryListener) {
        List<WeakReference<EntryListener>> value;
        if ((value = this.refsByEntry.get(key)) == null) {
            value = new ArrayList<WeakReference<EntryListener>>();
            this.refsByEntry.put(key, value);
        }
        value.add(new WeakReference<EntryListener>(entryListener));
    }
    
    public void refreshRefs(final DocumentRecord documentRecord) {
        if (this.getRefs(documentRecord) == null) {
            return;
        }
        for (final WeakReference<EntryListener> reference : this.getRefs(documentRecord)) {
            final EntryListener entryListener = reference.get();
            if (entryListener != null) {
                EventBus.getInstance().getMenu().update(entryListener, true);
            }
        }
    }
    
    public void logEntries() {
        System.out.println(EntryTable.strings[38]);
        for (final DocumentRecord documentRecord : this.entries) {
            final String path = String.valueOf(documentRecord.getPath());
            final String status = String.valueOf(documentRecord.getStatus());
            final String entryState = String.valueOf(documentRecord.getEntryState());
            final long timestamp = documentRecord.getTimestamp();
            Log2.logger.debug(path + EntryTable.strings[9] + status + EntryTable.strings[26] + entryState + EntryTable.strings[26] + timestamp);
        }
    }
    
    @Nullable
    DocumentRecord registerPath(@NonNull final Path path, @Nullable ItemKind detectOrigin) {
        final DocumentRecord byPath = this.findByPath(path);
        if (!path.toFile().exists()) {
            if (byPath != null) {
                byPath.setState(EntryState.DELETED);
            }
            return byPath;
        }
        if (detectOrigin == null) {
            detectOrigin = this.detectOrigin(path);
        }
        final DocumentRecord created = DocumentRecord.create(path, detectOrigin);
        if (byPath == null) {
            created.setState(EntryState.NEW);
            created.setSolver(AppPrefs.getInstance().getCurrentSolver());
            return created;
        }
        if (byPath.isRegistered(false)) {
            this.mergeEntry(created, byPath);
            return byPath;
        }
        byPath.copyFrom(created);
        byPath.setState(EntryState.NEW);
        return byPath;
    }
    
    @NonNull
    private ItemKind detectOrigin(@Nullable final Path path) {
        if (path == null) {
            return ItemKind.NULL;
        }
        if (this.isInSubscriptionDir(path)) {
            return ItemKind.Subscriptions;
        }
        if (this.isInAutoloadDir(path)) {
            return ItemKind.AutoloadFiles;
        }
        return ItemKind.NULL;
    }
    
    private boolean isInSubscriptionDir(final Path path) {
        if (path.startsWith(AppPaths.getInstance().getSubscriptionDir())) {
            Log2.logger.info(EntryTable.strings[16], path);
            return true;
        }
        return false;
    }
    
    private boolean isInAutoloadDir(final Path path) {
        final AppPrefs prefs = AppPrefs.getInstance();
        if (prefs == null) {
            return false;
        }
        for (final CameraSolver solver : prefs.getSolvers()) {
            for (final Path directory : solver.getAutoload().getDirectories()) {
                if (path.startsWith(directory)) {
                    Log2.logger.info(EntryTable.strings[46], path);
                    return true;
                }
            }
        }
        return false;
    }
    
    public void mergeEntry(final DocumentRecord documentRecord, final DocumentRecord documentRecord2) {
        final Date date = documentRecord.getDate(false);
        final Date date2 = documentRecord2.getDate(false);
        final boolean sameStatus = documentRecord2.getStatus() == documentRecord.getStatus();
        final int compareTo = date.compareTo(date2);
        if (compareTo == 0 && documentRecord.getStatus() != null && sameStatus) {
            documentRecord2.setState(EntryState.UP_TO_DATE);
            return;
        }
        if (compareTo > 0 || (documentRecord.getStatus() != null && !sameStatus)) {
            documentRecord2.copyFrom(documentRecord);
            documentRecord2.setState(EntryState.OUTDATED);
            return;
        }
        documentRecord2.setState(EntryState.UP_TO_DATE);
    }
    
    void scanSubscriptionFiles() {
        final Directory subscriptions = AppPaths.SUBSCRIPTIONS;
        final Path subscriptionDir = AppPaths.getInstance().getSubscriptionDir();
        if (subscriptionDir == null || !subscriptionDir.toFile().exists()) {
            return;
        }
        final String name = subscriptions.getLabel();
        final DirectoryWalker visitor = new DirectoryWalker(EntryTable.strings[22] + name);
        try {
            Files.walkFileTree(subscriptionDir, visitor);
        }
        catch (IOException ex) {
            Log2.logger.error(Log2.describe(ex));
        }
        for (final String s : visitor.matches) {
            this.registerPath(Paths.get(s, new String[0]), ItemKind.Subscriptions);
        }
    }
    
    @Nullable
    public DocumentRecord findBySubscription(@Nullable final DetailedRow detailedRow) {
        if (detailedRow == null) {
            return null;
        }
        for (final DocumentRecord documentRecord : this.entries) {
            if (documentRecord.toRow(true) == detailedRow) {
                return documentRecord;
            }
        }
        return null;
    }
    
    @NonNull
    public List<DocumentRecord> filterEntries(@Nullable final CameraSolver cameraSolver, final boolean excludeRegistered, final boolean activeOnly) {
        final List<DocumentRecord> list = new ArrayList<DocumentRecord>();
        for (final DocumentRecord documentRecord : this.entries) {
            if (documentRecord.isRemoved() || documentRecord.getSolver() != cameraSolver || (activeOnly && !documentRecord.isActive()) || (excludeRegistered && documentRecord.isRegistered(true))) {
                continue;
            }
            list.add(documentRecord);
        }
        return list;
    }
    
    public boolean applyAction(final DocumentRecord documentRecord, final UserAction userAction) {
        if (!EntryTable.canApply(documentRecord, userAction)) {
            return false;
        }
        switch (userAction) {
            case SUBSCRIBE:
            case UPDATE: {
                documentRecord.setSelected(true);
                documentRecord.setIgnored(false);
                if (!documentRecord.isTracked()) {
                    documentRecord.setState(EntryState.NEW);
                }
                this.transition(documentRecord, EntryState.NEW);
                return true;
            }
            case IGNORE: {
                documentRecord.setIgnored(true);
                documentRecord.setSelected(false);
                ItemUtils.unregister(documentRecord, documentRecord.getPath(), true);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public static boolean canApply(final DocumentRecord documentRecord, final UserAction userAction) {
        final OriginInfo origin = documentRecord.getOrigin();
        if (origin == null) {
            return false;
        }
        final ItemKind kind = origin.getKind();
        if (kind == ItemKind.AutoloadFiles) {
            if (userAction == UserAction.IGNORE && documentRecord.getEntryState() != EntryState.DELETED) {
                return false;
            }
        }
        return true;
    }
    
    public CompletableFuture<Boolean> transition(final DocumentRecord documentRecord, final EntryState entryState) {
        boolean releaseFile = false;
        boolean download = false;
        boolean remove = false;
        switch (entryState) {
            case NEW:
            case OUTDATED: {
                releaseFile = true;
                download = true;
                break;
            }
            case DELETED: {
                releaseFile = true;
                remove = true;
                break;
            }
            default: {
                Log2.logger.debug(EntryTable.strings[43] + String.valueOf(entryState));
                break;
            }
        }
        if (documentRecord.isRemoved()) {
            releaseFile = true;
        }
        if (releaseFile) {
            ItemUtils.unregister(documentRecord, documentRecord.getPath(), true);
        }
        if (remove) {
            this.removeEntry(documentRecord);
            return CompletableFuture.completedFuture(true);
        }
        if (download) {
            documentRecord.refresh();
            final Date date = documentRecord.getDate(false);
            if (date != null && !CollectionUtil.equalDates(date, new Date(0L))) {
                return ItemUtils.download(ItemUtils.getSource(documentRecord), documentRecord, this.app);
            }
            Log2.logger.warn(EntryTable.strings[5], documentRecord.getPath());
            return CompletableFuture.completedFuture(false);
        }
        return CompletableFuture.completedFuture(false);
    }
    
    public void markOutdated(@Nullable final DetailedRow detailedRow, @NonNull final Scope scope) {
        final DocumentRecord bySubscription = this.findBySubscription(detailedRow);
        if (bySubscription == null) {
            return;
        }
        bySubscription.setState(EntryState.OUTDATED);
        if (!"".equals(detailedRow.getLabel())) {
            detailedRow.apply(scope, true);
        }
        detailedRow.setValue((Column)Toggle.SHARE, (Object)null);
    }
    
    public void forEachEntry(@NonNull final Consumer<DocumentRecord> consumer) {
        for (final DocumentRecord documentRecord : this.entries) {
            consumer.accept(documentRecord);
        }
    }
    
    public static void setMode(final int mode) {
        EntryTable.mode = mode;
    }
    
    public static int getMode() {
        return EntryTable.mode;
    }
    
    public static int getLimit() {
        if (getMode() != 0) {
            return 0;
        }
        return 21;
    }
    
    // Reverses the XOR encoding of one segment of the string table.
    private static String decode(final String part, final int key) {
        final char[] chars = part.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0: {
                    mask = 12;
                    break;
                }
                case 1: {
                    mask = 127;
                    break;
                }
                case 2: {
                    mask = 9;
                    break;
                }
                case 3: {
                    mask = 13;
                    break;
                }
                case 4: {
                    mask = 86;
                    break;
                }
                case 5: {
                    mask = 107;
                    break;
                }
                default: {
                    mask = 99;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    static {
        final String[] decoded = new String[48];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\u000b';
        setMode(0);
        // each segment after the first is preceded by its length
        int pos = -1;
        while (true) {
            final String part = blob.substring(++pos, pos + segmentLength);
            decoded[count++] = decode(part, 112);
            if ((pos += segmentLength) >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(pos);
        }
        blob = "";
        blobLength = "".length();
        segmentLength = '\u001a';
        pos = -1;
        while (true) {
            final String part = blob.substring(++pos, pos + segmentLength);
            decoded[count++] = decode(part, 80);
            if ((pos += segmentLength) >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(pos);
        }
        strings = decoded;
        label = EntryTable.strings[37];
        resourceLocator = new ResourceLocator();
        reportData = new ReportData();
    }
}
