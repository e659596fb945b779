/*
 * Runs a Swing import dialog: the user picks files through the inherited chooser, sets source
 * units, a format item and several check-box options, then each chosen path becomes an ImportEntry
 * that an ImportWorker processes behind a modal progress Guard. Control runs from open or display
 * to showDialog, then chooseFiles, then buildUi and refreshState. The import button then calls
 * startImport, which calls createEntry for each path and starts the worker. The worker calls back
 * into onWorkerDone, which hides the progress dialog and calls reportSummary. The constructor
 * registers the dialog with the application, and dispose releases the lock and unregisters it.
 * Chooser directory and filter are static, so every instance shares them.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geom.Transform;
import geom.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Implements the chooser hooks of Extension, such as the filters, mode, last directory and title,
 * so that BaseDialog can drive file selection for imports.
 */
public class ImportDialog extends BaseDialog
  implements Extension  {
  private static final long serialVersionUID = 1L;
  private static final boolean DEBUG_OFF = false;
  private static final boolean DEBUG_ON = true;
  /**
   * Set to true in the static initializer. It gates the second option box when that box is first
   * built, and it gates the forced flag set in addByType.
   */
  private static boolean groupEnabled;
  /**
   * Built in the static initializer from the string table. updateFormatBox offers it as the only
   * extra format entry when every chosen file is allowed.
   */
  public static final Scene2 defaultItem;
  @Nullable
  public Guard progressDialog = null;
  @Nullable
  ImportWorker worker = null;
  private JButton importButton;
  private JButton cancelButton;
  private JTextField pathField;
  private JLabel countLabel;
  private JCheckBox firstOptionBox;
  private JCheckBox secondOptionBox;
  private JCheckBox thirdOptionBox;

  /**
   * Its initial state comes from the AppState flag, and startImport writes its state back to that
   * flag.
   */
  @Nullable
  private JCheckBox fourthOptionBox;

  private JComboBox<Units> unitBox;

  private JComboBox<ListItem> formatBox;

  /**
   * Built selected and disabled, so the user can see this option but cannot switch it off.
   */
  private JCheckBox fixedOptionBox;

  private AppContext config;
  private AppContext2 app;

  private JPanel unitPanel = null;
  private JPanel optionsPanel = null;

  private static DataSource sharedContext = null;

  /**
   * Bound to the Escape key in the constructor, so pressing Escape closes the dialog through
   * dispose, which also releases the lock.
   */
  ActionListener escapeListener = event -> dispose();

  /**
   * Both corners start at the origin. openEditor hands them to a TransformDialog and copies back
   * the values edited there.
   */
  private Vector3 boundsMin;

  private Vector3 boundsMax;

  /**
   * Static, so the folder is remembered across dialog instances; showDialog refreshes it through
   * BaseDialog.prepareFile, and the chooser updates it through setLastDirectory.
   */
  @Nullable
  protected static File lastDirectory = null;

  @Nullable
  protected static ExtensionFilter selectedFilter = null;

  /**
   * Filled during startImport with only the RVM entries that addByType adds; reportSummary reads
   * this list once the worker finishes.
   */
  private List<ImportEntry> entries;

  /**
   * Filled once by the static initializer; texts, layout constraints and resource keys are all
   * looked up here by index.
   */
  private static final String[] strings;

  /**
   * Builds the dialog and shows it at once with the path field cleared, which leads straight into
   * file selection.
   */
  public static void open(AppWindow owner, AppContext2 app, AppContext config) {
    new ImportDialog(owner, app, config).display(true, true);
  }

  /**
   * The UI is built and the dialog registered with the application here; both are undone in
   * dispose.
   */
  public ImportDialog(Window owner, AppContext2 app, AppContext config) {
    super(owner, app);
    // Close operation 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window goes through
    // the overridden dispose.
    setDefaultCloseOperation(2);
    setResizable(true);

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    setIconImage(toolkit.getImage(ResourceLocator.toUrl(strings[43])));

    setTitle(Localizer.translate(strings[1]));
    this.config = config;
    this.app = app;

    this.boundsMin = new Vector3(0.0D, 0.0D, 0.0D);
    this.boundsMax = new Vector3(0.0D, 0.0D, 0.0D);

    // Key code 27 is the Escape key, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works
    // whichever child has focus.
    KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
    this.rootPane.registerKeyboardAction(this.escapeListener, escapeKey, 2);
    getContentPane().setLayout(new MigLayout(strings[29], strings[18], strings[20]));

    buildUi();

    this.app.register(this);
  }

  /**
   * Safe to call again: the path, unit and button builders return early once built. Only the
   * options row is rebuilt each time, so those check boxes go back to their defaults.
   */
  public void buildUi() {
    buildPathRow();
    buildUnitRow();
    buildOptionsRow();
    buildButtons();

    pack();
  }

  /**
   * Takes a file list directly without the chooser, then refreshes the controls from it and shows
   * the dialog.
   */
  public void setFiles(List<File> files) {
    this.files = files;
    buildUi();
    refreshState();
    setLocationRelativeTo(this);
    setVisible(true);
  }

  /**
   * A file that matches several formats adds each of them; with no files the set is empty.
   */
  protected Set<FileFormat> detectTypes() {
    Set<FileFormat> types = new HashSet<>();
    for (File file : getFiles()) {
      for (FileFormat format : FileFormat.values()) {
        if (format.matches(file)) {
          types.add(format);
        }
      }
    }
    return types;
  }

  /**
   * The count label stands as the "already built" marker for this row. The path field is read-only
   * and refreshState fills it, while the browse button reopens the chooser through showDialog.
   */
  private void buildPathRow() {
    if (this.countLabel != null)
      return;
    JPanel panel = new JPanel();
    panel.setBorder(null);

    getContentPane().add(panel, strings[15]);
    panel.setLayout(new MigLayout("", strings[9], strings[24]));

    this.countLabel = new JLabel();
    panel.add(this.countLabel, strings[68]);

    this.pathField = new JTextField();
    this.pathField.addKeyListener(new PathKeyListener(this));
    panel.add(this.pathField, strings[65]);
    this.pathField.setEditable(false);

    JButton browseButton = new JButton();
    browseButton.addActionListener(event -> showDialog(this, false));

    browseButton.setIcon(IconLoader.load(strings[74], strings[76], 16));

    browseButton.setMaximumSize(new Dimension(30, 30));

    browseButton.setFocusPainted(false);
    panel.add(browseButton, strings[50]);

    panel.revalidate();
  }

  /**
   * The first call passes null to updateFormatBox, which leaves formatBox as a plain, empty combo
   * box so it can be placed in the layout now. refreshState fills it later.
   */
  private void buildUnitRow() {
    if (this.unitPanel != null)
      return;
    this.unitPanel = new JPanel();
    getContentPane().add(this.unitPanel, strings[16]);
    this.unitPanel.setLayout(new MigLayout("", strings[42], strings[75]));

    JLabel label = new JLabel(Localizer.translate(strings[31]));
    this.unitPanel.add(label, strings[5]);

    this.unitBox = new JComboBox<>();
    this.unitBox.setModel(new DefaultComboBoxModel<>(Units.values()));
    this.unitBox.setSelectedItem(Units.METRE);
    this.unitPanel.add(this.unitBox, strings[60]);

    label = new JLabel(Messages.format(strings[13], new Object[0]));
    this.unitPanel.add(label, strings[46]);

    label.setToolTipText(Messages.format(strings[25], new Object[0]));

    updateFormatBox(null);
    this.unitPanel.add(this.formatBox, strings[52]);
  }

  /**
   * Only Boolean.TRUE adds defaultItem as an extra entry; false and null give no extras. Example:
   * refreshState with allAllowed true shows defaultItem followed by the session items and selects
   * defaultItem. With false, it shows only the session items and selects the session default.
   */
  private void updateFormatBox(Boolean useDefault) {
    ListItem[] items = new ListItem[] { defaultItem };
    if (!Boolean.TRUE.equals(useDefault)) {
      items = new ListItem[0];
    }
    if (this.formatBox == null) {
      this.formatBox = (useDefault == null ? new JComboBox<>() : createFormatBox(items));
    } else {
      fillFormatBox(this.formatBox, items);
    }

    this.formatBox.setSelectedItem(items.length == 0 ? ActiveSession.getInstance().getDefaultItem() : items[0]);
  }

  /**
   * Returns true only when the files produce exactly one detected format and that format is the
   * one asked for; a mix of formats gives false.
   */
  protected boolean isOnlyType(FileFormat format) {
    Set<FileFormat> types = detectTypes();
    if ((types.size() == 1) && (types.contains(format)))
      { return true; }
    return false;
  }

  /**
   * Pre-fills a TransformDialog with the current bounds, format item and unit, and reads its
   * status after setVisible returns. Status 2 leaves everything unchanged; any other status copies
   * the edited values back into this dialog.
   */
  private void openEditor() {
    JFrame frame = EventBus.getInstance().getMainFrame();
    Document2 document = ActiveSession.getDataObject();
    TransformDialog transformDialog = new TransformDialog(frame, null, document, DialogMode.IMPORT);

    transformDialog.setOffsetFields(this.boundsMin);
    transformDialog.setValueFields(this.boundsMax);

    transformDialog.setExportItem((ListItem) this.formatBox.getSelectedItem());
    transformDialog.setFromUnit((Units) this.unitBox.getSelectedItem());

    transformDialog.setVisible(true);

    if (transformDialog.getStatus() == 2) {
      return;
    }

    this.boundsMin = transformDialog.readOffsets();
    this.boundsMax = transformDialog.readValueFields();

    this.formatBox.setSelectedItem(transformDialog.getExportItem());
    this.unitBox.setSelectedItem(transformDialog.getFromUnit());
  }

  public Vector3 getBoundsMin() {
    return this.boundsMin;
  }

  public Vector3 getBoundsMax() {
    return this.boundsMax;
  }

  public static JComboBox<ListItem> newFormatBox() {
    return createFormatBox(new ListItem[0]);
  }

  /**
   * Builds a new combo box and fills it through fillFormatBox, so it gets the same renderer and
   * session items as the dialog's own box.
   */
  public static JComboBox<ListItem> createFormatBox(ListItem[] items) {
    JComboBox<ListItem> box = new JComboBox<>();
    fillFormatBox(box, items);
    return box;
  }

  /**
   * Puts the extra items in front of the session's item list; a null array gives only the session
   * list.
   */
  public static ListItem[] resolveFormats(ListItem[] extraItems) {
    ListItem[] items = ActiveSession.listItems(true);
    if (extraItems != null)
      return CollectionUtil.concat(extraItems, items);
    return items;
  }

  /**
   * Replaces both the renderer and the model each time, so calling it again on an existing box
   * drops the old entries.
   */
  public static void fillFormatBox(JComboBox<ListItem> box, ListItem[] items) {
    box.setRenderer(new ItemRenderer());
    box.setModel(new DefaultComboBoxModel<>(resolveFormats(items)));
  }

  /**
   * Clears and rebuilds the check boxes on every call. Any user selections are replaced by these
   * defaults until refreshState adjusts the enabled states.
   */
  private void buildOptionsRow() {
    if (this.optionsPanel == null) {
      this.optionsPanel = new JPanel();
    } else {
      this.optionsPanel.removeAll();
    }

    getContentPane().add(this.optionsPanel, strings[39]);
    this.optionsPanel.setLayout(new MigLayout(strings[35], strings[66], ""));

    this.firstOptionBox = new JCheckBox(Localizer.translate(strings[70]));
    this.optionsPanel.add(this.firstOptionBox);

    this.fixedOptionBox = new JCheckBox(Localizer.translate(strings[14]));
    this.fixedOptionBox.setSelected(true);
    this.fixedOptionBox.setEnabled(false);
    this.optionsPanel.add(this.fixedOptionBox);

    this.secondOptionBox = new JCheckBox(Localizer.translate(strings[47]));
    this.optionsPanel.add(this.secondOptionBox);
    this.secondOptionBox.setSelected(true);
    // Only the initial state; refreshState later sets visibility and enablement from the file
    // handlers.
    this.secondOptionBox.setEnabled(groupEnabled);

    this.thirdOptionBox = new JCheckBox(Localizer.translate(strings[8]));
    this.thirdOptionBox.setSelected(true);
    this.optionsPanel.add(this.thirdOptionBox);

    this.fourthOptionBox = new JCheckBox((Icon) null, AppState.getInstance().isFlagSet());
    this.fourthOptionBox.setText(Messages.format(strings[55], new Object[0]));

    this.fourthOptionBox.setToolTipText(Messages.format(strings[17], new Object[0]));

    this.optionsPanel.add(this.fourthOptionBox);
  }

  /**
   * The cancel button stands as the "already built" marker. The import button becomes the root
   * pane default button, so Enter starts the import.
   */
  private void buildButtons() {
    if (this.cancelButton != null)
      return;
    JPanel panel = new JPanel();
    panel.setBorder(null);

    getContentPane().add(panel, strings[56]);
    panel.setLayout(new MigLayout("", strings[45], strings[22]));

    this.cancelButton = new JButton(Localizer.translate(strings[2]));
    this.cancelButton.setIcon(IconLoader.load(strings[71], strings[36], 12));

    panel.add(this.cancelButton, strings[33]);
    this.cancelButton.addActionListener(event -> dispose());

    this.cancelButton.setActionCommand(strings[19]);

    this.importButton = new JButton(Localizer.translate(strings[23]));
    this.importButton.setIcon(IconLoader.load(strings[41], strings[37], 16));

    panel.add(this.importButton, strings[12]);
    this.importButton.addActionListener(event -> startImport());

    this.importButton.setActionCommand(strings[73]);

    getRootPane().setDefaultButton(this.importButton);
  }

  /**
   * Enables the import button only when a File built from the first element of the split field
   * text exists on disk.
   */
  final void updateImportButton() {
    boolean exists = false;
    String path = this.pathField.getText().trim();
    String[] paths = this.pathField.getText().trim().split("");
    if ((paths != null) && (paths.length > 0)) {
      path = paths[0];
    }
    File file = new File(path);
    if (file.exists()) exists = true;

    this.importButton.setEnabled(exists);
  }

  public void display(boolean show, boolean clearPath) {
    if (clearPath) this.pathField.setText("");

    if (show)
      showDialog(getParent(), true);
  }

  /**
   * Resets the main frame cursor and uses the main frame as parent when none is given. If
   * chooseFiles returns false, the dialog is disposed, which also unregisters it. Otherwise the UI
   * is rebuilt and centred on the parent.
   */
  private void showDialog(Component parent, boolean unused) {
    DataObject data = AppContext3.getInstance().getCurrentData();

    JFrame frame = this.app.getWindowManager().getMainFrame();
    frame.setCursor(Cursor.getDefaultCursor());

    if (parent == null) {
      parent = frame;
    }

    lastDirectory = BaseDialog.prepareFile(lastDirectory, this.config, data);

    if (!chooseFiles()) {
      dispose();
      return;
    }

    buildUi();
    refreshState();
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  /**
   * All three option boxes are disabled first, then re-enabled from the files' plugin handlers.
   * For Settings2 handlers, firstAllowed, unitAllowed and secondVisible keep the last such file's
   * values, while allAllowed is an AND. Example: if file A is disallowed, allAllowed becomes false
   * and file B is never asked.
   */
  public void refreshState() {
    this.secondOptionBox.setEnabled(false);
    this.thirdOptionBox.setEnabled(false);
    this.firstOptionBox.setEnabled(false);

    StringBuilder paths = new StringBuilder();

    boolean unitAllowed = true;
    boolean firstAllowed = true;
    boolean thirdEnabled = true;
    boolean secondVisible = true;
    boolean allAllowed = true;
    for (File file : getFiles()) {
      ExtensionFileMatcher matcher = new ExtensionFileMatcher(file);
      Object handler = PluginGroups.GROUP.find(matcher);

      if ((handler instanceof Settings2)) {
        Settings2 settings = (Settings2) handler;

        firstAllowed = settings.isFirstOptionAllowed();
        if (allAllowed)
          allAllowed = settings.isAllowedFor(file);
        unitAllowed = settings.isUnitAllowed();
        secondVisible = settings.isSecondVisible();
      }

      paths.append(file.getPath());
      // The table entry appended here follows every path, including the last one.
      paths.append(strings[4]);
    }

    this.firstOptionBox.setEnabled(firstAllowed);
    this.secondOptionBox.setVisible(secondVisible);
    this.secondOptionBox.setEnabled(secondVisible);
    this.thirdOptionBox.setEnabled(thirdEnabled);

    this.pathField.setText(paths.toString());

    updateFormatBox(Boolean.valueOf(allAllowed));

    int fileCount = getFiles().size();
    // Chooses the singular text only when exactly one file is chosen.
    this.countLabel.setText(Localizer.translate(fileCount == 1 ? strings[11] : strings[72]));

    this.importButton.setText(String.format(Localizer.translate(fileCount == 1 ? strings[3] : strings[38]), new Object[] { Integer.valueOf(fileCount) }));

    // Recomputed here: the third box stays enabled only if every file is importable, and it is
    // always reselected.
    thirdEnabled = true;
    for (File file : getFiles())
      if (!ImportEntry.isImportable(file)) {
        thirdEnabled = false;
        break;
      }
    this.thirdOptionBox.setEnabled(thirdEnabled);
    this.thirdOptionBox.setSelected(true);

    // Enables or disables every control in the unit panel according to the last Settings2
    // handler's answer.
    DocumentBinder.setAllEnabled(this.unitPanel, unitAllowed);

    if (this.fourthOptionBox != null) {
      this.fourthOptionBox.setSelected(AppState.getInstance().isFlagSet());
    }
    this.importButton.requestFocus();
    this.importButton.setEnabled(true);
  }

  /**
   * Counts paths that ReportWriter accepts and ImportValidator confirms. An IOException is logged
   * and that path counts as invalid; one valid path is enough to return true.
   */
  private boolean hasValidPaths() {
    String[] paths = this.pathField.getText().trim().split("");
    int validCount = 0;

    for (String rawPath : paths) {
      String path = rawPath.trim();

      if (ReportWriter.accepts(new ExtensionFileMatcher(path))) {
        try {
          if (ImportValidator.isValid(path))
            validCount++;
        }
        catch (IOException exception) {
          Log2.LOGGER.error(strings[26] + path + strings[21] + exception.getMessage());
        }
      }
    }

    if (validCount > 0) {
      return true;
    }
    return false;
  }

  /**
   * Passed to the worker as its completion callback in startImport; it hides the progress dialog,
   * then builds the summary.
   */
  public void onWorkerDone() {
    this.progressDialog.setVisible(false);
    Log2.LOGGER.info(strings[49]);
    reportSummary();
  }

  /**
   * Saves the fourth option to AppState and takes the application lock, which dispose releases.
   * The buttons are disabled, and the button text change is queued on the event thread.
   */
  private void startImport() {
    AppState.getInstance().setFlag(this.fourthOptionBox.isSelected());
    this.app.acquireLock(this);

    Thread.yield();

    this.importButton.setEnabled(false);
    this.cancelButton.setEnabled(false);
    SwingUtilities.invokeLater(() -> this.importButton.setText(strings[7]));

    Thread.yield();

    String[] paths = this.pathField.getText().trim().split("");
    DataObject data = ActiveSession.getDataObject();
    Page2 page = data.getPage();

    DetailedRow importedGroup = page.getGroup(ItemKind.ImportedFiles);
    DetailedRow defaultGroup = page.getDefaultGroup();

    this.entries = new ArrayList<>();
    int fileCount = paths.length;

    this.progressDialog = new Guard(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[64], new Object[] { Integer.valueOf(fileCount) }), true, true, strings[67]);

    int processed = 0;
    // Progress arrives as a percentage and the Guard expects a fraction, so 50 becomes 0.5; a null
    // progress or message leaves that part unchanged.
    BiConsumer<Float, String> progressListener = (progress, message) -> {
        if (this.progressDialog == null) {
          return;
        }
        if (progress != null) {
          this.progressDialog.setProgress(progress.floatValue() / 100.0F);
        }
        if (message != null) {
          this.progressDialog.getMessageLabel().setText(message);
        }
      };

    this.worker = new ImportWorker(null, this.progressDialog, progressListener, this::onWorkerDone);

    // The report must be attached to the worker before the loop, because createEntry writes its
    // status line through getProgress.
    ErrorReport report = ((ErrorReport) DetailListener.create(strings[27], strings[32], Float.valueOf(0.0F))).withListener(progressListener);

    this.worker.setReport(report);

    List workerEntries = this.worker.getEntries();
    // A checked third box uses the ImportedFiles group's options and read-only entries; unchecked
    // uses the default group's options and entries that inherit defaults.
    boolean useDefaultGroup = !this.thirdOptionBox.isSelected();
    ImportOptions importOptions = (useDefaultGroup ? defaultGroup : importedGroup).getImportOptions();

    for (String rawPath : paths) {
      String path = rawPath.trim();
      processed++;
      workerEntries.add(createEntry(data, this.entries, useDefaultGroup, importOptions, path));
    }
    // Disposes before the worker starts, so the lock is released and the dialog unregistered; the
    // progress Guard is shown afterwards.
    dispose();

    if ((this.entries.isEmpty()) && (workerEntries.isEmpty())) {
      Log2.LOGGER.error(strings[34]);
      return;
    }
    // The worker runs only when it has entries; the title counts them, and the progress dialog is
    // shown after execution starts.
    if (!this.worker.getEntries().isEmpty()) {
      report.setTitle(Messages.format(strings[59], new Object[] { Integer.valueOf(this.worker.getEntries().size()) }));

      this.worker.execute();
      this.progressDialog.setVisible(true);
    }
  }

  /**
   * Every entry starts from the same fixed flags; only read-only, inherit-defaults and selection
   * depend on the dialog. Type handling runs only when the prepared settings are a FileFormat.
   * Then the unit factor and selected format item feed TransformBuilder.
   */
  public ImportEntry createEntry(DataObject data, List<ImportEntry> reportEntries, boolean useDefaultGroup, ImportOptions importOptions, String path)
  {
    String name = new File(path).getName();

    ImportEntry entry = new ImportEntry(this.app, new File(path));
    entry.setInheritDefaults(useDefaultGroup);
    entry.setOverwrite(false);
    entry.configureFlags(false, false, false);
    entry.setCompressed(false);
    entry.setAutoDetect(true);
    entry.setStrict(true);
    entry.setReadOnly(!useDefaultGroup);
    entry.setTrusted(true);
    entry.setImportOptions(importOptions);
    entry.setHidden(false);
    entry.setLocked(false);
    entry.setSelected(this.secondOptionBox.isSelected());

    Settings2 settings = (Settings2) entry.prepareSettings();

    ErrorReport report = getProgress();
    String typeName = settings.getDescriptor().getName();
    report.setStatus(strings[40] + typeName);

    if ((settings instanceof FileFormat)) {
      addByType(reportEntries, name, entry, (FileFormat) settings);
    }

    double scale = getSelectedScale();

    Transform transform = TransformBuilder.build(settings, entry.getFile().toPath(),
      (ListItem) this.formatBox.getSelectedItem(), scale, data);
    // The colour transform is appended when the settings' flagged state equals the first box.
    // Example: not flagged and box unchecked, so the two are equal and it is appended; flagged and
    // unchecked gives no colour transform.
    boolean flagged = ReportWriter.isFlagged(settings) == this.firstOptionBox.isSelected();

    if (flagged) {
      transform = AngleUtil.combine(new Transform[] { transform, ColorTransform.INSTANCE });
    }

    entry.setTransform(transform);

    return entry;
  }

  /**
   * Returns null until startImport has created a worker.
   */
  @Nullable
  public ErrorReport getProgress() {
    return this.worker == null ? null : this.worker.getReport();
  }

  /**
   * MSZ entries only get the name-case check. RVM entries go through showWarning and are added to
   * the summary list. OBJ entries are forced only when the second box is selected and groupEnabled
   * is true. Any other format is left unchanged.
   */
  private void addByType(List<ImportEntry> reportEntries, String name, ImportEntry entry, FileFormat format)
  {
    switch (format) {
      case MSZ:
        checkNameCase(entry);
        return;
      case OBJ:
        break;
      case RVM:
        showWarning(name, entry);
        reportEntries.add(entry);
        return;
      default:
        return;
    }
    if (!this.secondOptionBox.isSelected() || !groupEnabled) {
      return;
    }

    entry.setForced(Boolean.TRUE);
  }

  /**
   * Without a stored record, the known name is the lower-cased file name, which always matches
   * ignoring case. Example: "Part.MSZ" gives "part.msz", so mismatch is false. Only a record with
   * a different stored name sets the flag.
   */
  private void checkNameCase(ImportEntry entry) {
    String fileName = entry.getFile().getName();

    DocumentRecord record = DocumentRecord.find(entry.getFile().toPath(), ItemKind.ImportedFiles);

    String knownName = record != null ? record.getName() : fileName.toLowerCase();

    boolean mismatch = true;
    if (knownName.equalsIgnoreCase(fileName)) {
      mismatch = false;
    }
    entry.setCaseMismatch(mismatch);
  }

  /**
   * The consumer counts the row's items that are both Body and TextureSettings, using a
   * one-element array because the inner lambda can only capture effectively final locals. It then
   * logs the count and shows a message dialog centred on the screen, using the dialog's size after
   * it is shown.
   */
  private void showWarning(String path, final ImportEntry entry) {
    Consumer<DetailedRow> warning = row -> {
        int[] count = { 0 };

        row.forEachItem(item -> {
          if (((item instanceof Body)) && ((item instanceof TextureSettings))) {
            count[0] += 1;
          }
        });

        Log2.LOGGER.debug(String.format(strings[10], new Object[] { Integer.valueOf(count[0]), path, count }));

        String message = String.format(strings[48], new Object[] { strings[53], strings[54] });

        MessageDialog2 messageDialog = new MessageDialog2(this, strings[69], message, entry.getResult().getSummary());

        messageDialog.setVisible(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        messageDialog.setLocation(screenSize.width / 2 - messageDialog.getSize().width / 2, screenSize.height / 2 - messageDialog.getSize().height / 2);
      };
  }

  /**
   * Returns early for an empty list. Otherwise it sums line, item and error counts over the
   * entries and builds one detail line per entry. Any error picks the error summary text. Example:
   * two entries with 0 and 3 errors give errorCount 3 and the plural subject.
   */
  private void reportSummary()
  {
    if (this.entries.size() <= 0) {
      return;
    }

    String details = "";
    int lineCount = 0;
    int itemCount = 0;
    int errorCount = 0;
    for (ImportEntry entry : this.entries)
    {
      lineCount += entry.getLineCount();
      itemCount += entry.getItemCount();
      details = details + "\n" + Localizer.translate(strings[0]) + entry.getFile().getAbsolutePath() + strings[61] + entry.getResult().getSummary() + strings[62] + strings[51];

      List errors = entry.getResult().getMessages(LogLevel2.ERROR.getLevel());
      if (!CollectionUtil.isEmpty((Collection) errors)) {
        errorCount += errors.size();
      }
    }

    // With exactly one entry, the subject names that file; otherwise it uses the plural text.
    Messages subject = this.entries.size() == 1 ? new Messages(strings[6], new Object[] { this.entries.get(0).getFile().getName() }) : new Messages(strings[57]);

    String summaryKey = errorCount > 0 ? strings[58] : strings[63];
    Messages summary = new Messages(summaryKey, new Object[] { Integer.valueOf(this.entries.size()), subject, Integer.valueOf(lineCount), Integer.valueOf(itemCount), Integer.valueOf(errorCount) });

    Messages title = new Messages(strings[30]);

    this.app.showReport(this, title, summary, details);
  }

  /**
   * The selected unit's factor becomes the scale passed to TransformBuilder.
   */
  private double getSelectedScale() {
    return ((Units) this.unitBox.getSelectedItem()).getFactor();
  }

  /**
   * Releases the lock taken in startImport and reverses the constructor's registration before the
   * window itself is disposed.
   */
  @Override
  public void dispose() {
    this.app.releaseLock(this);
    this.app.unregister(this);
    super.dispose();
  }

  /**
   * Accepts every key event.
   */
  @Override
  public boolean acceptsKeyEvent(KeyEvent event) {
    return true;
  }

  /**
   * Stops at the first match; an empty file list gives false.
   */
  protected boolean anyFileMatches(@NonNull Fitter fitter) {
    for (File file : getFiles())
      if (fitter.matches(file)) {
        return true;
      }
    return false;
  }

  @Override
  public List<ExtensionFilter> getExtensionFilters() {
    // File filters come from the plugin group, so the chooser offers whatever formats the plugins
    // register.
    return PluginGroups.GROUP.getExtensionFilters(false, false);
  }

  @Override
  public ChooseMode getChooseMode() {
    // Lets the chooser select several files at once.
    return ChooseMode.OPEN_MULTIPLE;
  }

  @Override
  public File getLastDirectory() {
    return lastDirectory;
  }

  /**
   * Writes the shared static field and always reports success.
   */
  @Override
  public boolean setLastDirectory(File directory) {
    lastDirectory = directory;
    return true;
  }

  @Override
  public ExtensionFilter getSelectedFilter() {
    return selectedFilter;
  }

  @Override
  protected boolean setSelectedFilter(ExtensionFilter filter) {
    selectedFilter = filter;
    return true;
  }

  @Override
  protected Messages getChooserTitle() {
    return new Messages(strings[44]);
  }

  static
  {
    // decodes the string table from two length-prefixed blocks
    String[] decoded = new String[77];
    int count = 0;

    String blob = "";
    int blobLength = "".length();
    int chunkLength = 26;
    int key = 13;
    boolean secondBlob = false;
    int pos = -1;

    // Each pass takes chunkLength characters from the current block. Every character is XORed with
    // the key XORed with a mask that cycles through seven values by index. The interned result
    // goes into the next table slot, and the character after the chunk gives the next chunk's
    // length. When the first block runs out, the loop switches to the second block with its own
    // key and first length, and stops once that one is exhausted too.
    while (true)
    {
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 31;
          break;
        case 3:
          mask = 88;
          break;
        case 4:
          mask = 71;
          break;
        case 5:
          mask = 110;
          break;
        default:
          mask = 99;
        }

        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();

      if ((pos += chunkLength) < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (secondBlob) {
        break;
      }

      blob = "";
      blobLength = "".length();
      chunkLength = 22;
      key = 70;
      secondBlob = true;
      pos = -1;
    }
    strings = decoded;
    // Must follow the table fill, because defaultItem takes its text from the table.
    defaultItem = new Scene2(null, null, ItemSource.USER_DEFINED, strings[28], null);

    groupEnabled = true;
  }
}
