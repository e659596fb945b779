package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import config.SelectionEntry;
import config.SelectionMode;
import config.SelectionSet;

import geom.Matrix42;
import geom.Point32;
import geom.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class ImportedCloudObject extends WrapperNode {
  public static final double POSITIVE_INFINITY;
  public static final int TYPE_ID = 3426;

  long numPoints = 0;

  BoundingBox importTag;

  protected boolean preferImported = true;

  private Path importedFile;
  private Path workPath;
  private PageWorker importTask;
  private String workDirName;
  private String fileName = stringTable[41];

  private SelectionManager segmentationCache = null;

  private boolean autoUpdate = true;

  private SelectionGroup mergedSelection;

  protected List<Graphic> selectedGroups = null;

  private static Path cachedDirectory;

  private static final String[] stringTable;

  public long getNumPoints() {
    return numPoints;
  }

  public boolean hasImportedFile() {
    return !CollectionUtil.isEmpty(importedFile);
  }

  @Override
  public int getTypeId() {
    return TYPE_ID;
  }

  public ImportedCloudObject() {
    this(null, null);
  }

  public ImportedCloudObject(@Deprecated @Nullable EventBus eventBus, Graphic graphic) {
    super(eventBus, graphic != null ? graphic.getDocument() : null);
    setChild(graphic);
    attachTo(eventBus, graphic != null ? graphic.getDocument() : null);
  }

  @Override
  public void attachTo(@Deprecated @Nullable EventBus eventBus, Document2 document) {
    super.attachTo(eventBus, document);
  }

  @Override
  public boolean rename(String name, boolean bl) {
    getSegmentationCache().setName(name);

    return super.rename(name, bl);
  }

  public final SelectionManager getSegmentationCache() {
    if (segmentationCache != null) {
      return segmentationCache;
    }

    Source source = getActiveSource();
    Transform transform = getCombinedTransform();
    String string = getName() != null ? getName() : "";

    segmentationCache = new SelectionManager(source, transform, true, stringTable[10] + string);

    segmentationCache.setOwner(this);

    return segmentationCache;
  }

  private void rebuildGroups(List<Bound> segments) {
    if (selectedGroups == null) {
      selectedGroups = new ArrayList<>();
    }

    selectedGroups.clear();

    if (CollectionUtil.isEmpty(segments)) {
      return;
    }

    for (Bound segment : segments) {
      Pair<Graphic, Matrix42> data = pairWithTransform(segment);

      if (data == null) {
        continue;
      }

      Graphic graphic = data.getKey();

      if (graphic == null) {
        continue;
      }

      Matrix42 m = AngleUtil.copyMatrix(data.getValue());

      Graphic page2 = Page2.create(graphic, graphic.getName());

      Matrix42 m2 = graphic.getMatrix();

      page2.setTransform(AngleUtil.combine(new Matrix42[]{m, m2}));

      selectedGroups.add(page2);
    }
  }

  public boolean isPreferImported() {
    return preferImported;
  }

  public void setPreferImported(boolean value, boolean transform) {
    if (preferImported == value) {
      return;
    }

    preferImported = value;

    getSegmentationCache().setSource(getActiveSource());
  }

  private Source getActiveSource() {
    Document2 document = getDocument();

    Source source;

    if (importTask != null && preferImported) {
      source = importTask.getPageFile();
    }
    else if (document != null) {
      source = document.getSource();
    }
    else {
      source = null;
    }

    return source;
  }

  public void updateExclusions() {
    SelectionManager manager = getSegmentationCache();

    manager.setRoots(child.getEntries());

    manager.setTransform(getCombinedTransform(), null);

    Source source = getActiveSource();

    if (source != null) {
      manager.setSource(source, true);
    }

    if (workPath == null) {
      List<SelectionEntry> entries = new ArrayList<>();

      entries.add(new SelectionEntry(child, SelectionMode.ISOLATE));

      if (!CollectionUtil.isEmpty(selectedGroups)) {
        for (Graphic graphic : selectedGroups) {
          SelectionEntry entry = new SelectionEntry(graphic, SelectionMode.EXCLUDE);

          entries.add(entry);
        }
      }

      manager.setExclusions(entries);
    }
  }

  @Override
  public void setTransform(Matrix42 transform) {
    super.setTransform(transform);

    updateTransforms();
  }

  @Override
  public void loadFromLines(List<String> lines, Exporter exporter) {
    child = null;

    Matrix42 matrix = AngleUtil.identity();

    List<String> groupLines = new ArrayList<>();
    boolean inGroup = false;

    List<String> convertLines = new ArrayList<>();
    boolean inConvert = false;

    workPath = null;
    importTask = null;
    workDirName = null;
    fileName = stringTable[2];
    importedFile = null;

    if (selectedGroups == null) {
      selectedGroups = new ArrayList<>();
    }

    selectedGroups.clear();

    for (String line : lines) {
      String[] segments = line.split(stringTable[11]);

      String key = segments[0];
      String value;

      if (segments.length == 2) {
        value = segments[1];
      }
      else {
        value = "";
      }

      // lines of the converted child are collected until its end marker
      if (inConvert) {
        if (stringTable[18].equals(key)) {
          inConvert = false;

          child = GraphicFactory.create(convertLines, workspace);

          if (child == null) {
            Log2.logger.error(stringTable[22]);
          }
        }
        else {
          convertLines.add(line);
        }

        continue;
      }

      // lines of a selected group are collected until its end marker
      if (inGroup) {
        if (stringTable[1].equals(key)) {
          inGroup = false;

          Graphic group = GraphicFactory.create(groupLines, workspace);

          group.updateBounds();

          selectedGroups.add(group);
        }
        else {
          groupLines.add(line);
        }

        continue;
      }

      if (stringTable[3].equals(key) || stringTable[23].equals(key)
        || stringTable[27].equals(key) || stringTable[31].equals(key)) {
        AngleUtil.parseMatrix(segments, matrix);
      }
      else if (stringTable[36].equals(key)) {
        inConvert = true;
      }
      else if (stringTable[46].equals(key)) {
        inGroup = true;
      }
      else if (stringTable[8].equals(key)) {
        value = value.trim();

        if (CollectionUtil.isBlank(value)) {
          importedFile = null;
        }
        else {
          importedFile = Paths.get(value);
        }
      }
      else if (stringTable[34].equals(key)) {
        workDirName = value.trim();

        if (!CollectionUtil.isBlank(workDirName) && !isNestedPath(workDirName)) {
          workDirName = null;
        }
      }
      else if (stringTable[26].equals(key)) {
        fileName = value.trim();

        if (CollectionUtil.isBlank(fileName) || !isNestedPath(fileName)) {
          fileName = stringTable[2];
        }
      }
    }

    setTransform(matrix);

    if (!CollectionUtil.isBlank(fileName) && !CollectionUtil.isBlank(workDirName)) {
      workPath = Paths.get(getDocument().getBasePath(), workDirName, fileName);
    }

    if (workPath != null) {
      loadCache(false);
    }

    updateBounds();

    updateCache(true);
  }

  private static boolean isNestedPath(String name) {
    Path path = Paths.get(name).normalize();

    return path.getRoot() == null && !path.toString().isEmpty() && !path.startsWith("..");
  }

  @Override
  public List<String> serializeLines() {
    List<String> lines = super.serializeLines();

    if (hasImportedFile()) {
      String urlString = importedFile.toString();

      lines.add(stringTable[16] + urlString);
    }

    if (!CollectionUtil.isBlank(workDirName)) {
      lines.add(stringTable[5] + workDirName);
    }

    if (!CollectionUtil.isBlank(fileName)) {
      lines.add(stringTable[37] + fileName);
    }

    if (!CollectionUtil.isEmpty(selectedGroups)) {
      for (Graphic group : selectedGroups) {
        if (group == null) {
          continue;
        }

        lines.add(stringTable[43]);

        String string = String.valueOf(group.getTypeId());

        lines.add(stringTable[33] + string);

        lines.add(stringTable[9]);

        List<String> groupLines = group.serializeLines();

        if (groupLines != null) {
          lines.addAll(groupLines);
        }

        lines.add(stringTable[39]);
        lines.add(stringTable[30]);
      }
    }

    return lines;
  }

  public static boolean isSegmentedGroup(Graphic graphic) {
    if (!AppFlags.CloudSegmentation.isEnabled()) {
      return false;
    }

    if (!graphic.hasGeometry()) {
      return false;
    }

    double distance = graphic.getDistance();

    if (!(distance <= POSITIVE_INFINITY)) {
      return false;
    }

    return true;
  }

  @Override
  public Messages createDescriptor() {
    return new Messages(stringTable[29], getName());
  }

  @Override
  public String getKind() {
    return stringTable[44];
  }

  @Override
  public void writeState(@NonNull Writer2 exporter) {
    try {
      DataOutputStream os = exporter.getStream();

      AngleUtil.writeMatrix(getTransform(), os, exporter.getVersion(), exporter.getOptions());

      os.writeFloat(getTolerance());

      boolean hasChild = child != null;

      os.writeBoolean(hasChild);

      if (child != null) {
        child.saveState(exporter);
      }

      os.writeBoolean(hasImportedFile());

      if (hasImportedFile()) {
        os.writeUTF(importedFile.toString());
      }

      int count = CollectionUtil.isEmpty(selectedGroups) ? 0 : selectedGroups.size();

      os.writeInt(count);

      if (!CollectionUtil.isEmpty(selectedGroups)) {
        for (Graphic group : selectedGroups) {
          if (group != null) {
            group.saveState(exporter);
          }
        }
      }
    }
    catch (Exception ex) {
      String string = Log2.stackTrace(ex);

      Log2.logger.error(stringTable[45] + string);
    }
  }

  @Override
  public boolean readState(DataInputStream is, String sourceDir, String sourceName) {
    try {
      if (selectedGroups == null) {
        selectedGroups = new ArrayList<>();
      }

      selectedGroups.clear();

      Matrix42 matrix42 = AngleUtil.readMatrix(is, false);

      if (matrix42 != null) {
        setTransform(matrix42);
      }

      setTolerance(is.readFloat(), false);

      child = null;

      if (is.readBoolean()) {
        child = GraphicFactory.create(is, workspace, sourceDir, sourceName, null);

        child.setParentTransform(getParentTransform(), false, false);

        child.updateBounds();
      }

      if (is.readBoolean()) {
        String sourceUrlName = is.readUTF();

        importedFile = Paths.get(sourceUrlName);
      }

      int count = is.readInt();

      for (int i = 0; i < count; i++) {
        Graphic group = GraphicFactory.create(is, workspace, sourceDir, sourceName, null);

        if (group != null) {
          group.updateBounds();

          selectedGroups.add(group);
        }
      }

      updateBounds();

      updateCache(true);

      return true;
    }
    catch (Exception ex) {
      Log2.logger.error(stringTable[4] + ex.toString());
      Log2.logger.error(Log2.stackTrace(ex));
    }

    return false;
  }

  @Override
  public void updateBounds() {
    super.updateBounds();

    if (selectedGroups == null && child != null) {
      if (selectedGroups == null) {
        selectedGroups = new ArrayList<>();
      }

      selectedGroups.clear();

      if (getDocument() != null) {
        Document2 document = getDocument();
        Source source = document == null ? null : document.getSource();
        SelectionManager manager = source != null ? source.getSelection() : null;

        if (manager == null) {
          return;
        }

        List<Bound> groups = manager.getItems();

        if (CollectionUtil.isEmpty(groups)) {
          return;
        }

        List<Bound> fixedGroups = new ArrayList<>();

        for (Bound group : groups) {
          if (group.getGraphic() == child) {
            continue;
          }
          fixedGroups.add(group);
        }

        rebuildGroups(fixedGroups);

        mergedSelection = getMergedSelection();
      }
    }

    updateExclusions();
  }

  public static Path findCacheFile(ImportedCloudObject node, boolean allowLoad) {
    if (node == null) {
      return null;
    }

    Document2 document = node.getDocument();

    Path workDir = getCacheDirectory(document);

    List<ClientPlugin> plugins = PluginGroups.CLOUD.getPlugins(allowLoad, false);

    String displayName = node.getDisplayName();

    String titleKey = allowLoad ?
      stringTable[32] :
      stringTable[17];

    String title = Messages.get(titleKey, new Object[0]);

    Path path = PathFileChooser.chooseFileWithOptions(title, workDir, displayName,
      EventBus.getInstance().getFrame(), 0, plugins, true);

    if ((path != null) && !FileUtils2.ensureDirectory(path.getParent())) {
      path = null;
    }

    if (path != null) {
      cachedDirectory = path.getParent();
    }

    return path;
  }

  private static Path getCacheDirectory(Document2 document) {
    if (cachedDirectory == null) {
      cachedDirectory = document.getCacheDir();
    }

    return cachedDirectory;
  }

  public boolean startConversion() {
    Path importedFile = findCacheFile(this, false);

    if (importedFile == null) {
      return false;
    }

    Path path;
    ExtensionFileMatcher extensionOf;

    if (importedFile.toFile().isDirectory()) {
      extensionOf = CloudFormat.XYZ.getExtension();

      path = importedFile.resolve(getName() + extensionOf.getSuffix());
    }
    else {
      extensionOf = FileUtils2.getExtension(importedFile);

      path = importedFile;
    }

    EventBus eventBus = getEventBus();

    DetailListener detailListener = eventBus != null ? eventBus.getDetailListener() : null;

    ClientPlugin plugin = PluginGroups.CLOUD.getFormat(extensionOf);

    CloudFormat format;

    if (plugin instanceof CloudFormat) {
      format = (CloudFormat) plugin;
    }
    else {
      Log2.logger.error(stringTable[0] + path);
      Log2.logger.error(stringTable[21]);

      if (detailListener != null) {
        String msg = Messages.get(stringTable[38], importedFile.toString());
        detailListener.showMessage(msg);
      }

      return false;
    }

    String title = Messages.get(stringTable[25], new Object[0]);

    ErrorReport report = (ErrorReport) detailListener.createTask(new Object[]{title, 0});

    String header = Messages.get(stringTable[20], new Object[0]);
    report.setTitle(header);

    ProgressListener progressListener = eventBus != null ? eventBus.getProgressPanel() : null;

    Document2 document = getDocument();

    Task worker =
      createConversionTask(path, progressListener, format, report, document);

    worker.execute();

    return true;
  }

  private Task createConversionTask(Path cloudFile, ProgressListener listener,
                                    CloudFormat format, ErrorReport report, CameraSolver camera) {
    return new ConversionTask(this, listener, camera, cloudFile, format, report);
  }

  public void reset(boolean hideGrid) {
    long prevNumPoints = this.numPoints;

    workPath = null;

    if (importTask != null) {
      if (importTask.getPageFile() != null) {
        importTask.getPageFile().release();
      }
    }

    importTask = null;

    this.numPoints = 0;

    if (workDirName != null) {
      Path temp = Paths.get(getDocument().getBasePath(), workDirName);

      try {
        FileUtils2.delete(temp);
      }
      catch (Exception ex) {
        Log2.logger.error(CollectionUtil.format(stringTable[40], new Object[]{getSize(), temp}));
        Log2.logger.error(Log2.stackTrace(ex));
      }
    }

    workDirName = null;

    updateExclusions();

    Document2 document = getDocument();
    Source source = document != null ? document.getSource() : null;

    List<Bound> segments = source != null ? source.getSelection().getItems() : null;

    rebuildGroups(segments);

    updateBounds();

    boolean before = this.preferImported;

    this.preferImported = true;

    updateView();

    if (hideGrid) {
      setChangeType(ChangeType.RECALCULATE_SHAPE, false);
    }

    setProperty(ImportProperty.NUM_POINTS, prevNumPoints);

    Path path = this.importedFile;

    this.importedFile = null;

    if (this.importedFile != path) {
      setProperty(ImportProperty.IMPORTED_FILE, path);
    }

    if (this.preferImported != before) {
      setProperty(ImportProperty.PREFER_IMPORTED, before);
    }

    if (Diagnostics.getReport() == null) {
      return;
    }
  }

  public boolean importFile(Path path, Task task, boolean forceImport) {
    if (task != null) {
      task.getSettings().setProgress(0);
    }

    ProgressListener progress = task != null ? task.getProgressPanel() : null;

    ExtensionFileMatcher extensionOf = FileUtils2.getExtension(path);

    ClientPlugin plugin = PluginGroups.CLOUD.getFormat(extensionOf);

    if (!(plugin instanceof CloudFormat)) {
      return false;
    }

    CloudFormat type = (CloudFormat) plugin;

    DetailListener detailListener = EventBus.getInstance().getDetailListener();

    ErrorReport report =
      (ErrorReport) detailListener.createTask(new Object[]{Messages.get(stringTable[13], new Object[0]), 0});

    report.setTitle(Messages.get(stringTable[14], new Object[0]));

    if (progress != null) {
      progress.showProgress(true, true, true, Messages.get(stringTable[14], new Object[0]), 0);

      progress.setAction(new ProgressAction(this, "", task));
    }

    long prevNumPoints = this.numPoints;

    boolean success = false;
    int percent = 100;

    switch (type) {
      case PTS:
      case XYZ:
      case E57: {
        if (segmentationCache != null) {
          if (segmentationCache.getSource() != null) {
            if (workPath != null) {
              Log2.logger.error(stringTable[6]);

              segmentationCache.getSource().release();
            }
          }
        }

        workPath = null;

        importTask = null;

        this.numPoints = 0;

        workDirName = String.valueOf(getSize());

        if (segmentationCache != null) {
          segmentationCache.setSource(getActiveSource());
        }

        Path workDir = Paths.get(getDocument().getBasePath(), workDirName, stringTable[47]);

        workPath = Paths.get(getDocument().getBasePath(), workDirName, fileName);

        FileUtils2.ensureDirectory(workDir);
        FileUtils2.ensureDirectory(workPath);

        FileUtils2.delete(workDir);
        FileUtils2.delete(workPath);

        success = SceneNode.convert(path, type, workDir, workPath, child.getEntries(), task, percent,
          report);

        FileUtils2.delete(workDir);

        break;
      }
    }

    if (success) {
      finishImport(path, forceImport, report, prevNumPoints);
    }
    else {
      workPath = null;

      importTask = null;

      this.numPoints = 0;

      workDirName = null;
    }

    detailListener.close(report);

    if (task != null && success) {
      percent = Math.min(percent, 100);
      task.getSettings().setProgress(percent);
      report.setProgress((float) percent);
    }

    if (progress != null) {
      progress.setComponentsVisible(false);
    }

    return success;
  }

  private void finishImport(Path path, boolean forceImport, ErrorReport report,
                            long prevNumPoints) {
    loadCache(true);

    setNeedsRefresh(false);

    report.setProgress(100.0F);

    String message = Messages.get(stringTable[7],
      FileUtils2.shorten(path, 40));

    report.setStatusText(message);

    boolean before = this.preferImported;

    this.preferImported = true;

    setProperty(ImportProperty.NUM_POINTS, prevNumPoints);

    Path prev = this.importedFile;

    this.importedFile = path;

    setProperty(ImportProperty.IMPORTED_FILE, prev);

    setProperty(ImportProperty.PREFER_IMPORTED, before);

    setProperty(RECALC_FLAG, true);
  }

  private void loadCache(boolean reload) {
    if (workPath == null) {
      return;
    }

    importTask = null;

    Log2.logger.info(stringTable[15]);

    try {
      if (workPath.toFile().exists()) {
        try {
          PageWorker task = new PageWorker(workspace, null, workPath);

          if (!task.isDone()) {
            CompletableFuture<?> run = task.applyAsync(this::onLoaded);

            if (reload) {
              run.get();
            }
          }

          return;
        }
        catch (Exception ex) {
          Log2.logger.error(stringTable[48]);
          Log2.logger.error(Log2.stackTrace(ex));

          return;
        }
      }

      Log2.logger.info(stringTable[28] + workPath);
    }
    catch (Exception ex) {
      Log2.logger.error(stringTable[35] + workPath);
    }
  }

  private boolean onLoaded(PageWorker task) {
    importTask = task;

    Source source = importTask != null ? importTask.getPageFile() : null;

    numPoints = source != null ? source.getStats().getPointCount() : 0;

    getSegmentationCache().setSource(source);

    updateBounds();
    updateView();

    return true;
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  @Override
  public void updateCache(boolean recursively) {
    super.updateCache(recursively);

    applyExclusion(autoUpdate);
  }

  @Override
  public void setLocked(boolean locked) {
    autoUpdate = false;

    applyExclusion(autoUpdate);

    super.setLocked(locked);
  }

  public final SelectionGroup getMergedSelection() {
    if (mergedSelection != null) {
      return mergedSelection;
    }

    mergedSelection = child;

    if (!CollectionUtil.isEmpty(selectedGroups)) {
      SelectionGroup source;

      if (selectedGroups.size() > 1) {
        SelectionGroup[] segmenters =
          selectedGroups.toArray(new SelectionGroup[selectedGroups.size()]);

        source = SelectionGroup.combine(SetOperation.UNION, segmenters);
      }
      else {
        source = selectedGroups.get(0);
      }

      source = SelectionGroup.wrap(source);

      mergedSelection =
        SelectionGroup.combine(SetOperation.INTERSECTION, new SelectionGroup[]{mergedSelection, source});
    }

    return mergedSelection;
  }

  public void applyExclusion(boolean add) {
    SelectionSet set = SelectionManager.getSharedSet();

    if (set == null) {
      return;
    }

    SelectionGroup source = getMergedSelection();

    if (add) {
      set.apply(source, getDocument(), SelectionMode.EXCLUDE);

      return;
    }

    set.apply(source);
  }

  @Override
  public ButtonState getButtonState(Column column, Object value) {
    ImportProperty type = column.getKeyAs(ImportProperty.class);

    if (type == null) {
      return super.getButtonState(column, value);
    }

    switch (type) {
      case EXTRACT: {
        return getDefaultState();
      }
      case NUM_POINTS:
      case IMPORTED_FILE: {
        return ButtonState.READ_ONLY;
      }
    }

    return isLocked() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
  }

  @Override
  public boolean setValue(Column column, Object value, boolean updates) {
    ImportProperty type = column.getKeyAs(ImportProperty.class);

    if (type == null) {
      return super.setValue(column, value, updates);
    }

    Object oldValue = getValue(column);

    switch (type) {
      case EXTRACT:
      case IMPORT:
      case CLEAR:
      case NUM_POINTS:
        return false;
      case IMPORTED_FILE:
        if (value instanceof Path) {
          importedFile = (Path) value;

          break;
        }

        if (value instanceof String) {
          importedFile = Paths.get((String) value);

          break;
        }

        return false;
      case HIDE_SOURCE_POINTS:
        if (value instanceof Boolean) {
          autoUpdate = (Boolean) value;

          applyExclusion(autoUpdate);

          break;
        }

        return false;
      case PREFER_IMPORTED:
        if (value instanceof Boolean) {
          setPreferImported((Boolean) value, updates);

          break;
        }

        return false;
      default:
        Log2.logger.error(
          stringTable[24] + getClass().getSimpleName() + stringTable[42] + column + "");

        return false;
    }

    setParamState(column, oldValue, true, updates, updates);

    return true;
  }

  @Override
  public Object getValue(Column column) {
    ImportProperty type = column.getKeyAs(ImportProperty.class);

    if (type == null) {
      return super.getValue(column);
    }

    switch (type) {
      case EXTRACT:
      case IMPORT:
      case CLEAR: {
        return null;
      }
      case NUM_POINTS: {
        return getNumPoints();
      }
      case IMPORTED_FILE: {
        return hasImportedFile() ? importedFile.toString() : null;
      }
      case PREFER_IMPORTED: {
        return preferImported;
      }
      case HIDE_SOURCE_POINTS: {
        return isAutoUpdate();
      }
    }

    Log2.logger
      .error(stringTable[12] + getClass().getSimpleName() + stringTable[19] + column + "");

    return null;
  }

  @Override
  public boolean isReadOnly() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isExportable() {
    return false;
  }

  @Override
  public boolean isPointsVisible() {
    return (Boolean) EventBus.map(EventBus::isPointsShown, false);
  }

  @Override
  public boolean isSelectableFlag() {
    return false;
  }

  @Override
  public int getDimensions() {
    return 3;
  }

  @Override
  public boolean writeCenter(ByteBuffer buffer) {
    float posX = (float) size.getX() / 2;
    float posY = (float) size.getY() / 2;
    float posZ = (float) size.getZ() / 2;

    buffer.putFloat(posX).putFloat(posY).putFloat(posZ);

    return true;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public int getLevelCount() {
    return 0;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public int getMinCount() {
    return 0;
  }

  @Override
  public int getMaxCount() {
    return 0;
  }

  @Override
  public SolidShape buildGeometry(boolean smooth, boolean closed, double tolerance, int steps, double scale,
                                  boolean solid, boolean cached) {
    return null;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  @Override
  public boolean acceptsDrop(ActiveDocument document, CaptureArea area) {
    return false;
  }

  @Override
  public Point32 getAnnotation(int index, boolean visibleOnly) {
    return null;
  }

  @Override
  public int getLayer() {
    return 0;
  }

  @Override
  protected boolean shouldRenderShape() {
    return false;
  }

  @Override
  public BranchGroup createBranchGroup(CaptureArea area) {
    return super.createBranchGroup(area);
  }

  static {
    POSITIVE_INFINITY = 1.0D / 0.0;

    String[] tmp = new String[49];
    int count = 0;

    String blob = "";
    int blobLength = blob.length();
    char partLength = 32;
    int pos = -1;
    int key = 106;
    boolean lastBlob = false;

    // each XOR-encoded part after the first is prefixed by its length
    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + partLength).toCharArray();

      int n = 0;

      do {
        chars[n] = (char) (int) (chars[n] ^ (key ^ switch (n % 7) {
          default:
            yield 38;
          case 0:
            yield 6;
          case 1:
            yield 48;
          case 2:
            yield 23;
          case 3:
            yield 24;
          case 4:
            yield 17;
          case 5:
            yield 119;
        }));
        n = n + 1;
      } while (n < chars.length);

      tmp[count++] = new String(chars).intern();

      pos = pos + partLength;

      if (pos < blobLength) {
        partLength = blob.charAt(pos);
        continue;
      }

      if (lastBlob) {
        break;
      }

      blob = "";
      blobLength = blob.length();
      partLength = 4;
      pos = -1;
      key = 3;
      lastBlob = true;
    }

    stringTable = tmp;
  }
}
