/*
 * Builds a modal import-settings dialog around the host's entry table. It has a read-only path
 * row, filter controls (name text with exact or regex matching, auto-update, replace and keep
 * existing options) and the table with a summary label and a collapse toggle. Every filter control
 * leads into applyFilter, which passes the current choices to the table model, refreshes hidden
 * flags and rewrites the summary; the updating flag makes calls that arrive during a run return at
 * once. The constructor registers the dialog with the host and dispose unregisters it, so between
 * those calls host path refreshes reapply filters and clear the table. Escape runs confirm, which
 * exports the table's report before closing.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * As a PathListener it receives onRefresh from the host; as a KeyHandler it reports every key as
 * handled.
 */
public class ImportSettingsDialog extends JDialog implements PathListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;

    /**
     * Source of the owner frame, the config and the entry table; every table and config call in
     * this class goes through it at call time rather than through a cached reference.
     */
    @NonNull
    public final AppContext2 host;

    private JPanel pathPanel;
    private JPanel optionsPanel;
    /**
     * Never assigned in this class, so toggleCollapse null-checks it before showing or hiding it.
     */
    private JPanel extraPanel;

    private JTextField pathField;
    private JLabel pathLabel;
    private JCheckBox replaceExisting, keepExisting, filterByName;
    private JLabel summaryLabel;
    private JTextField nameFilter;
    private JRadioButton exactMatch;
    private JRadioButton regexMatch;
    private JToggleButton collapseToggle;
    private JCheckBox autoUpdate;

    /**
     * Re-entrancy guard: applyFilter returns immediately while it is true, and applyFilter and
     * loadPathFile set it for their whole run, so filter runs triggered during a run or during
     * path loading are skipped.
     */
    boolean updating = false;

    public ImportSettingsDialog(@NonNull AppContext2 host) {
        super(host.getFrame(), Messages.get(strings[46]), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.host = Objects.requireNonNull(host);
        // Registration here is undone only in dispose; until then the host holds this dialog and
        // delivers refresh events to it.
        this.host.addListener(this);

        this.addWindowListener(new WindowEventHandler(this));
        this.addComponentListener(new ComponentEventHandler(this));

        // Any exception while building the UI or loading the path is logged rather than thrown, so
        // the dialog is still positioned and returned, possibly with only part of its components.
        try {
            // Dialog setup
            this.addWindowListener(new WindowLifecycleHandler(this));

            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape is bound to confirm, not to a plain close, so it exports the report and
            // disposes; 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so the key works wherever focus is
            // inside the dialog.
            this.rootPane.registerKeyboardAction(e -> this.confirm(), stroke, 2);

            this.setSize(883, 486);
            JPanel contentPane = new JPanel();
            ButtonGroup buttonGroup = new ButtonGroup();

            getContentPane().setLayout(new MigLayout(strings[63], strings[6], strings[22]));
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPane, strings[2]);
            contentPane.setLayout(new MigLayout(strings[47], strings[22], strings[12]));


            // ##### PATH PANEL ##### //

            pathPanel = new JPanel();
            contentPane.add(pathPanel, strings[50]);
            pathPanel.setLayout(new MigLayout("", strings[7], strings[33]));

            pathLabel = new JLabel("");
            pathLabel.setIcon(IconLoader.load(strings[17], strings[24], 12));
            pathPanel.add(pathLabel, strings[64]);

            pathField = new JTextField();
            // The path is never typed by the user; only updatePath writes this field, from the
            // config's import path.
            pathField.setEnabled(false);
            pathField.setEditable(false);
            pathPanel.add(pathField, strings[18]);

            JButton pathButton = new JButton("");
            // The button does not pick a path itself; it opens the host's dialog set in mode 1.
            pathButton.addActionListener(e -> host.getContext().getDialogs().withMode(1).open());
            pathButton.setIcon(IconLoader.load(strings[8], strings[34], 12));
            pathPanel.add(pathButton, strings[35]);


            // ##### SEARCH OR FILTER ##### //

            optionsPanel = new JPanel();
            contentPane.add(optionsPanel, strings[5]);
            optionsPanel.setLayout(new MigLayout(strings[47], strings[65], strings[32]));

            JPanel filterPanel = new JPanel();
            filterPanel.setLayout(new MigLayout(strings[41], strings[16], strings[60]));
            filterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            optionsPanel.add(filterPanel, strings[53]);

            autoUpdate = new JCheckBox(Messages.get(strings[23]), true);
            filterPanel.add(autoUpdate, strings[62]);
            // The checkbox both reruns the filter and supplies the last argument of every
            // applyFilters call.
            autoUpdate.addActionListener(e -> this.applyFilter());

            JButton reportButton = new JButton(Messages.get(strings[51]));
            reportButton.addActionListener(e -> {
                FolderPickerDialog nl = new FolderPickerDialog();
                nl.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                nl.setLocationRelativeTo(ImportSettingsDialog.this);
                // The callback reapplies filters after the picker reports back, but only while
                // auto-update is selected.
                nl.addCallback(() -> {
                    if (autoUpdate.isSelected()) applyFilter();
                });
                nl.setVisible(true);
            });
            filterPanel.add(reportButton, strings[37]);

            filterByName = new JCheckBox(Messages.get(strings[3]));
            filterByName.setToolTipText(Messages.get(strings[0]));
            filterPanel.add(filterByName, strings[31]);
            // Enables the name text field and both match-mode buttons only while name filtering is
            // on, then refilters.
            filterByName.addActionListener(e -> {
                nameFilter.setEnabled(filterByName.isSelected());
                exactMatch.setEnabled(filterByName.isSelected());
                regexMatch.setEnabled(filterByName.isSelected());
                applyFilter();
            });

            nameFilter = new JTextField();
            nameFilter.setHorizontalAlignment(SwingConstants.LEFT);
            nameFilter.setEnabled(false);
            nameFilter.getDocument().addDocumentListener(new FilterDocumentListener(this));

            exactMatch = new JRadioButton(Messages.get(strings[43]));
            exactMatch.setToolTipText(Messages.get(strings[57]));
            // Exact match is the default; adding both buttons to buttonGroup makes the two modes
            // mutually exclusive.
            exactMatch.setSelected(true);
            exactMatch.addActionListener(e -> this.applyFilter());
            buttonGroup.add(exactMatch);
            filterPanel.add(exactMatch, strings[20]);

            regexMatch = new JRadioButton(Messages.get(strings[30]));
            regexMatch.setToolTipText(Messages.get(strings[21]));
            regexMatch.addActionListener(e -> this.applyFilter());
            buttonGroup.add(regexMatch);
            filterPanel.add(regexMatch, strings[29]);

            filterPanel.add(nameFilter, strings[9]);

            summaryLabel = new JLabel(Messages.get(strings[11]));

            replaceExisting = new JCheckBox(Messages.get(strings[42]));
            replaceExisting.setToolTipText(Messages.get(strings[26]));
            optionsPanel.add(replaceExisting, strings[36]);
            replaceExisting.addActionListener(e -> this.applyFilter());
            // Defaults are replace off and keep on; with these, the first applyFilter disables the
            // keep checkbox and leaves replace enabled.
            replaceExisting.setSelected(false);

            keepExisting = new JCheckBox(Messages.get(strings[54]));
            keepExisting.setToolTipText(Messages.get(strings[55]));
            optionsPanel.add(keepExisting, strings[66]);
            keepExisting.addActionListener(e -> this.applyFilter());
            keepExisting.setSelected(true);

            // ##### EXTRA PANE ##### //

            JPanel entriesPanel = new JPanel();
            entriesPanel.setBounds(0, 115, 584, 326);
            contentPane.add(entriesPanel, strings[14]);
            entriesPanel.setLayout(new MigLayout(strings[47], strings[22], strings[15]));

            JPanel extraPanelSelection = new JPanel();
            extraPanelSelection.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            entriesPanel.add(extraPanelSelection, strings[4]);
            extraPanelSelection.setLayout(new MigLayout(strings[47], strings[48], strings[22]));

            JButton backButton = new JButton("");
            backButton.setIcon(IconLoader.load(strings[8], strings[27], 16));
            backButton.addActionListener(e -> clearSelection(false));
            backButton.setToolTipText(strings[49]);

            extraPanelSelection.add(backButton, strings[52]);
            extraPanelSelection.add(summaryLabel, strings[10]);

            JScrollPane scrollPane = new JScrollPane();
            entriesPanel.add(scrollPane, strings[52]);

            // The table model and its JTable belong to the host; this dialog only places the table
            // in its scroll pane and adjusts columns.
            EntryTable tableModel = getTableModel();
            JTable table = tableModel.table;

            scrollPane.setViewportView(table);
            // set column defaults
            tableModel.hideColumn(ImportColumn.idColumn.index());
            tableModel.hideColumn(ImportColumn.chargeColumn.index());
            tableModel.hideColumn(ImportColumn.projectNameColumn.index());
            tableModel.hideColumn(ImportColumn.projectIdColumn.index());
            tableModel.hideColumn(ImportColumn.originUserColumn.index());
            tableModel.hideColumn(ImportColumn.importedIdColumn.index());
            tableModel.hideColumn(ImportColumn.filteredColumn.index());
            tableModel.hideColumn(ImportColumn.ignoredColumn.index());
            table.getColumnModel().getColumn(ImportColumn.selectionColumn.index()).setMaxWidth(25);
            table.getColumnModel().getColumn(ImportColumn.stateColumn.index()).setPreferredWidth(90);
            table.getColumnModel().getColumn(ImportColumn.fileNameColumn.index()).setPreferredWidth(130);
            table.getColumnModel().getColumn(ImportColumn.nameColumn.index()).setPreferredWidth(130);
            table.getColumnModel().getColumn(ImportColumn.originColumn.index()).setPreferredWidth(100);
            table.getColumnModel().getColumn(ImportColumn.dateColumn.index()).setPreferredWidth(120);
            // With a row sorter, view row order can differ from model order once the user sorts,
            // so view and model indices must be converted.
            table.setAutoCreateRowSorter(true);

            JPanel extraPanelSidebar = new JPanel();
            entriesPanel.add(extraPanelSidebar, strings[61]);
            extraPanelSidebar.setLayout(new MigLayout(strings[47], strings[25], strings[22]));

            collapseToggle = new JToggleButton("");
            collapseToggle.setIcon(IconLoader.load(strings[8], strings[44], 16));
            collapseToggle.setSelectedIcon(IconLoader.load(strings[8], strings[13], 16));
            collapseToggle.setFocusPainted(false);
            collapseToggle.addActionListener(e -> this.toggleCollapse());

            extraPanelSidebar.add(collapseToggle, strings[52]);

            // Brings the three name-filter controls in line with the checkbox, which starts
            // unchecked, so they start disabled.
            nameFilter.setEnabled(filterByName.isSelected());
            exactMatch.setEnabled(filterByName.isSelected());
            regexMatch.setEnabled(filterByName.isSelected());

            // View update
            loadPathFile();
            updateSummary();
            applyFilter();
        } catch (Exception e) {
            Log2.logger.error(Log2.format(e));
        }

        setLocationRelativeTo(host.getFrame());
    }

    public Session2 getConfig() {
        return host.getContext().getConfig();
    }

    public final EntryTable getTableModel() {
        return host.getEntryTable();
    }

    @Override
    public void doLayout() {
        // The table is revalidated before the dialog lays itself out, so its size is recomputed in
        // the same layout pass.
        getTableModel().table.revalidate();
        super.doLayout();
    }

    /**
     * Collapsing hides the path, options and extra panels and shrinks the height by the path panel
     * height plus twice the options panel height (for example 40 + 2 × 100 = 240 pixels). When
     * collapsed and EntryTable.getLimit() is nonzero it returns there. Otherwise, including when
     * it is zero, control reaches the expand branch, which shows the panels and grows the height
     * by the same sum.
     */
    private void toggleCollapse() {
        int limit = EntryTable.getLimit();

        boolean collapsed = collapseToggle.isSelected();

        if (collapsed) {
            pathPanel.setVisible(false);
            optionsPanel.setVisible(false);
            if (extraPanel != null) extraPanel.setVisible(false);
            setSize(getWidth(), getHeight() - (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
            if (limit != 0) return;
        }
        pathPanel.setVisible(true);
        optionsPanel.setVisible(true);
        if (extraPanel != null) extraPanel.setVisible(true);
        setSize(getWidth(), getHeight() + (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
    }

    // ### IMPORT LOGIC ### //

    /**
     * Apply filters to table model.
     */
    final void applyFilter() {
        int limit = EntryTable.getLimit();

        // The return happens before updating is set, so a nested call leaves the outer run's flag
        // untouched.
        if (updating) return;

        updating = true;

        String importPath = "";

        // restrict to the base path unless both options are selected
        if (!replaceExisting.isSelected() || !keepExisting.isSelected()) {
            importPath = getConfig().getIgnorePath();
        }

        // These two rules keep at least one option selected: from the defaults (replace off, keep
        // on) keep is locked. Checking replace unlocks keep. Unchecking keep then locks replace
        // until keep is checked again, so the state with both off cannot be reached by clicking.
        keepExisting.setEnabled(replaceExisting.isSelected() || !keepExisting.isSelected());
        replaceExisting.setEnabled(!replaceExisting.isSelected() || keepExisting.isSelected());

        EntryTable tableModel = getTableModel();

        String nameText = "";

        // Name text is used only when filtering is on and the text is non-empty, with exactMatch
        // as the third argument; when the limit is zero a second call follows with the keep option
        // in that position.
        if (filterByName.isSelected() && !nameFilter.getText().isEmpty()) {
            nameText = nameFilter.getText();
            tableModel.applyFilters(importPath, nameText, exactMatch.isSelected(), autoUpdate.isSelected());
            if (limit == 0) tableModel.applyFilters(importPath, nameText, keepExisting.isSelected(), autoUpdate.isSelected());
        }
        else {
            // Without a name filter, the keep option is passed in the third position.
            tableModel.applyFilters(importPath, nameText, keepExisting.isSelected(), autoUpdate.isSelected());
        }
        // Hidden flags and the summary are refreshed after filtering so both reflect the new
        // filter state before the guard is released.
        tableModel.refreshHiddenFlags();
        updateSummary();
        updating = false;
    }

    /**
     * Update summary label.
     */
    private void updateSummary() {
        // Counts come from the model per entry state and are picked out by each state's index; the
        // argument is the shared report's active flag set by updatePath.
        int[] table = getTableModel().countStates(EntryTable.reportData.active);
        int flag = EntryTable.getMode();
        int countNew = table[EntryState.NEW.getIndex()];
        int countOutdated = table[EntryState.OUTDATED.getIndex()];
        int countDeleted = table[EntryState.DELETED.getIndex()];

        // With no new, outdated or deleted entries a fixed message is shown; when
        // EntryTable.getMode() is zero the method stops there.
        if (countNew + countOutdated + countDeleted == 0) {
            summaryLabel.setText(Messages.get(strings[1]));
            if (flag == 0) return;
        }

        String newLabel = "", outdatedLabel = "", deletedLabel = "";

        if (countNew > 0) {
            // Each count gets a singular or plural suffix chosen by count > 1, and empty parts are
            // skipped; for 3 new and 1 deleted, the text is "3" plus the plural new suffix and "1"
            // plus the singular deleted suffix, then its last two characters are cut.
            newLabel = countNew > 1 ? countNew + Localizer.get(strings[28]) : countNew + Localizer.get(strings[45]);
        }
        if (countOutdated > 0) {
            outdatedLabel = countOutdated > 1 ? countOutdated + Localizer.get(strings[39]) : countOutdated + Localizer.get(strings[59]);
        }
        if (countDeleted > 0) {
            deletedLabel = countDeleted > 1 ? countDeleted + Localizer.get(strings[40]) : countDeleted + Localizer.get(strings[56]);
        }

        String text = newLabel + outdatedLabel + deletedLabel;
        text = text.substring(0, text.length() - 2);
        summaryLabel.setText(text);
    }

    private void clearSelection(boolean all) {
        // The back button calls this with false; the reload itself is done by the table model.
        getTableModel().reloadEntries(all);
    }

    /**
     * Read path file and load in model.
     */
    final void loadPathFile() {
        int flag = EntryTable.getMode();
        // Set for the whole load so that filter runs triggered while the path is applied return
        // early.
        updating = true;

        File file = getConfig().getImportPath().toFile();

        // An existing file publishes the path; with mode zero the method returns there. In every
        // other case, including an existing file with a nonzero mode, the warning below is logged.
        if (file.exists()) {
            updatePath();
            if (flag == 0) {
                updating = false;
                return;
            }
        }
        Log2.logger.warn(strings[38] + getConfig().getImportPath());
        updating = false;
    }

    private void updatePath() {
        Path path = getConfig().getImportPath();
        // Writes the path into the shared static report data and marks it active. skipExisting is
        // set only here, as the inverse of the replace checkbox at the time of the call; later
        // toggles of that checkbox do not update it in this class.
        EntryTable.reportData.path = path;
        pathField.setText(path.toString());
        pathField.setToolTipText(path.toString());
        Log2.logger.info(strings[19] + getConfig().getImportPath());
        EntryTable.reportData.active = true;
        EntryTable.reportData.skipExisting = !replaceExisting.isSelected();
    }

    public void confirm() {
        // The report is exported before dispose so the table model is still reachable through the
        // host listener setup.
        getTableModel().exportReport();
        this.dispose();
    }

    public CompletableFuture<Boolean> startImport() {
        Log2.logger.error(strings[58]);
        // The returned future comes straight from the table's updateAllEntries, so callers learn
        // of completion asynchronously; the log line is written at error level before the update
        // starts.
        return host.getEntryTable().updateAllEntries();
    }

    @Override
    public void dispose() {
        // Unregisters from the host first so no refresh event reaches a disposed dialog.
        this.host.removeListener(this);
        super.dispose();
    }

    @Override
    public void onRefresh(PathEvent event) {
        // Filters are reapplied before the table is cleared, in that order.
        applyFilter();
        getTableModel().clearTable();
    }

    /**
     * Imports each of the given rows through the importer.
     */
    @Deprecated
    public void importEntries(List<DetailedRow> rows) {
        int limit = EntryTable.getLimit();
        Iterator<DetailedRow> iterator = rows.iterator();
        // checkNext starts as limit != 0 and becomes true after the first row, so with a zero
        // limit the first row is taken without a hasNext check and the list then needs at least
        // one row.
        boolean checkNext = limit != 0;
        while (true) {
            if (checkNext && !iterator.hasNext()) return;
            // Each row is passed to the importer together with this dialog, the config and the
            // host.
            Importer.importEntry(this, iterator.next(), this.getConfig(), this.host);
            checkNext = true;
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Returns true for every key without acting on it.
        return true;
    }

    public static void show(AppContext2 host) {
        // The dialog is modal, so setVisible blocks the caller until the dialog is disposed.
        new ImportSettingsDialog(host).setVisible(true);
    }

    /**
     * Table of 67 entries, looked up by position throughout the class for message keys, layout
     * constraints, icon names and log prefixes.
     */
    private static final String[] strings;

    static {
        // Each packed block is split into segments. The first length comes from the constant set
        // before each loop, and each later length is the character right after the previous
        // segment, which is then skipped. Entries are appended in order, first block then second,
        // so each index is purely positional.
        String[] decoded = new String[67];
        int count = 0;

        // first packed block, each segment prefixed by its length
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '2';
        int position = -1;
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            decoded[count++] = decode(segment, 127);
            if ((position += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(position);
        }

        // second packed block
        packed = "";
        packedLength = "".length();
        segmentLength = '\u001c';
        position = -1;
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            decoded[count++] = decode(segment, 6);
            if ((position += segmentLength) >= packedLength) break;
            segmentLength = packed.charAt(position);
        }

        strings = decoded;
    }

    /**
     * Each character is XORed with mask ^ key, where the key cycles through seven fixed values by
     * position modulo 7. The do-while handles the first character before checking the length, and
     * results are interned, so equal entries share one instance.
     */
    private static String decode(String segment, int mask) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 63;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 90;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
