/*
 * Models a point-cloud region in the scene: a selection scope, a list of group nodes cut out of
 * it, and optionally a cloud file imported into a cache folder under the project cache directory.
 * Importing indexes the chosen file with IndexTree.build into that cache. loadCache then opens the
 * cache, and onLoaded stores the loaded scene, its point count and new bounds. A lazily built
 * EventDispatcher carries the active tree, transform, boundary and filters, and updateExclusions
 * refreshes it each time updateBounds runs. The merged scope (selection minus groups) is added to
 * or removed from the shared clip controller on activate and deactivate, and state is saved by
 * describe and writeState and restored by readLines and readState.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import clipping.ClipController;
import clipping.ClipMode;
import clipping.FilterEntry;

import geometry.Matrix4;
import geometry.Transform;
import geometry.Vec3;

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
  /**
   * Assigned in the static block from 1.0 / 0.0, which Java evaluates to positive infinity;
   * isSegmentedGroup compares against it.
   */
  public static final double POSITIVE_INFINITY;
  public static final int TYPE_ID = 3426;

  /**
   * Point count of the loaded imported scene, taken from its header in onLoaded; reset and failed
   * imports set it back to 0.
   */
  long numPoints = 0;

  BoundingBox importTag;

  protected boolean preferImported = true;

  /**
   * Path of the source cloud file last imported successfully; it is written out by describe and
   * writeState and cleared by reset.
   */
  private Path importedFile;
  /**
   * Cache file that holds the indexed import, built as cache dir / workDirName / fileName; while
   * it is non-null, updateExclusions leaves the dispatcher filters unchanged.
   */
  private Path workPath;
  /**
   * Loaded cache project; its scene becomes the active source only while preferImported is true.
   */
  private ProjectFile2 importTask;
  /**
   * Name of the cache subfolder; importFile derives it from getSize(), and reset deletes that
   * folder.
   */
  private String workDirName;
  private String fileName = stringTable[41];

  /**
   * Created on first use by getSegmentationCache and then reused, so later changes go through its
   * setters rather than a rebuild.
   */
  private EventDispatcher segmentationCache = null;

  /**
   * Decides whether the merged scope is added to or removed from the clip controller; deactivate
   * forces it to false, and only the HIDE_SOURCE_POINTS attribute sets it again.
   */
  private boolean autoUpdate = true;

  /**
   * Cached result of getMergedSelection; once it is non-null, later calls return it unchanged.
   */
  private Scope mergedSelection;

  protected List<Node4> selectedGroups = null;

  /**
   * Shared by every instance: the folder of the last file chosen in findCacheFile, seeded from the
   * first document's directory.
   */
  private static Path cachedDirectory;

  /**
   * Filled once by the static block; the code looks up keys, log texts and message ids in it by
   * index.
   */
  private static final String[] stringTable;

  public long getNumPoints() {
    return numPoints;
  }

  public boolean hasImportedFile() {
    return !CollectionUtil.isMissing(importedFile);
  }

  @Override
  public int getTypeId() {
    return TYPE_ID;
  }

  public ImportedCloudObject() {
    this(null, null);
  }

  /**
   * Parent and project come from the given graphic, and a null graphic leaves both null;
   * initialize receives the graphic's descriptor as its document argument.
   */
  public ImportedCloudObject(@Deprecated @Nullable EventBus eventBus, Node4 graphic) {
    super(eventBus, graphic != null ? graphic.getDocument() : null);
    setParent(graphic);
    initialize(eventBus, graphic != null ? graphic.getDescriptor() : null);
  }

  @Override
  public void initialize(@Deprecated @Nullable EventBus eventBus, Document3 document) {
    super.initialize(eventBus, document);
  }

  @Override
  public boolean rename(String name, boolean bl) {
    // Calling getSegmentationCache here also creates the dispatcher if it does not exist yet, so
    // its name always follows a rename.
    getSegmentationCache().setName(name);

    return super.rename(name, bl);
  }

  /**
   * On first call, builds the dispatcher from the active source, the current matrix and the name
   * prefixed by a fixed table string, using an empty name when getName() is null. It sets this
   * object as user data so that owners can find the cloud object from the dispatcher.
   */
  public final EventDispatcher getSegmentationCache() {
    if (segmentationCache != null) {
      return segmentationCache;
    }

    NodeTree source = getActiveSource();
    Transform transform = new Transform(getMatrix());
    String string = getName() != null ? getName() : "";

    segmentationCache = new EventDispatcher(source, transform, true, stringTable[10] + string);

    segmentationCache.setUserData(this);

    return segmentationCache;
  }

  /**
   * Replaces selectedGroups with one node per usable segment; segments with no extractable
   * transform or no graphic are skipped. Each node is made by NodeFactory.copy, and its matrix is
   * the AngleMath.multiply product of the inverse of the segment's matrix and the graphic's own
   * matrix. Null or empty input leaves the list empty but non-null.
   */
  private void rebuildGroups(List<FilterEntry> segments) {
    if (selectedGroups == null) {
      selectedGroups = new ArrayList<>();
    }

    selectedGroups.clear();

    if (CollectionUtil.isEmpty(segments)) {
      return;
    }

    for (FilterEntry segment : segments) {
      Pair<Node4, Matrix4> data = LayerBase.extractTransform(segment);

      if (data == null) {
        continue;
      }

      Node4 graphic = data.getKey();

      if (graphic == null) {
        continue;
      }

      Matrix4 m = AngleMath.inverse(data.getValue());

      Node4 page2 = NodeFactory.copy(graphic, graphic.getName());

      Matrix4 m2 = graphic.getTransformMatrix();

      page2.setMatrix(AngleMath.multiply(new Matrix4[]{m, m2}));

      selectedGroups.add(page2);
    }
  }

  public boolean isPreferImported() {
    return preferImported;
  }

  /**
   * Returns early when the value is unchanged, so the dispatcher is only re-pointed on a real
   * switch; the transform flag is not read.
   */
  public void setPreferImported(boolean value, boolean transform) {
    if (preferImported == value) {
      return;
    }

    preferImported = value;

    getSegmentationCache().setTree(getActiveSource());
  }

  /**
   * Picks the imported scene when a cache is loaded and preferred, otherwise the project tree,
   * otherwise null. With a loaded cache and preferImported false, the project tree is used.
   */
  private NodeTree getActiveSource() {
    Document3 document = getProject();

    NodeTree source;

    if (importTask != null && preferImported) {
      source = importTask.getScene();
    }
    else if (document != null) {
      source = document.getTree();
    }
    else {
      source = null;
    }

    return source;
  }

  /**
   * Pushes the selection boundary and the current matrix into the dispatcher and attaches the
   * active tree. Filters are only rebuilt when no cache file is set: the selection is added as
   * ISOLATE and each selected group as EXCLUDE, in list order. selection must be non-null here.
   */
  public void updateExclusions() {
    EventDispatcher manager = getSegmentationCache();

    manager.setBoundary(selection.getBoundary());

    manager.setTransform(new Transform(getMatrix()), null);

    NodeTree source = getActiveSource();

    if (source != null) {
      manager.attachTree(source, true);
    }

    if (workPath == null) {
      List<FilterEntry> entries = new ArrayList<>();

      entries.add(new FilterEntry(selection, ClipMode.ISOLATE));

      if (!CollectionUtil.isEmpty(selectedGroups)) {
        for (Node4 graphic : selectedGroups) {
          FilterEntry entry = new FilterEntry(graphic, ClipMode.EXCLUDE);

          entries.add(entry);
        }
      }

      manager.setFilters(entries);
    }
  }

  @Override
  public void setTransform(Matrix4 transform) {
    super.setTransform(transform);

    // Any matrix change must also reach derived transforms, so every transform set by readLines
    // and readState passes through here.
    updateTransforms();
  }

  @Override
  public void readLines(List<String> lines, Exporter exporter) {
    // Fields are cleared first so that keys absent from the text do not keep values from an
    // earlier load.
    selection = null;

    Matrix4 matrix = AngleMath.identity();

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
      // A line with exactly two parts gives key and value; a line with one part, or more than two,
      // gets an empty value, although matrix keys still receive every part.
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

          // The end marker turns the collected lines into the selection scope; a null result is
          // only logged.
          selection = EntryFactory.create(convertLines, project);

          if (selection == null) {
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

          Node4 group = EntryFactory.create(groupLines, project);

          group.refresh();

          selectedGroups.add(group);
        }
        else {
          groupLines.add(line);
        }

        continue;
      }

      // Four different keys all feed the same matrix, so each matrix line only updates the part
      // named by its key.
      if (stringTable[3].equals(key) || stringTable[23].equals(key)
        || stringTable[27].equals(key) || stringTable[31].equals(key)) {
        AngleMath.parse(segments, matrix);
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

        // A blank name is kept as is, and a non-blank name that escapes the cache folder is
        // dropped; either way no workPath is built below.
        if (!CollectionUtil.isBlank(workDirName) && !isNestedPath(workDirName)) {
          workDirName = null;
        }
      }
      else if (stringTable[26].equals(key)) {
        fileName = value.trim();

        // A blank or escaping file name falls back to the default table name, so the cache path
        // always has a valid leaf.
        if (CollectionUtil.isBlank(fileName) || !isNestedPath(fileName)) {
          fileName = stringTable[2];
        }
      }
    }

    setTransform(matrix);

    if (!CollectionUtil.isBlank(fileName) && !CollectionUtil.isBlank(workDirName)) {
      // The cache path needs both a file name and a folder name, for example
      // cacheDir/123/<fileName>; loadCache only runs when it exists.
      workPath = Paths.get(getProject().getCacheDir(), workDirName, fileName);
    }

    if (workPath != null) {
      loadCache(false);
    }

    updateBounds();

    activate(true);
  }

  /**
   * Accepts only relative paths that stay inside their base after normalizing. Traced through the
   * code: "a/b" passes; "/a" has a root and fails; "../a" starts with ".." and fails; "a/.."
   * normalizes to an empty path and fails.
   */
  private static boolean isNestedPath(String name) {
    Path path = Paths.get(name).normalize();

    return path.getRoot() == null && !path.toString().isEmpty() && !path.startsWith("..");
  }

  @Override
  public List<String> describe() {
    // Adds to the base lines the imported file, cache folder and file name when present. Each
    // non-null group is then written as a block: an open marker, its mode id, a marker, its own
    // detail lines and two closing markers.
    List<String> lines = super.describe();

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
      for (Node4 group : selectedGroups) {
        if (group == null) {
          continue;
        }

        lines.add(stringTable[43]);

        String string = String.valueOf(group.getModeId());

        lines.add(stringTable[33] + string);

        lines.add(stringTable[9]);

        List<String> groupLines = group.getDetails();

        if (groupLines != null) {
          lines.addAll(groupLines);
        }

        lines.add(stringTable[39]);
        lines.add(stringTable[30]);
      }
    }

    return lines;
  }

  /**
   * Returns true only when the feature is on, the graphic has points and its segmentation size
   * compares as no greater than infinity. This rejects NaN, because every comparison with NaN is
   * false.
   */
  public static boolean isSegmentedGroup(Node4 graphic) {
    if (!Feature.CloudSegmentation.isEnabled()) {
      return false;
    }

    if (!graphic.hasPoints()) {
      return false;
    }

    double distance = graphic.getSegmentationSize();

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

      AngleMath.write(new Matrix4(getMatrix()), os, exporter.getVersion(), exporter.getOptions());

      os.writeFloat(getOpacity());

      boolean hasChild = selection != null;

      os.writeBoolean(hasChild);

      if (selection != null) {
        selection.save(exporter);
      }

      os.writeBoolean(hasImportedFile());

      if (hasImportedFile()) {
        os.writeUTF(importedFile.toString());
      }

      int count = CollectionUtil.isEmpty(selectedGroups) ? 0 : selectedGroups.size();

      os.writeInt(count);

      if (!CollectionUtil.isEmpty(selectedGroups)) {
        for (Node4 group : selectedGroups) {
          if (group != null) {
            group.save(exporter);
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

      Matrix4 matrix42 = AngleMath.read(is, false);

      if (matrix42 != null) {
        setTransform(matrix42);
      }

      setOpacity(is.readFloat(), false);

      selection = null;

      if (is.readBoolean()) {
        selection = EntryFactory.read(is, project, sourceDir, sourceName, null);

        // The restored selection is attached under the root and refreshed before bounds and
        // exclusions use it.
        selection.attach(getRoot(), false, false);

        selection.refresh();
      }

      if (is.readBoolean()) {
        String sourceUrlName = is.readUTF();

        importedFile = Paths.get(sourceUrlName);
      }

      int count = is.readInt();

      for (int i = 0; i < count; i++) {
        Node4 group = EntryFactory.read(is, project, sourceDir, sourceName, null);

        if (group != null) {
          group.refresh();

          selectedGroups.add(group);
        }
      }

      updateBounds();

      activate(true);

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

    // Groups are only rebuilt from the project's point-set features when none exist yet and a
    // selection is present. Features whose source is the selection itself are filtered out, so the
    // selection never excludes itself. updateExclusions runs in every case, including after the
    // early returns are skipped.
    if (selectedGroups == null && selection != null) {
      if (selectedGroups == null) {
        selectedGroups = new ArrayList<>();
      }

      selectedGroups.clear();

      if (getProject() != null) {
        Document3 document = getProject();
        NodeTree source = document == null ? null : document.getTree();
        EventDispatcher manager = source != null ? source.getPointSet() : null;

        if (manager == null) {
          return;
        }

        List<FilterEntry> groups = manager.getFeatures();

        if (CollectionUtil.isEmpty(groups)) {
          return;
        }

        List<FilterEntry> fixedGroups = new ArrayList<>();

        for (FilterEntry group : groups) {
          if (group.getSource() == selection) {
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

  /**
   * Shows a file chooser that opens in the remembered directory, with a title that depends on
   * allowLoad. It returns null when the user cancels or when the parent folders cannot be created,
   * and otherwise stores the chosen file's parent as the next start folder.
   */
  public static Path findCacheFile(ImportedCloudObject node, boolean allowLoad) {
    if (node == null) {
      return null;
    }

    Document3 document = node.getProject();

    Path workDir = getCacheDirectory(document);

    List plugins = FilterUtil.CLOUD.getFilters(allowLoad, false);

    String titleKey = allowLoad ?
      stringTable[32] :
      stringTable[17];

    String title = Messages.get(titleKey, new Object[0]);

    Path path = ExtendedFileChooser.choose(title, workDir, node.getWindow(),
      Application2.getInstance().useNativeDialogs(), 0, plugins, true);

    if ((path != null) && !FileUtil.createDirectories(path.getParent())) {
      path = null;
    }

    if (path != null) {
      cachedDirectory = path.getParent();
    }

    return path;
  }

  private static Path getCacheDirectory(Document3 document) {
    if (cachedDirectory == null) {
      cachedDirectory = document.getDirectory();
    }

    return cachedDirectory;
  }

  /**
   * A chosen folder gets a file named after this object with the XYZ extension, for example
   * folder/scan plus that extension; a chosen file keeps its own type. Types without a CodecType
   * plugin are logged and reported, and the method returns false. Otherwise it opens a report,
   * then creates and executes the conversion task.
   */
  public boolean startConversion() {
    Path importedFile = findCacheFile(this, false);

    if (importedFile == null) {
      return false;
    }

    Path path;
    FileExtension extensionOf;

    if (importedFile.toFile().isDirectory()) {
      extensionOf = CodecType.XYZ.getFileType();

      path = importedFile.resolve(getName() + extensionOf.getExtension());
    }
    else {
      extensionOf = FileUtil.getFileType(importedFile);

      path = importedFile;
    }

    Application2 eventBus = getApplication();

    SettingsRegistry detailListener = eventBus != null ? eventBus.getRegistry() : null;

    Object plugin = FilterUtil.CLOUD.find(extensionOf);

    CodecType format;

    if (plugin instanceof CodecType) {
      format = (CodecType) plugin;
    }
    else {
      Log2.logger.error(stringTable[0] + path);
      Log2.logger.error(stringTable[21]);

      if (detailListener != null) {
        String msg = Messages.get(stringTable[38], importedFile.toString());
        detailListener.show(new Object[]{msg});
      }

      return false;
    }

    String title = Messages.get(stringTable[25], new Object[0]);

    ParseContext report = (ParseContext) detailListener.show(new Object[]{title, 0});

    String header = Messages.get(stringTable[20], new Object[0]);
    report.setTitle(header);

    ProgressPanel progressListener = eventBus != null ? eventBus.getProgressPanel() : null;

    Document3 document = getProject();

    ActionController worker =
      createConversionTask(path, progressListener, format, report, document);

    worker.execute();

    return true;
  }

  private ActionController createConversionTask(Path cloudFile, ProgressPanel listener,
                                    CodecType format, ParseContext report, Document3 camera) {
    return new ActionController(this, listener, camera, cloudFile, format, report);
  }

  /**
   * Drops the imported cache: it disposes the scene, zeroes the count and deletes the cache
   * folder, where a failed delete is only logged. It then rebuilds groups from the project
   * point-set features, restores preferImported to true and fires change events that carry the
   * previous values.
   */
  public void reset(boolean hideGrid) {
    long prevNumPoints = this.numPoints;

    workPath = null;

    if (importTask != null) {
      if (importTask.getScene() != null) {
        importTask.getScene().dispose();
      }
    }

    importTask = null;

    this.numPoints = 0;

    if (workDirName != null) {
      Path temp = Paths.get(getProject().getCacheDir(), workDirName);

      try {
        FileUtil.delete(temp);
      }
      catch (Exception ex) {
        Log2.logger.error(CollectionUtil.format(stringTable[40], new Object[]{getSize(), temp}));
        Log2.logger.error(Log2.stackTrace(ex));
      }
    }

    workDirName = null;

    updateExclusions();

    Document3 document = getProject();
    NodeTree source = document != null ? document.getTree() : null;

    List<FilterEntry> segments = source != null ? source.getPointSet().getFeatures() : null;

    rebuildGroups(segments);

    updateBounds();

    boolean before = this.preferImported;

    this.preferImported = true;

    invalidateCache();

    if (hideGrid) {
      notifyChange(ChangeType.RECALCULATE_SHAPE, false);
    }

    firePropertyChanged(CloudProperty.NUM_POINTS, prevNumPoints);

    Path path = this.importedFile;

    this.importedFile = null;

    if (this.importedFile != path) {
      firePropertyChanged(CloudProperty.IMPORTED_FILE, path);
    }

    if (this.preferImported != before) {
      firePropertyChanged(CloudProperty.PREFER_IMPORTED, before);
    }

    if (Settings5.getCurrent() == null) {
      return;
    }
  }

  /**
   * Only PTS, XYZ and E57 codecs reach the indexing branch; any other type leaves success false
   * and clears the cache fields. The bar is reset to 0 at the start and set to 100 only on
   * success.
   */
  public boolean importFile(Path path, ActionController task, boolean forceImport) {
    if (task != null) {
      task.getProgressModel().setValue(0);
    }

    ProgressPanel progress = task != null ? task.getPanel() : null;

    FileExtension extensionOf = FileUtil.getFileType(path);

    Object plugin = FilterUtil.CLOUD.find(extensionOf);

    if (!(plugin instanceof CodecType)) {
      return false;
    }

    CodecType type = (CodecType) plugin;

    SettingsRegistry detailListener = Application2.getInstance().getRegistry();

    ParseContext report =
      (ParseContext) detailListener.show(new Object[]{Messages.get(stringTable[13], new Object[0]), 0});

    report.setTitle(Messages.get(stringTable[14], new Object[0]));

    if (progress != null) {
      progress.update(true, true, true, Messages.get(stringTable[14], new Object[0]), 0);

      progress.setAction(new NullSafeTriggerAction(this, "", task));
    }

    long prevNumPoints = this.numPoints;

    boolean success = false;
    int percent = 100;

    switch (type) {
      case PTS:
      case XYZ:
      case E57: {
        if (segmentationCache != null) {
          if (segmentationCache.getTree() != null) {
            if (workPath != null) {
              Log2.logger.error(stringTable[6]);

              segmentationCache.getTree().dispose();
            }
          }
        }

        workPath = null;

        importTask = null;

        this.numPoints = 0;

        // The folder name comes from getSize(), so each import uses a fresh path such as
        // cacheDir/<size>.
        workDirName = String.valueOf(getSize());

        if (segmentationCache != null) {
          segmentationCache.setTree(getActiveSource());
        }

        Path workDir = Paths.get(getProject().getCacheDir(), workDirName, stringTable[47]);

        workPath = Paths.get(getProject().getCacheDir(), workDirName, fileName);

        // Creating both paths and then deleting them leaves their parent folders in place while
        // removing any old leaf, so IndexTree.build starts with neither target present.
        FileUtil.createDirectories(workDir);
        FileUtil.createDirectories(workPath);

        FileUtil.delete(workDir);
        FileUtil.delete(workPath);

        success = IndexTree.build(path, type, workDir, workPath, selection.getBoundary(), task, percent,
          report);

        // The temporary folder is only needed during indexing; the cache file at workPath is what
        // remains.
        FileUtil.delete(workDir);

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
      task.getProgressModel().setValue(percent);
      report.setProgress((float) percent);
    }

    if (progress != null) {
      progress.setRunning(false);
    }

    return success;
  }

  /**
   * Loads the cache with reload true, which waits for onLoaded before any events fire, so
   * listeners see the new point count and file. It then fires events for point count, imported
   * file, preference and point display.
   */
  private void finishImport(Path path, boolean forceImport, ParseContext report,
                            long prevNumPoints) {
    loadCache(true);

    setVisibleParts(false);

    report.setProgress(100.0F);

    String message = Messages.get(stringTable[7],
      FileUtil.abbreviate(path, 40));

    report.logMessage(message);

    boolean before = this.preferImported;

    this.preferImported = true;

    firePropertyChanged(CloudProperty.NUM_POINTS, prevNumPoints);

    Path prev = this.importedFile;

    this.importedFile = path;

    firePropertyChanged(CloudProperty.IMPORTED_FILE, prev);

    firePropertyChanged(CloudProperty.PREFER_IMPORTED, before);

    firePropertyChanged(LayerBase.SHOW_POINTS_CODE, true);
  }

  /**
   * Does nothing without a cache path and clears importTask first. When the file exists and the
   * task is not yet loaded, onLoaded is chained to it, and reload blocks on that future. A missing
   * file and any failure are only logged.
   */
  private void loadCache(boolean reload) {
    if (workPath == null) {
      return;
    }

    importTask = null;

    Log2.logger.info(stringTable[15]);

    try {
      if (workPath.toFile().exists()) {
        try {
          ProjectFile2 task = new ProjectFile2(project, null, workPath);

          if (!task.isLoaded()) {
            CompletableFuture<?> run = task.then(this::onLoaded);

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

  /**
   * Runs when the cache finishes loading: it stores the task and takes the point count from the
   * scene header, or 0 without a scene. It then points the dispatcher at that scene and refreshes
   * bounds and the cache.
   */
  private boolean onLoaded(ProjectFile2 task) {
    importTask = task;

    NodeTree source = importTask != null ? importTask.getScene() : null;

    numPoints = source != null ? source.getHeader().getPointCount() : 0;

    getSegmentationCache().setTree(source);

    updateBounds();
    invalidateCache();

    return true;
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  @Override
  public void activate(boolean recursively) {
    super.activate(recursively);

    applyExclusion(autoUpdate);
  }

  @Override
  public void deactivate(boolean locked) {
    // autoUpdate is cleared before the call, so applyExclusion removes the merged scope; later
    // activate calls also remove it until the attribute turns it on again.
    autoUpdate = false;

    applyExclusion(autoUpdate);

    super.deactivate(locked);
  }

  /**
   * Builds selection ∩ ¬(union of groups); with one group the union step is skipped, and with no
   * groups the result is the selection alone. The result is cached in mergedSelection.
   */
  public final Scope getMergedSelection() {
    if (mergedSelection != null) {
      return mergedSelection;
    }

    mergedSelection = selection;

    if (!CollectionUtil.isEmpty(selectedGroups)) {
      Scope source;

      if (selectedGroups.size() > 1) {
        Scope[] segmenters =
          selectedGroups.toArray(new Scope[selectedGroups.size()]);

        source = Scope.combine(SetOperation.UNION, segmenters);
      }
      else {
        source = selectedGroups.get(0);
      }

      source = Scope.negate(source);

      mergedSelection =
        Scope.combine(SetOperation.INTERSECTION, new Scope[]{mergedSelection, source});
    }

    return mergedSelection;
  }

  /**
   * Does nothing when no global clip controller exists; otherwise it adds the merged scope as
   * EXCLUDE for this project or removes it.
   */
  public void applyExclusion(boolean add) {
    ClipController set = EventDispatcher.getClipController();

    if (set == null) {
      return;
    }

    Scope source = getMergedSelection();

    if (add) {
      set.add(source, getProject(), ClipMode.EXCLUDE);

      return;
    }

    set.remove(source);
  }

  @Override
  public Visibility getAttributeState(Action2 column, Object value) {
    // Columns that do not unwrap to a CloudProperty go to the superclass; point count and file are
    // always read-only, and the rest depend on the lock.
    CloudProperty type = column.unwrap(CloudProperty.class);

    if (type == null) {
      return super.getAttributeState(column, value);
    }

    switch (type) {
      case EXTRACT: {
        return getExtractState();
      }
      case NUM_POINTS:
      case IMPORTED_FILE: {
        return Visibility.READ_ONLY;
      }
    }

    return isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
  }

  @Override
  public boolean setAttribute(Action2 column, Object value, boolean updates) {
    CloudProperty type = column.unwrap(CloudProperty.class);

    if (type == null) {
      return super.setAttribute(column, value, updates);
    }

    // The old value is captured before the switch so the change event can report it; rejected
    // values return false without firing.
    Object oldValue = getAttribute(column);

    switch (type) {
      case EXTRACT:
      case IMPORT:
      case CLEAR:
      case NUM_POINTS:
        return false;
      case IMPORTED_FILE:
        // Accepts a Path or a String; any other value type is rejected.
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

    fireAttributeChanged(column, oldValue, true, updates, updates);

    return true;
  }

  @Override
  public Object getAttribute(Action2 column) {
    CloudProperty type = column.unwrap(CloudProperty.class);

    if (type == null) {
      return super.getAttribute(column);
    }

    // Action-like columns have no stored value and return null; the file is returned as a string,
    // or null when none is set.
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
  public boolean canExport() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean hasMesh() {
    return false;
  }

  @Override
  public boolean isSmoothShaded() {
    return (Boolean) Application2.query(app -> app.isSmooth(), false);
  }

  @Override
  public boolean hasTexture() {
    return false;
  }

  @Override
  public int getDimension() {
    return 3;
  }

  /**
   * Writes the half-extents of the bounds as three floats: width 4, height 2 and depth 6 give 2, 1
   * and 3.
   */
  @Override
  public boolean writeExtents(ByteBuffer buffer) {
    float posX = (float) bounds.getWidth() / 2;
    float posY = (float) bounds.getHeight() / 2;
    float posZ = (float) bounds.getDepth() / 2;

    buffer.putFloat(posX).putFloat(posY).putFloat(posZ);

    return true;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  /**
   * The cloud is not exposed as mesh geometry: vertex, face, edge and triangle counts are 0, and
   * no mesh or vertex is returned.
   */
  @Override
  public int getVertexCount() {
    return 0;
  }

  @Override
  public int getFaceCount() {
    return 0;
  }

  @Override
  public int getEdgeCount() {
    return 0;
  }

  @Override
  public int getTriangleCount() {
    return 0;
  }

  @Override
  public MeshData createMesh(boolean smooth, boolean closed, double tolerance, int steps, double scale,
                                  boolean solid, boolean cached) {
    return null;
  }

  @Override
  public boolean isClosed() {
    return false;
  }

  @Override
  public boolean pick(AxisHandles document, Capturable area) {
    return false;
  }

  @Override
  public geom.Point32 getVertex(int index, boolean visibleOnly) {
    return null;
  }

  @Override
  public int getMaterialIndex() {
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

    // Fills 49 entries by XOR-decoding two blobs in turn. Each character is XORed with the blob
    // key combined with a value chosen by its index mod 7. After each part, the next char gives
    // the next part length; when a blob runs out, the second blob is read with its own key and a
    // starting length of 4.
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
