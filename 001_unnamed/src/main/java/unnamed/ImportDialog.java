/*
 * Builds and runs a modal Swing dialog that shows the shared import table and lets the user narrow
 * it down with options, a text filter and a recursion switch. It also reports how many entries are
 * new, outdated or deleted. The constructor lays out the path, options and table panels, then
 * loads the session's import path, sets the status line and runs a first filter pass. After that,
 * every checkbox, radio button, text edit and model event leads to applyFilters, which passes the
 * current options to the ImportModel, fires an update and refreshes the status. The updating flag
 * stops nested filter passes. ImportModel.state is static state that this dialog writes for the
 * model.
 */
package unnamed;

import annotations.NonNull;
import importer.CloseHandler;
import importer.ResizeHandler;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements Listenable, KeyHandler {

   private static final long serialVersionUID = 2627537664082565699L;

   @NonNull
   public final AppContext2 app;
   /**
    * Re-entry guard for applyFilters. While it is true, any further call returns at once, so a
    * filter pass cannot start inside another one. loadDefaultPath also holds it while it applies
    * the path.
    */
   boolean updating = false;
   private JPanel pathPanel;
   private JPanel optionsPanel;
   private JPanel extraPanel;

   private JTextField pathField;
   private JLabel pathIcon;
   private JCheckBox ignoreOldBox;
   private JCheckBox filterNewBox;
   private JCheckBox filterCheck;
   private JLabel statusLabel;
   private JTextField filterField;
   private JRadioButton matchAllRadio;
   private JRadioButton matchAnyRadio;
   private JToggleButton collapseToggle;
   private JCheckBox recursiveCheck;

   public ImportDialog(@NonNull AppContext2 app) {
      // The owner is the application frame and the dialog is modal. The title comes from the
      // string table, which the static initializer has filled before any constructor runs.
      super(app.getFrame(), Messages.get(strings[0]), true);

      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      this.app = Objects.requireNonNull(app);
      // The dialog registers itself so that model events reach onUpdate. dispose removes it again,
      // so every closing path has to go through dispose.
      app.addListener(this);

      this.addWindowListener(new CloseHandler(this));
      this.addComponentListener(new ResizeHandler(this));

      // Any exception while the components are being built is logged instead of thrown. The dialog
      // is still positioned and returned, possibly with only part of its content.
      try {

         this.addWindowListener(new StateHandler(this));
         // Escape runs finishImport rather than a plain dispose, so the table model is cleaned up
         // before the window goes away.
         rootPane.registerKeyboardAction(e -> finishImport(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

         this.setSize(883, 486);

         JPanel contentPanel = new JPanel();
         ButtonGroup group = new ButtonGroup();

         getContentPane().setLayout(new MigLayout(strings[47], strings[32], strings[27]));
         contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
         getContentPane().add(contentPanel, strings[36]);
         contentPanel.setLayout(new MigLayout(strings[11], strings[27], strings[41]));

         {
            pathPanel = new JPanel();
            contentPanel.add(pathPanel, strings[63]);
            pathPanel.setLayout(new MigLayout("", strings[8], strings[57]));
            {
               {
                  pathIcon = new JLabel("");
                  pathIcon.setIcon(IconLoader.load(strings[7], strings[44], 12));
                  pathPanel.add(pathIcon, strings[5]);
               }
               // The path field is only for display: it is disabled and not editable. applyPath
               // fills it from the session's import path.
               pathField = new JTextField();
               pathField.setEnabled(false);
               pathField.setEditable(false);
               pathPanel.add(pathField, strings[42]);
            }
            {
               JButton browseButton = new JButton("");
               // The browse button only opens the workspace's folder chooser in directories-only
               // mode. Nothing in this listener writes the chosen folder back into pathField.
               browseButton.addActionListener((e) -> {
                            App.getWorkspace()
                                    .getFolderChooser()
                                    .withMode(JFileChooser.DIRECTORIES_ONLY)
                                    .open();
                         });
               browseButton.setIcon(IconLoader.load(strings[13], strings[16], 12));
               pathPanel.add(browseButton, strings[38]);
            }
         }
         {
            optionsPanel = new JPanel();
            contentPanel.add(optionsPanel, strings[50]);
            optionsPanel.setLayout(new MigLayout(strings[11], strings[22], strings[34]));
            {
               JPanel filterPanel = new JPanel();
               filterPanel.setLayout(
                       new MigLayout(strings[1], strings[56], strings[58]
                                    )
                                    );
               filterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
               optionsPanel.add(filterPanel, strings[28]);

               recursiveCheck = new JCheckBox(Messages.get(strings[54]), true);
               filterPanel.add(recursiveCheck, strings[53]);
               // Toggling recursion refilters at once, because its state is the fourth argument of
               // every ImportModel.filter call.
               recursiveCheck.addActionListener((e) -> { applyFilters(); });

               JButton filtersButton = new JButton(Messages.get(strings[15]));
               filtersButton.addActionListener(e -> {
                  FilterDialog filters = new FilterDialog();
                  filters.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                  filters.setLocationRelativeTo(this);
                  // Settings applied in the filter dialog trigger a refilter only while the
                  // recursive box is checked. Otherwise the table keeps its current filtering
                  // until another option changes.
                  filters.setOnApply(() -> { if (recursiveCheck.isSelected()) applyFilters(); });
                  filters.setVisible(true);
               });
               filterPanel.add(filtersButton, strings[29]);

               filterCheck = new JCheckBox(Messages.get(strings[23]));
               filterCheck.setToolTipText(Messages.get(strings[17]));
               filterPanel.add(filterCheck, strings[48]);
               // The text field and both match radios are usable only while the text filter is on.
               // The refilter that follows picks the filter branch in applyFilters that matches
               // the new state.
               filterCheck.addActionListener((e) -> {
                  filterField.setEnabled(filterCheck.isSelected());
                  matchAllRadio.setEnabled(filterCheck.isSelected());
                  matchAnyRadio.setEnabled(filterCheck.isSelected());
                  applyFilters();
               });

               filterField = new JTextField();
               filterField.setHorizontalAlignment(SwingConstants.LEFT);
               filterField.setEnabled(false);
               // Every text edit goes through DocumentRefreshListener with this dialog as its
               // argument, so typing can refresh the list without an action event.
               filterField.getDocument().addDocumentListener(new DocumentRefreshListener(this));

               matchAllRadio = new JRadioButton(Messages.get(strings[14]));
               matchAllRadio.setToolTipText(Messages.get(strings[46]));
               matchAllRadio.setSelected(true);
               matchAllRadio.addActionListener((e) -> { applyFilters(); });
               // Both match radios share one button group, so exactly one stays selected.
               // Match-all starts selected, which makes isSelected on matchAllRadio the match
               // flag.
               group.add(matchAllRadio);

               filterPanel.add(matchAllRadio, strings[59]);

               matchAnyRadio = new JRadioButton(Messages.get(strings[43]));
               matchAnyRadio.setToolTipText(Messages.get(strings[65]));
               matchAnyRadio.addActionListener((e) -> { applyFilters(); });
               group.add(matchAnyRadio);

               filterPanel.add(matchAnyRadio, strings[51]);
               filterPanel.add(filterField, strings[61]);

               // The status label is created here but added to the toolbar further down. It must
               // exist before the toolbar block and before updateStatus runs.
               statusLabel = new JLabel(Messages.get(strings[49]));

            }
            {
               ignoreOldBox = new JCheckBox(Messages.get(strings[39]));
               ignoreOldBox.setToolTipText(Messages.get(strings[25]));
               optionsPanel.add(ignoreOldBox, strings[30]);
               ignoreOldBox.addActionListener((e) -> { applyFilters(); });
               // Initial option state: old entries are not ignored and new-entry filtering is on.
               // applyFilters later derives which of the two boxes stays enabled from this pair.
               ignoreOldBox.setSelected(false);
            }
            {
               filterNewBox = new JCheckBox(Messages.get(strings[9]));
               filterNewBox.setToolTipText(Messages.get(strings[20]));
               optionsPanel.add(filterNewBox, strings[21]);
               filterNewBox.addActionListener((e) -> { applyFilters(); });
               filterNewBox.setSelected(true);
            }
         }
         {

            JPanel listPanel = new JPanel();
            listPanel.setBounds(0, 115, 584, 326);
            contentPanel.add(listPanel, strings[31]);
            listPanel.setLayout(new MigLayout(strings[11], strings[27], strings[40]));
            {
               JPanel toolbarPanel = new JPanel();
               toolbarPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
               listPanel.add(toolbarPanel, strings[10]);
               toolbarPanel.setLayout(new MigLayout(strings[11], strings[26], strings[27]));
               {
                  JButton toolsButton = new JButton("");
                  toolsButton.setIcon(IconLoader.load(strings[13], strings[18], 16));
                  toolsButton.addActionListener(e -> { applyToAll(false); });
                  toolsButton.setToolTipText(strings[66]);
                  toolbarPanel.add(toolsButton, strings[55]);
               }
               toolbarPanel.add(statusLabel, strings[60]);
            }

            JScrollPane scrollPane = new JScrollPane();
            listPanel.add(scrollPane, strings[55]);

            {
               ImportModel importModel = getTableModel();
               final JTable table = importModel.table;
               scrollPane.setViewportView(table);
               // These hidden columns stay in the model, so they remain available by index to the
               // filter and state counting. They are only removed from view.
               importModel.hideColumn(ImportColumn.idColumn.index());
               importModel.hideColumn(ImportColumn.chargeColumn.index());
               importModel.hideColumn(ImportColumn.projectNameColumn.index());
               importModel.hideColumn(ImportColumn.projectIdColumn.index());
               importModel.hideColumn(ImportColumn.originUserColumn.index());
               importModel.hideColumn(ImportColumn.importedIdColumn.index());
               importModel.hideColumn(ImportColumn.filteredColumn.index());
               importModel.hideColumn(ImportColumn.ignoredColumn.index());

               // The widths are looked up by model index through ImportColumn.index(). This
               // happens right after hiding columns and before any user reordering.
               table.getColumnModel().getColumn(ImportColumn.selectionColumn.index()).setMaxWidth(25);
               table.getColumnModel().getColumn(ImportColumn.stateColumn.index()).setPreferredWidth(90);
               table.getColumnModel().getColumn(ImportColumn.fileNameColumn.index()).setPreferredWidth(130);
               table.getColumnModel().getColumn(ImportColumn.nameColumn.index()).setPreferredWidth(130);
               table.getColumnModel().getColumn(ImportColumn.originColumn.index()).setPreferredWidth(100);
               table.getColumnModel().getColumn(ImportColumn.dateColumn.index()).setPreferredWidth(120);
               // With a row sorter, view row order can differ from model order. Any code that maps
               // selected rows back to entries has to convert indices.
               table.setAutoCreateRowSorter(true);
            }

            JPanel footerPanel = new JPanel();
            listPanel.add(footerPanel, strings[33]);
            footerPanel.setLayout(new MigLayout(strings[11], strings[62], strings[27]));
            {
               collapseToggle = new JToggleButton("");
               collapseToggle.setIcon(IconLoader.load(strings[13], strings[24], 16));
               collapseToggle.setSelectedIcon(IconLoader.load(strings[13], strings[35], 16));
               collapseToggle.setFocusPainted(false);
               collapseToggle.addActionListener(e -> { toggleCollapse(); });
               footerPanel.add(collapseToggle, strings[55]);
            }
         }
         // This repeats the listener's enabling logic once, so the text field and radios start out
         // matching the initial unchecked state of the filter box.
         filterField.setEnabled(filterCheck.isSelected());
         matchAllRadio.setEnabled(filterCheck.isSelected());
         matchAnyRadio.setEnabled(filterCheck.isSelected());

         // Order matters here. loadDefaultPath sets the shared state and clears updating before
         // updateStatus counts loaded entries, and before applyFilters, which would return early
         // if updating were still true.
         loadDefaultPath();

         updateStatus();

         applyFilters();
      }
      catch (Exception ex) {
         Log.log.error(Log.describe(ex));
      }

      this.setLocationRelativeTo(app.getFrame());

   }

   /**
    * Returns the workspace session, which supplies both the import path and the ignore path.
    */
   public Session2 getColumns() {
      return App.getWorkspace().getSession();
   }

   public final ImportModel getTableModel() {
      return app.getImportModel();
   }

   @Override
   public void doLayout() {
      // The table is revalidated before the dialog's own layout, so the scroll pane sizes itself
      // against the table's current column and row state.
      getTableModel().table.revalidate();

      super.doLayout();
   }

   /**
    * Collapsing hides the path, options and optional extra panels and shrinks the window by their
    * summed height. It returns early only when the toggle is selected and viewMode is 0. Any other
    * case reaches the expand branch, which shows the panels and grows the window by the same sum.
    */
   private void toggleCollapse() {
      int viewMode = ImportModel.viewMode();
      if (collapseToggle.isSelected()) {
         pathPanel.setVisible(false);
         optionsPanel.setVisible(false);
         if (extraPanel != null) {
            extraPanel.setVisible(false);
         }
         this.setSize(this.getWidth(), this.getHeight() - (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
         if (viewMode == 0) {
            return;
         }
      }
      pathPanel.setVisible(true);
      optionsPanel.setVisible(true);
      if (extraPanel != null) {
         extraPanel.setVisible(true);
      }
      this.setSize(this.getWidth(), this.getHeight() + (pathPanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
   }

   /**
    * Options are read at the time of the call. The model is filtered and notified, then the status
    * is recounted, all inside the updating guard.
    */
   void applyFilters() {
      int mode = ImportModel.mode();
      if (updating) return;
      updating = true;

      String ignorePath = "";

      // The ignore path is fetched unless both boxes are checked. With ignoreOld on and filterNew
      // on, an empty string is passed instead.
      if (!ignoreOldBox.isSelected() || !filterNewBox.isSelected()) {
         ignorePath = getColumns().getIgnorePath();
      }

      // These two lines lock at most one box. ignoreOld on with filterNew off disables ignoreOld.
      // ignoreOld off with filterNew on disables filterNew. Both on, or both off, leaves both
      // enabled.
      filterNewBox.setEnabled(ignoreOldBox.isSelected() || !filterNewBox.isSelected());
      ignoreOldBox.setEnabled(!ignoreOldBox.isSelected() || filterNewBox.isSelected());

      ImportModel importModel = getTableModel();

      String substring = "";
      // The text filter applies only when its box is checked and the text is non-empty. In that
      // case the third argument is the match-all flag. Otherwise it is the filterNew flag with an
      // empty substring. In mode 0 a second call with the filterNew flag follows the text-filter
      // call.
      if (filterCheck.isSelected() && !filterField.getText().isEmpty()) {
         substring = filterField.getText();
         importModel.filter(ignorePath, substring, matchAllRadio.isSelected(), recursiveCheck.isSelected());
         if (mode == 0) {
            importModel.filter(ignorePath, substring, filterNewBox.isSelected(), recursiveCheck.isSelected());
         }
      } else {
         importModel.filter(ignorePath, substring, filterNewBox.isSelected(), recursiveCheck.isSelected());
      }
      importModel.fireUpdate();  // notify update

      updateStatus();

      updating = false;
   }

   /**
    * States are counted only over loaded entries and read by EntryState index. For example, 3 new
    * entries give "3" followed by the plural fragment, and 1 gives "1" followed by the singular
    * fragment.
    */
   private void updateStatus() {
      int viewMode = ImportModel.viewMode();
      int[] statusCounts = getTableModel().countStates(ImportModel.state.loaded);

      int newCount = statusCounts[EntryState.NEW.getIndex()];
      int updatedCount = statusCounts[EntryState.OUTDATED.getIndex()];
      int obsoleteCount = statusCounts[EntryState.DELETED.getIndex()];

      // With no new, outdated or deleted entries, the label shows the empty-state message. In
      // viewMode 0 the method stops there.
      if (newCount + updatedCount + obsoleteCount == 0) {
         statusLabel.setText(Messages.get(strings[3]));
         if (viewMode == 0) {
            return;
         }
      }

      String message = "";
      String counts = "";
      String countU = "";
      String countO = "";

      if (newCount > 0) {
         counts = (newCount > 1) ? newCount + Messages2.get(strings[37]) : newCount + Messages2.get(strings[64]);
      }
      if (updatedCount > 0) {
         countU = (updatedCount > 1) ? updatedCount + Messages2.get(strings[52]) : updatedCount + Messages2.get(strings[19]);
      }
      if (obsoleteCount > 0) {
         countO = (obsoleteCount > 1) ? obsoleteCount + Messages2.get(strings[12]) : obsoleteCount + Messages2.get(strings[2]);
      }

      // The fragments are joined in the order new, outdated, deleted, and the last two characters
      // of the joined text are removed before it is shown.
      message = counts + countU + countO;
      message = message.substring(0, message.length() - 2);
      statusLabel.setText(message);
   }

   /**
    * Used by the toolbar button with false. The flag is passed unchanged to the model's updateAll.
    */
   private void applyToAll(boolean refreshComment) {
      getTableModel().updateAll(refreshComment);
   }

   /**
    * Sets updating for the whole call, so option changes made while the path is applied cannot
    * start a filter pass. When the path exists and mode is not 0, it returns after clearing the
    * flag. Otherwise, including mode 0 with an existing path, it logs a warning with the path
    * before clearing the flag.
    */
   final void loadDefaultPath() {
      int mode = ImportModel.mode();
      updating = true;

      if (getColumns().getImportPath().toFile().exists()) {
         applyPath();
         if (mode != 0) {
            updating = false;
            return;
         }
      }
      Log.log.warn(strings[6] + getColumns().getImportPath());
      updating = false;
   }

   private void applyPath() {
      Path importPath = getColumns().getImportPath();
      // These writes go to the model's static state. The model's path, loaded flag and includeOld,
      // which is the inverse of the ignoreOld box, are all taken from this dialog when the path is
      // applied.
      ImportModel.state.path = importPath;
      pathField.setText(importPath.toString());
      pathField.setToolTipText(importPath.toString());
      Log.log.info(strings[4] + getColumns().getImportPath());
      ImportModel.state.loaded = true;
      ImportModel.state.includeOld = !ignoreOldBox.isSelected();
   }

   /**
    * The model is cleaned up before dispose, which also unregisters the dialog as a listener.
    */
   public void finishImport() {
      getTableModel().cleanup();
      this.dispose();
   }

   /**
    * Logs at error level, then hands back the model's own future unchanged. Callers learn the
    * outcome only from that future.
    */
   public CompletableFuture<Boolean> startImport() {
      Log.log.error(strings[45]);
      return app.getImportModel().runImport();
   }

   @Override
   public void dispose() {
      app.removeListener(this);
      super.dispose();
   }

   @Override
   public void onUpdate(TableEvent event) {
      // On a model event, the dialog refilters first and then has the model refresh. While a
      // filter pass is running, the updating flag makes the refilter return at once.
      applyFilters();
      getTableModel().refresh();
   }

   @Deprecated
   public void importFiles(List<Document2> imported) {
      int mode = ImportModel.mode();
      Iterator<Document2> iterator = imported.iterator();
      // in mode 0 the first element, if there is one, is taken without checking hasNext() again
      boolean pending = mode == 0 && iterator.hasNext();
      while (pending || iterator.hasNext()) {
         // Each document is exported with this dialog, the current session and the application
         // context. An empty list does nothing outside mode 0.
         ExportHelper.exportFile(this, iterator.next(), getColumns(), app);
         pending = false;
      }
   }

   @Override
   public boolean handleKey(KeyEvent e) {
      // Every key event is reported as handled, whatever the key.
      return true;
   }

   public static void showDialog(AppContext2 app) {
      ImportDialog importDialog = new ImportDialog(app);
      // The dialog is modal, so Swing's setVisible(true) blocks the caller until the dialog is
      // hidden or disposed.
      importDialog.setVisible(true);
   }

   /**
    * Filled once by the static initializer below. Every label, layout constraint, icon name and
    * log prefix in the class is indexed into this array.
    */
   private static final String[] strings;

   // Decodes the string table used by this dialog.
   static {
      // There are 67 slots; the highest index the class reads is 66.
      String[] decoded = new String[67];
      int count = 0;
      String blob = "";
      int blobLength = ""
              .length();
      // The table is stored as a sequence of entries. Each entry starts with a char whose code
      // value is the length of the text after it, and after each entry the char at the next
      // position gives the next length.
      char chunkLength = '8';
      int position = -1;
      outer:
      while (true) {
         // The first source is decoded with this key. After it is used up, the loop switches to a
         // second source, key and chunk length, and pass 0 ends the outer loop once that source is
         // exhausted.
         int key = 38;
         position++;
         String chunk = blob.substring(position, position + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentKey = key;
            boolean check = charCount > 1;
            while (true) {
               if (check) {
                  if (charCount <= index) {
                     // The decoded chars are interned, so identical table entries share one String
                     // instance.
                     String value = new String(chars).intern();
                     switch (currentPass) {
                        case 0:
                           decoded[count++] = value;
                           if ((position += chunkLength) < blobLength) {
                              chunkLength = blob.charAt(position);
                              break;
                           }
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((position += chunkLength) < blobLength) {
                              chunkLength = blob.charAt(position);
                              continue outer;
                           }
                           blob = "";
                           blobLength = ""
                                   .length();
                           chunkLength = '5';
                           position = -1;
                           break;
                     }
                     key = 124;
                     position++;
                     chunk = blob.substring(position, position + chunkLength);
                     pass = 0;
                     break;
                  }
                  check = false;
                  continue;
               }
               int xorKey = currentKey;
               int target = index;
               while (true) {
                  int mask;
                  // Each char is XORed with the current key combined with one of seven masks,
                  // chosen by the char's position modulo 7. The same position therefore always
                  // uses the same mask.
                  switch (index % 7) {
                     case 0:
                        mask = 54;
                        break;
                     case 1:
                        mask = 27;
                        break;
                     case 2:
                        mask = 70;
                        break;
                     case 3:
                        mask = 45;
                        break;
                     case 4:
                        mask = 11;
                        break;
                     case 5:
                        mask = 68;
                        break;
                     default:
                        mask = 60;
                        break;
                  }
                  chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                  index++;
                  if (currentKey != 0) {
                     check = true;
                     break;
                  }
                  xorKey = currentKey;
                  target = currentKey;
               }
            }
         }
      }
      strings = decoded;
   }

   // The format box of the second part's copy of this dialog: the session's items.

   public static JComboBox<ListItem> newFormatBox() {
      // Passes an empty, non-null array, so the box lists only the session's items.
      return createFormatBox(new ListItem[0]);
   }

   public static JComboBox<ListItem> createFormatBox(ListItem[] items) {
      JComboBox<ListItem> box = new JComboBox<>();
      fillFormatBox(box, items);
      return box;
   }

   /**
    * Extra items come before the session's items in the result. A null argument yields the
    * session's items alone.
    */
   public static ListItem[] resolveFormats(ListItem[] extraItems) {
      ListItem[] items = ActiveSession.getItems(true);
      if (extraItems != null)
         return CollectionUtil.concat(extraItems, items);
      return items;
   }

   /**
    * Replaces both the renderer and the whole model, so any earlier contents or selection of the
    * box are dropped.
    */
   public static void fillFormatBox(JComboBox<ListItem> box, ListItem[] items) {
      box.setRenderer(new ItemCellRenderer2());
      box.setModel(new DefaultComboBoxModel<>(resolveFormats(items)));
   }
}
