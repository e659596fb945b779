package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainWindow3 extends JFrame implements MessageListener, KeyHandler {
   private static final int TOOL_BAR_BUTTON_SIZE = 32;
   public static final String APP_NAME;
   public static final int MODE_NONE = 0;
   private static final Predicate<AbstractShape> PLATINE_FILTER;
   private static final Predicate<AbstractShape> NET_FILTER;
   private static final Predicate<AbstractShape> PART_FILTER;
   private static final Predicate<AbstractShape> TYPE_PAD_SMT_N;
   private static final Predicate<AbstractShape> TYPE_PAD_SMT_G;
   private static final Predicate<AbstractShape> JUMPER_FILTER;
   private static final Predicate<AbstractShape> FUNCTIONAL_TYPE_FILTER;
   private static final Predicate<AbstractShape> FUNCTIONAL_GROUP_FILTER;
   private static MainWindow3 instance = null;
   private ObjectRef previewPanel;
   private OptionsDialog2 exportHelper;
   static final FileFilter imageFileFilter;
   static final FileFilter dataFileFilter;
   private static final String[] defaultColumns;
   AppSession session = null;
   PanelOwner treePanel = null;
   private PropertyMap initialProps = null;
   private TaskSequence currentTask = null;
   Context report = new Context();
   private String projectName = "";
   ProgressPanel progressDialog = new ProgressPanel();
   InfoPanel detailPanel = null;
   private PropertyMap settings = new PropertyMap();
   boolean keyNavigationEnabled = false;
   JRadioButton alwaysOnTopButton = null;
   long lastProcessTime;
   private Map<Group3, Path> exportDirectories = new HashMap();

   private static final String[] stringTable;

   private static final String constantB;
   private static final String constantA;

   public static MainWindow3 getInstance() {
      return instance;
   }

   public AppSession getSession() {
      return this.session;
   }

   public AbstractShape getCurrentNode() {
      return this.treePanel != null ? this.treePanel.getSelectedNode() : null;
   }

   public PropertyMap getSettings() {
      return this.settings;
   }

   public String getProjectName() {
      return this.projectName;
   }

   public MainWindow3(AppSession session, PropertyMap props, String projectName, PropertyMap settings) {
      instance = this;
      this.settings = settings;
      this.setAlwaysOnTop(false);
      this.session = session;
      this.projectName = projectName;
      this.initialProps = props;
      this.addWindowListener(new WindowCloser(this));
      this.addWindowFocusListener(new WindowFocusTracker(this));
      this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(stringTable[87])));
      this.buildLayout(session);
      Settings2.invalidateIndex();
      this.setTitle(this.buildTitle());
      this.setDefaultCloseOperation(1);
      this.pack();
      this.setSize(1300, 800);
      this.setLocationRelativeTo(session.getMainFrame());
   }

   private String buildTitle() {
      return AppFlags.PLATINE_DETECTION.isEnabled() ? Messages.get(stringTable[21]) : Messages.get(stringTable[3]);
   }

   private void buildLayout(AppSession session) {
      JPanel treeLayout = new JPanel(new BorderLayout(8, 8));
      treeLayout.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      this.treePanel = new PanelOwner(this, session, true);
      this.treePanel.setMinimumSize(new Dimension(20, 20));
      this.session.register((ModelListener)this.treePanel);
      this.session.register(this.treePanel.getController().getListener());
      this.session.register(this.treePanel);
      ActiveSession.getInstance().addListener(this.treePanel);
      TaskFactory.registerPanel(this.treePanel);
      JSplitPane verticalSplit = new JSplitPane(0, this.buildPreviewTabs(), this.treePanel);
      verticalSplit.setDividerLocation(0.3D);
      verticalSplit.setOneTouchExpandable(true);
      verticalSplit.setResizeWeight(0.25D);
      treeLayout.add(verticalSplit, stringTable[86]);
      Page3 activePage = ActiveSession.getDocument().getPage();
      JSplitPane horizontalSplit = new JSplitPane(1, this.buildTabs(activePage), treeLayout);
      horizontalSplit.setOneTouchExpandable(true);
      horizontalSplit.setDividerLocation(0.6D);
      horizontalSplit.setResizeWeight(0.25D);
      this.getContentPane().add(stringTable[113], this.buildToolBar());
      this.getContentPane().add(stringTable[13], horizontalSplit);
   }

   private JTabbedPane buildTabs(Page3 page) {
      List<Predicate<AbstractShape>> filters = new ArrayList();
      filters.add(PART_FILTER);
      filters.add(JUMPER_FILTER);
      filters.add(FUNCTIONAL_TYPE_FILTER);
      filters.add(TYPE_PAD_SMT_G);
      filters.add(FUNCTIONAL_GROUP_FILTER);
      filters.add(TYPE_PAD_SMT_N);
      List<String> keys = new ArrayList();
      keys.add(stringTable[54]);
      keys.add(stringTable[60]);
      keys.add(stringTable[52]);
      keys.add(stringTable[45]);
      keys.add(stringTable[64]);
      keys.add(stringTable[20]);
      List<String> titles = new ArrayList();
      titles.add(Messages.get(stringTable[1]));
      titles.add(Messages.get(stringTable[61]));
      titles.add(Messages.get(stringTable[33]));
      titles.add(Messages.get(stringTable[50]));
      titles.add(Messages.get(stringTable[43]));
      titles.add(Messages.get(stringTable[22]));
      List<String> tooltips = new ArrayList();
      tooltips.add(Messages.get(stringTable[31]));
      tooltips.add(Messages.get(stringTable[92]));
      tooltips.add(Messages.get(stringTable[44]));
      tooltips.add(Messages.get(stringTable[109]));
      tooltips.add(Messages.get(stringTable[94]));
      tooltips.add(Messages.get(stringTable[62]));
      JTabbedPane tabsetBottom = new JTabbedPane();

      for(int i = 0; i < filters.size(); ++i) {
         Predicate<AbstractShape> filter = filters.get(i);
         String table = keys.get(i);
         Controller2 controller = new Controller2(this.session, this, filter);
         this.session.register(controller);
         AppContext3.getInstance().addListener((PrefsListener)controller);
         controller.setPage(page);
         PageView view = controller.getView();
         String[] columns = Settings2.getColumns(table);
         boolean sortable = Settings2.isSortable(table);
         int rowHeight = Settings2.getRowHeight(table);
         PropertyMap formulasA = TextConfigParser.parseObjectTable(columns);
         PropertyMap formulasB = TextConfigParser.parseTable(columns);
         ArrayList links = Settings2.getExtras(table);
         PropertyMap userVars = Settings2.getPropertyMap(table);
         TreeState tree = new TreeState(view, columns);
         tree.addTreeModelListener(new TreeModelAdapter());
         DataTable cardTable = new DataTable(controller, tree, Settings2.rootConfig, sortable, rowHeight, formulasA, formulasB, links, userVars);
         controller.setView(cardTable);
         ActiveSession.getInstance().addListener(cardTable);
         cardTable.setDisplayOptions(this.session.getDisplayOptions());
         cardTable.setAutoCreateRowSorter(true);
         String[] filterNames = defaultColumns;
         String split = Settings2.getSplitSpec(table);
         if (split != null) {
            filterNames = split.split("");
         }

         FilterPanel filterPanel = new FilterPanel(this.session, filterNames);
         filterPanel.setTable(cardTable);
         JPanel centerPanel = new JPanel(new BorderLayout());
         centerPanel.add(filterPanel, stringTable[93]);
         centerPanel.add(new JScrollPane(cardTable), stringTable[13]);
         Settings2.nodeSources.add(controller);
         tabsetBottom.addTab(titles.get(i), null, centerPanel, tooltips.get(i));
      }

      return tabsetBottom;
   }

   private JTabbedPane buildPreviewTabs() {
      JTabbedPane tabsetTop = new JTabbedPane();
      this.buildPreviewPanel();
      tabsetTop.addTab(Messages.get(stringTable[75]), null, this.previewPanel, Messages.get(stringTable[107]));
      this.detailPanel = new InfoPanel(null, this, this.treePanel);
      JScrollPane scrollPane = new JScrollPane(this.detailPanel);
      tabsetTop.addTab(Messages.get(stringTable[53]), null, scrollPane, Messages.get(stringTable[27]));
      tabsetTop.setSelectedIndex(1);
      return tabsetTop;
   }

   private void buildPreviewPanel() {
      this.previewPanel = new ObjectPanel(this, this.session, ScanMode.MANUAL, true, null);
      this.previewPanel.setTitleText(stringTable[106]);
      this.previewPanel.setShowToolbar(false);
      this.previewPanel.setQualityEnabled(ImageQuality.SCAN, false, true);
      this.previewPanel.setQualityEnabled(ImageQuality.UHD, false, true);
      this.previewPanel.setQualityEnabled(ImageQuality.SCANUHD, false, true);
      this.previewPanel.setGridVisible(false);
      this.previewPanel.setAxesVisible(false);
      this.previewPanel.setPerspective(true);
      this.previewPanel.setLegendVisible(false);
      this.previewPanel.getController().setLocked(false);
      this.previewPanel.setMinimumSize(new Dimension(20, 20));
      this.previewPanel.setTooltip(stringTable[79]);
      this.previewPanel.setSubtitle(stringTable[32]);
      this.previewPanel.setAlignment(ButtonAlignment.TOP);
      this.session.register((ModelListener)this.previewPanel);
      this.previewPanel.getController().setViewMode(ViewMode.ESON);
      this.previewPanel.getController().setProjection(ProjectionType.ORTHOGRAPHIC);
      this.session.register(this.previewPanel.getController().getListener());
      this.session.register(this.previewPanel);
   }

   final AbstractShape currentNode() {
      return this.treePanel != null ? this.treePanel.getSelectedNode() : null;
   }

   public void setSessionActive(boolean active) {
      ProjectDocument document = ActiveSession.getDocument();
      this.previewPanel.setActive(active);
      if (active) {
         this.previewPanel.setDocument(document);
      }

      this.setVisible(active);
      if (this.treePanel != null) {
         this.treePanel.setActive(active);
      }

   }

   private JToolBar buildToolBar() {
      JToolBar toolBar = new JToolBar(0);
      toolBar.setFloatable(false);
      this.addAlwaysOnTopToggle(toolBar);
      toolBar.addSeparator(new Dimension(32, 32));
      this.addAnalysisButton(toolBar);
      toolBar.add(new javax.swing.JToolBar.Separator());
      this.addFourthButton(toolBar);
      toolBar.add(new javax.swing.JToolBar.Separator());
      this.addThirdButton(toolBar);
      toolBar.add(new javax.swing.JToolBar.Separator());
      this.addSecondButton(toolBar);
      toolBar.add(new javax.swing.JToolBar.Separator());
      this.addFirstButton(toolBar);
      toolBar.add(new javax.swing.JToolBar.Separator());
      JLabel label = new JLabel("");
      label.setBorder(new EmptyBorder(0, 20, 0, 10));
      label.setMinimumSize(new Dimension(200, 30));
      toolBar.add(label);
      toolBar.add(this.progressDialog);
      this.progressDialog.setVisible(false);
      String resetTooltip = Messages.get(stringTable[57]);
      new ButtonBinder(toolBar, DocumentBinder.styled(Color.BLUE, resetTooltip), true, this::confirmAction);
      return toolBar;
   }

   private void addFirstButton(JToolBar toolBar) {
      Messages hintMsg = new Messages(stringTable[96]);
      ImportAction action = new ImportAction(this, "");
      JButton importButton = ButtonFactory.create(null, ButtonFactory.createIcon(new String[]{stringTable[69]}), stringTable[83], null, action, hintMsg, 32);
      importButton.setEnabled(AppFlags.PLATINE_DETECTION.isAvailable());
      toolBar.add(importButton);
   }

   private void addSecondButton(JToolBar toolBar) {
      Messages hintMsg = new Messages(stringTable[118]);
      SaveAction saveAction = new SaveAction(this, "");
      JButton saveButton = ButtonFactory.create(null, ButtonFactory.createIcon(new String[]{stringTable[26]}), stringTable[42], null, saveAction, hintMsg, 32);
      saveButton.setEnabled(AppFlags.PLATINE_DETECTION.isAvailable());
      toolBar.add(saveButton);
   }

   private void addThirdButton(JToolBar toolBar) {
      Messages hintMsg = new Messages(stringTable[112]);
      ExportAction exportAction = new ExportAction(this, "");
      JButton exportButton = ButtonFactory.create(null, ButtonFactory.createIcon(new String[]{stringTable[37]}), stringTable[83], null, exportAction, hintMsg, 32);
      exportButton.setEnabled(AppFlags.PLATINE_DETECTION.isAvailable());
      toolBar.add(exportButton);
   }

   private void addFourthButton(JToolBar toolBar) {
      Messages hintMsg = new Messages(stringTable[111]);
      ReportAction reportAction = new ReportAction(this, "");
      JButton reportButton = ButtonFactory.create(null, ButtonFactory.createIcon(new String[]{stringTable[89]}), stringTable[83], null, reportAction, hintMsg, 32);
      reportButton.setEnabled(AppFlags.PLATINE_DETECTION.isAvailable());
      toolBar.add(reportButton);
   }

   private boolean confirmAction(String _title, String _message) {
      int result = JOptionPane.showConfirmDialog(this, _message, _title, 0, 3);
      return result == 0;
   }

   private void addAnalysisButton(JToolBar toolBar) {
      Page3 page = ActiveSession.getDocument().getPage();
      Messages hintMsg = new Messages(stringTable[2]);
      AnalysisAction analysisAction = new AnalysisAction(this, "", page);
      JButton analyzeButton = ButtonFactory.create(null, ButtonFactory.createIcon(new String[]{stringTable[48]}), stringTable[83], null, analysisAction, hintMsg, 32);
      analyzeButton.setEnabled(AppFlags.PLATINE_DETECTION.isAvailable());
      toolBar.add(analyzeButton);
   }

   private void addAlwaysOnTopToggle(JToolBar toolBar) {
      Messages hintMsg = new Messages(stringTable[124]);
      AlwaysOnTopAction aotAction = new AlwaysOnTopAction(this, "");
      this.alwaysOnTopButton = ButtonFactory.createToggle(null, ButtonFactory.createToggleIcon(stringTable[128], stringTable[72]), stringTable[83], null, aotAction, hintMsg, 32);
      this.alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
      toolBar.add(this.alwaysOnTopButton);
   }

   final void exportSelection() {
      ProjectDocument document = ActiveSession.getDocument();
      if (this.exportHelper == null) {
         this.exportHelper = new OptionsDialog2(this);
      }

      List selectedOptions;
      for(selectedOptions = null; CollectionUtil.isEmpty((Collection)selectedOptions); selectedOptions = this.exportHelper.getSelectedOptions()) {
         if (this.exportHelper.showDialog(this) == 2) {
            return;
         }
      }

      Path defaultDir = this.resolveExportDirectory(document);
      File selectedFile = defaultDir.resolve(document.getFileName()).toFile();
      PathFileChooser fileChooser = new PathFileChooser(defaultDir.toFile());
      fileChooser.setDialogTitle(Messages.get(stringTable[56]));
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.setFileSelectionMode(0);
      String exportResult = "";
      if (this.exportHelper.isFirstRadioSelected()) {
         Predicate<AbstractShape> activeFilter = null;
         for (String option : (List<String>) selectedOptions) {
            // options are matched by hash code first, then by value
            switch(option.hashCode()) {
               case -1846435544:
                  if (option.equals(stringTable[117])) {
                     activeFilter = activeFilter == null ? NET_FILTER : activeFilter.or(NET_FILTER);
                  }
                  break;
               case -1103457724:
                  if (option.equals(stringTable[73])) {
                     activeFilter = activeFilter == null ? TYPE_PAD_SMT_N : activeFilter.or(TYPE_PAD_SMT_N);
                  }
                  break;
               case 2104238:
                  if (option.equals(stringTable[99])) {
                     activeFilter = activeFilter == null ? FUNCTIONAL_GROUP_FILTER : activeFilter.or(FUNCTIONAL_GROUP_FILTER);
                  }
                  break;
               case 93087508:
                  if (option.equals(stringTable[15])) {
                     activeFilter = activeFilter == null ? PLATINE_FILTER : activeFilter.or(PLATINE_FILTER);
                  }
                  break;
               default:
                  break;
            }
         }

         if (activeFilter == null) {
            return;
         }

         fileChooser.setDialogTitle(Messages.get(stringTable[63]));
         fileChooser.setDialogType(0);
         if (fileChooser.showSaveDialog(this) != 0) {
            return;
         }

         selectedFile = fileChooser.getSelectedFile();
         this.exportDirectories.put(document, selectedFile.toPath().getParent());
         List<AbstractShape> rootLayer = this.collectNodes(activeFilter, false, null);
         if (CollectionUtil.isEmpty(rootLayer)) {
            JOptionPane.showMessageDialog(this, Messages.get(stringTable[18]));
            return;
         }

         String basePath = selectedFile.getAbsolutePath();
         Date now = new Date();
         SimpleDateFormat formatter = new SimpleDateFormat(stringTable[30]);
         String dateTime = formatter.format(now);
         String extension = FilenameUtils.getExtension(basePath);
         String newBase = FilenameUtils.removeExtension(basePath) + "" + dateTime + "" + extension;
         if (!FileUtils2.isSafeFileName(newBase)) {
            JOptionPane.showMessageDialog(this, stringTable[38] + newBase + stringTable[0]);
            return;
         }

         exportResult = ExportJob.exportNodes(rootLayer, basePath, newBase);
         if (exportResult != null) {
            JOptionPane.showMessageDialog(this, exportResult);
         }
      } else {
         fileChooser.setDialogType(1);
         fileChooser.setSelectedFile(selectedFile);
         if (fileChooser.showSaveDialog(this) != 0) {
            return;
         }

         selectedFile = fileChooser.getSelectedFile();
         this.exportDirectories.put(document, selectedFile.toPath().getParent());
         String path = fileChooser.getSelectedFile().getAbsolutePath();
         String suffix = stringTable[29];
         if (path.endsWith(suffix)) {
            path = path.substring(0, path.length() - suffix.length());
         }

         for(int i = 0; i < selectedOptions.size(); ++i) {
            String[] columns = null;
            String separator = stringTable[14];
            Predicate<AbstractShape> filter = null;
            String option = (String)selectedOptions.get(i);
            String fileName;
            switch(option.hashCode()) {
               case -1846435544:
                  if (!option.equals(stringTable[117])) {
                     fileName = "";
                     break;
                  }
                  fileName = path + stringTable[59] + suffix;
                  columns = Settings2.tertiaryLabels;
                  filter = NET_FILTER;
                  break;
               case -1103457724:
                  if (!option.equals(stringTable[73])) {
                     fileName = "";
                     break;
                  }
                  fileName = path + stringTable[120] + suffix;
                  columns = Settings2.primaryLabels;
                  filter = TYPE_PAD_SMT_N;
                  break;
               case 2104238:
                  if (!option.equals(stringTable[99])) {
                     fileName = "";
                     break;
                  }
                  fileName = path + stringTable[34] + suffix;
                  columns = Settings2.quaternaryLabels;
                  filter = FUNCTIONAL_GROUP_FILTER;
                  break;
               case 93087508:
                  if (!option.equals(stringTable[15])) {
                     fileName = "";
                     break;
                  }
                  fileName = path + stringTable[74] + suffix;
                  columns = Settings2.primaryLabels;
                  filter = PLATINE_FILTER;
                  break;
               default:
                  fileName = "";
                  break;
            }

            if (!fileName.equals("")) {
               List<AbstractShape> nodes = this.collectNodes(filter, false, null);
               boolean ok = ExportJob.exportTable(nodes, columns, fileName, separator);
               if (!ok) {
                  JOptionPane.showMessageDialog(this, Messages.get(stringTable[77]));
                  return;
               }
            }
         }
      }

      if (selectedFile != null && CollectionUtil.isBlank(exportResult)) {
         Log2.LOGGER.info(stringTable[10] + selectedFile);
         Path targetFolder = selectedFile.toPath().getParent();
         int option = JOptionPane.showConfirmDialog(this, Messages.get(stringTable[41]) + targetFolder + "\n" + Messages.get(stringTable[104]), stringTable[51], 0);
         if (option != 0) {
            return;
         }

         DesktopUtil.openLocation(targetFolder);
      } else {
         Log2.LOGGER.fatal(stringTable[28]);
      }

   }

   private List<AbstractShape> collectNodes(Predicate<AbstractShape> filter, boolean includeHidden, ProgressTracker progress) {
      List<AbstractShape> collected = new ArrayList();
      if (progress != null) {
         progress.start(0);
      }

      this.forEachNode((node) -> {
         if (filter != null && filter.test(node)) {
            if (!includeHidden || node.isFlagSet((byte)2)) {
               collected.add(node);
               return;
            }

            if (progress != null) {
               progress.step();
            }
         }

      });
      return collected;
   }

   private void forEachNode(Consumer<AbstractShape> consumer) {
      Iterator iterator = Settings2.nodeSources.iterator();

      while(iterator.hasNext()) {
         Controller2 source = (Controller2)iterator.next();
         if (source != null) {
            source.forEachNode(consumer);
         }
      }
   }

   private void importFiles(File[] selectedFiles) {
      if (selectedFiles.length > 0) {
         Page3 page = ActiveSession.getDocument().getPage();

         for (File selectedFile : selectedFiles) {
            String selectedFileName = selectedFile.getAbsolutePath();
            String extension = FilenameUtils.getExtension(selectedFileName);
            extension = extension.toLowerCase();
            if (extension.equals(stringTable[8])) {
               this.importFile(page, selectedFile);
            }
         }
      }
   }

   private Path resolveExportDirectory(Group3 page) {
      AppPaths paths = AppPaths.getInstance();
      Path directory = this.exportDirectories.computeIfAbsent(page, (pageKey) -> {
         return this.resolveDirectoryWith(page, paths);
      });
      File dirFile = directory.toFile();
      if (!dirFile.exists() && !dirFile.mkdirs()) {
         Log2.LOGGER.warn(stringTable[91] + directory + stringTable[97]);
      }

      return directory;
   }

   private Path resolveDirectoryWith(Group3 page, AppPaths paths) {
      File base = paths.getBasePath(page).toFile();
      if (!base.exists() && !base.mkdirs()) {
         String message = base.getAbsolutePath();
         String text = stringTable[40] + message;
         Log2.LOGGER.error(text);
         String note = stringTable[115] + base.getAbsolutePath();
         JOptionPane.showMessageDialog(getInstance(), note, stringTable[58], 2);
         return paths.getDirectory(page, false);
      } else {
         return base.toPath();
      }
   }

   private void importFile(Page3 page, File file) {
      Log2.LOGGER.info(stringTable[7] + file.getName());
      Context log = new Context();
      String name = file.getName().trim();
      String extension = name.substring(name.lastIndexOf("") + 1).toLowerCase();
      switch(extension.hashCode()) {
         case 118807:
            if (!extension.equals(stringTable[110])) {
               return;
            }
            break;
         case 3420221:
            if (!extension.equals(stringTable[46])) {
               return;
            }
            break;
         default:
            return;
      }

      DetailedRow row = page.getRow(ItemKind.DacElements);
      ImportOptions config = row.getOptions();
      row.refresh();
      FileLoader loader = new FileLoader(this.session, log);
      boolean ok = loader.load(file.getAbsolutePath(), config, null);
      DetailsDialog result = new DetailsDialog(Messages.get(stringTable[39]), ok ? Messages.get(stringTable[49]) : Messages.get(stringTable[71]), log.getText(), this);
      result.saveToFile(stringTable[85]);
      result.setVisible(true);
   }

   private void editColumnWidths() {
      String[] labels = new String[]{Messages.get(stringTable[103]), Messages.get(stringTable[88])};
      Integer[] values = new Integer[]{Settings2.rowCountB, Settings2.rowCountC};
      Integer[] minValues = new Integer[]{0, 0};
      Integer[] maxValues = new Integer[]{100, 100};
      String dialogTitle = Messages.get(stringTable[82]);
      IntegerPromptDialog dialog = new IntegerPromptDialog(dialogTitle, true, "", this);
      values = dialog.promptIntegers(labels, values, minValues, maxValues);
      if (values != null) {
         Settings2.rowCountB = values[0];
         Settings2.rowCountC = values[1];
      }

   }

   public void selectNode(AbstractShape node) {
      if (node != null) {
         if (node.canRefresh()) {
            this.refreshNode(node, true, true);
         }

      }
   }

   public void updateNode(AbstractShape node) {
      if (node != null) {
         if (node.needsUpdate()) {
            this.refreshNode(node, true, false);
         }

      }
   }

   public void refreshNode(AbstractShape node, boolean updateHud, boolean focusHud) {
      if (node != null) {
         node.invalidate();
         node.setTimestamp(new Date(), true);
         node.setBusy(false);
         node.markChanged(ChangeType.RECALCULATE_SHAPE, false);
      }

      if (this.treePanel != null && this.treePanel.getSelectedNode() == node) {
         this.treePanel.updateNodeView(updateHud, focusHud);
      }

      if (this.detailPanel != null) {
         this.detailPanel.refresh();
      }

   }

   public void applyNodeEdits(List<AbstractShape> selectedNodes, List<PropertyMap> editLog) {
      if (this.report != null) {
         this.report.clear();
         this.report.append(stringTable[47], stringTable[9] + (new Date()).toString());
      }

      int i = 0;

      for (AbstractShape node : selectedNodes) {
         PropertyMap item = editLog.get(i);
         PropertyMap itemValues = (PropertyMap)item.get(stringTable[80]);
         boolean applyItem = item.getBoolean(stringTable[23], false);
         if (applyItem) {
            node.applyProperties(itemValues, applyItem);
         }

         ++i;
      }

      if (this.currentTask != null) {
         this.currentTask.release();
      }

      this.currentTask = TaskFactory.createTask(selectedNodes, editLog, this.projectName, this.settings, this.report);
      if (this.currentTask != null) {
         this.currentTask.addListener(this);
         Messages newMsg = new Messages(stringTable[4]);
         this.session.post(newMsg, 0, Messages.DEFAULT_PRIORITY);
         this.currentTask.executeAll();
      }
   }

   public void buildNodeSettings(List<AbstractShape> nodes, boolean ignoreHidden, boolean ignoreLeaves) {
      List<AbstractShape> selectedNodes = new ArrayList();
      List<PropertyMap> editLog = new ArrayList();

      for (AbstractShape node : nodes) {
         boolean includeItem = true;
         boolean nodeHidden = node.isHidden();
         if (ignoreHidden && nodeHidden) {
            continue;
         }

         // linked nodes are always kept; other top-level nodes are skipped
         if (ignoreLeaves && !(node instanceof LinkedNode) && node.getLevel() == 0) {
            includeItem = false;
         }

         if (!includeItem) {
            continue;
         }

         selectedNodes.add(node);
         PropertyMap vars = new PropertyMap();
         vars.put(stringTable[122], false);
         vars.put(stringTable[127], false);
         if (!node.hasChildren()) {
            vars.put(stringTable[55], true);
         } else {
            for(int i = 0; i < 2; ++i) {
               vars.put(stringTable[24] + i, true);
            }
         }

         vars.put(stringTable[123], node.getType().equals(stringTable[15]));
         editLog.add(vars);
      }

      this.applyNodeEdits(selectedNodes, editLog);
   }

   public void beginProcessing(List<AbstractShape> nodes) {
      this.lastProcessTime = System.currentTimeMillis();
      this.buildNodeSettings(nodes, false, false);
   }

   public void processNodes(List<AbstractShape> selectedNodes, boolean ignoreHidden, boolean ignoreLeaves) {
      this.progressDialog.setVisible(true);
      this.progressDialog.setStatusText(stringTable[102]);
      this.progressDialog.setStatusVisible(true);
      Log2.LOGGER.info(stringTable[105]);
      int count = 0;

      for (AbstractShape node : selectedNodes) {
         boolean includeItem = true;
         boolean hidden = node.isHidden();
         if (ignoreHidden && hidden) {
            continue;
         }

         if (ignoreLeaves && !(node instanceof LinkedNode) && node.getLevel() == 0) {
            includeItem = false;
         }

         if (!includeItem || !node.needsUpdate()) {
            continue;
         }

         ++count;
         this.refreshNode(node, true, false);
      }

      this.detailPanel.refresh();
      Log2.LOGGER.info(stringTable[78]);
      this.progressDialog.setVisible(false);
      this.progressDialog.setStatusText("");
      JOptionPane.showMessageDialog(this, new Messages(stringTable[119], count), Messages.get(stringTable[84]), 1);
   }

   @Override
   public void onMessage(LogMessage message) {
      PropertyMap payload = message.getPayload();
      Object owner = payload.get(stringTable[68]);
      TaskSequence source = (TaskSequence)owner;
      int stepIndex = (Integer)payload.get(stringTable[114]);
      int stepCount = (Integer)payload.get(stringTable[16]);
      int workCount = (Integer)payload.get(stringTable[66]);
      double progress = (Double)payload.get(stringTable[76]);
      if (this.progressDialog != null) {
         if (stepCount == 3) {
            SwingUtilities.invokeLater(new ClearProgressTask(this));
            SwingUtilities.invokeLater(new ResetLayoutTask(this));
            payload.put(stringTable[36], progress);
            return;
         }

         SwingUtilities.invokeLater(new ShowProgressTask(this));
         int pp = (int)(progress * 100.0D);
         SwingUtilities.invokeLater(new UpdateProgressTask(this, pp));
      }

      payload.put(stringTable[36], progress);
   }

   @Override
   public void setVisible(boolean visible) {
      if (visible) {
         AppSession.getBus().register(this);
      } else {
         AppSession.getBus().unregister(this);
      }

      super.setVisible(visible);
   }

   @Override
   public boolean handleKey(KeyEvent ke) {
      if (!this.keyNavigationEnabled) {
         return false;
      } else {
         switch(ke.getKeyCode()) {
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
            return true;
         default:
            return false;
         }
      }
   }

   public void refreshViews() {
      AbstractShape node = this.currentNode();
      Set<AbstractShape> nodeSet = new HashSet();
      if (node != null) {
         nodeSet.add(node);
      }

      ProjectDocument document = node != null ? node.getDocument() : ActiveSession.getDocument();
      this.previewPanel.updateSelection(nodeSet, document, false);
      this.previewPanel.getController().resetView();
      if (this.treePanel != null) {
         this.treePanel.updateNodes(nodeSet, document, false);
      }

   }

   public void centerOnNode(AbstractShape node) {
      this.previewPanel.getController().focusNode(node, null, true, CameraMode.LOOKAT);
      if (this.treePanel != null) {
         this.treePanel.getController().focusNode(node, null, true, CameraMode.LOOKAT);
      }

   }

   static {
      // decodes the packed string table: each chunk is XORed with a block key and a 7-step rotating key
      String[] table = new String[131];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = ']';
      int position = -1;
      int blockKey = 61;
      boolean lastBlock = false;

      while(true) {
         ++position;
         String chunk = packed.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int rotatingKey;
            switch(index % 7) {
            case 0:
               rotatingKey = 72;
               break;
            case 1:
               rotatingKey = 54;
               break;
            case 2:
               rotatingKey = 98;
               break;
            case 3:
               rotatingKey = 125;
               break;
            case 4:
               rotatingKey = 10;
               break;
            case 5:
               rotatingKey = 71;
               break;
            default:
               rotatingKey = 70;
            }

            chars[index] = (char)(chars[index] ^ (blockKey ^ rotatingKey));
            ++index;
         } while(index < chars.length);

         table[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (lastBlock) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u0004';
         position = -1;
         blockKey = 76;
         lastBlock = true;
      }

      stringTable = table;
      constantB = stringTable[83];
      constantA = stringTable[90];
      APP_NAME = stringTable[108];
      PLATINE_FILTER = (time) -> {
         return !stringTable[15].equals(time.getType()) && !stringTable[129].equals(time.getType()) ? false : true;
      };
      NET_FILTER = (time) -> {
         return stringTable[5].equals(time.getGroup());
      };
      PART_FILTER = (time) -> {
         return stringTable[17].equals(time.getType());
      };
      JUMPER_FILTER = (time) -> {
         return stringTable[12].equals(time.getType());
      };
      TYPE_PAD_SMT_N = (time) -> {
         return stringTable[126].equals(time.getType());
      };
      TYPE_PAD_SMT_G = (time) -> {
         return stringTable[117].equals(time.getType()) && stringTable[81].equals(time.getAttribute(stringTable[121])) ? true : false;
      };
      FUNCTIONAL_GROUP_FILTER = (time) -> {
         return stringTable[70].equals(time.getGroup());
      };
      FUNCTIONAL_TYPE_FILTER = (time) -> {
         return stringTable[117].equals(time.getType()) && !stringTable[130].equals(time.getAttribute(stringTable[125])) ? true : false;
      };
      imageFileFilter = new FileNameExtensionFilter(stringTable[11], stringTable[25]);
      dataFileFilter = new FileNameExtensionFilter(stringTable[95], stringTable[110]);
      defaultColumns = new String[]{stringTable[98], stringTable[101], stringTable[116], stringTable[6], stringTable[100], stringTable[19], stringTable[35], stringTable[67], stringTable[65]};
   }
}
