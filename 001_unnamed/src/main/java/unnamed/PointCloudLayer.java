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
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class PointCloudLayer extends LayerBase {
    public static final double MAX_SEGMENTATION_SIZE = Double.POSITIVE_INFINITY;
    public static final int TYPE_ID = 3426;
    private static Path cacheRoot;
    long pointCount;
    BoundingBox dataHandle;
    protected List<Node4> children;
    private String cacheFileName;
    protected boolean preferImported;
    private EventDispatcher pointSet;
    private Path importedFile;
    private boolean visible;
    private Scope effectiveSelection;
    private ProjectFile2 importTask;
    private Path cachePath;
    private String cacheName;
    private static final String[] strings;

    static {
        // Decodes the string table: two encoded parts, each split into chunks whose length follows the chunk
        final String[] table = new String[49];
        int index = 0;
        String encodedStr = "";
        int encodedLength = encodedStr.length();
        char chunkLen = '\u0014';
        int salt = 8;
        boolean secondPart = false;
        int chunkPos = -1;
        while (true) {
            chunkPos++;
            final char[] plain = encodedStr.substring(chunkPos, chunkPos + chunkLen).toCharArray();
            int keyIndex = 0;
            do {
                final int xorKey;
                switch (keyIndex % 7) {
                    case 0:
                        xorKey = 22;
                        break;
                    case 1:
                        xorKey = 120;
                        break;
                    case 2:
                        xorKey = 82;
                        break;
                    case 3:
                        xorKey = 104;
                        break;
                    case 4:
                        xorKey = 13;
                        break;
                    case 5:
                        xorKey = 33;
                        break;
                    default:
                        xorKey = 66;
                        break;
                }
                plain[keyIndex] = (char) (plain[keyIndex] ^ (salt ^ xorKey));
                keyIndex++;
            } while (keyIndex < plain.length);
            table[index++] = new String(plain).intern();
            if ((chunkPos += chunkLen) < encodedLength) {
                chunkLen = encodedStr.charAt(chunkPos);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            encodedStr = "";
            encodedLength = encodedStr.length();
            chunkLen = '\u0004';
            chunkPos = -1;
            salt = 49;
        }
        strings = table;
    }

    public long getPointCount() {
        return this.pointCount;
    }

    public boolean hasImportedFile() {
        return !CollectionUtil.isMissing(this.importedFile);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public PointCloudLayer() {
        this(null, null);
    }

    public PointCloudLayer(@Deprecated @Nullable final Application2 application, final Node4 parent) {
        super(application, parent != null ? parent.getDescriptor() : null);
        this.pointCount = 0L;
        this.preferImported = true;
        this.cacheFileName = PointCloudLayer.strings[41];
        this.pointSet = null;
        this.visible = true;
        this.children = null;
        setParent(parent);
        initialize(application, parent != null ? parent.getDescriptor() : null);
    }

    @Override
    public void initialize(@Nullable @Deprecated final Application2 application, final Document3 document) {
        super.initialize(application, document);
    }

    @Override
    public boolean setName(final String name, final boolean updateName) {
        getPointSet().setName(name);
        return super.setName(name, updateName);
    }

    public final EventDispatcher getPointSet() {
        if (this.pointSet != null) return this.pointSet;
        final NodeTree scanTree = this.getEffectiveSelectionTree();
        final Transform transform = getTransform();
        String objectName = "";
        if (getName() != null) objectName = getName();
        this.pointSet = new EventDispatcher(scanTree, transform, true, PointCloudLayer.strings[23] + objectName);
        this.pointSet.setUserData((Object) this);
        return this.pointSet;
    }

    private final void rebuildChildren(final List<FilterEntry> list) {
        if (null == children) children = new ArrayList<>();
        this.children.clear();
        if (!CollectionUtil.isEmpty((Collection) list)) {
            for (FilterEntry scan : list) {
                final Pair<Node4, Matrix4> pair = LayerBase.extractTransform(scan);
                if (null == pair) continue;
                final Node4 trafoObject = pair.getKey();
                if (null == trafoObject) continue;
                final Matrix4 trafoOld = AngleMath.inverse((Matrix4) pair.getValue());
                final Node4 childScan = NodeFactory.copy(trafoObject, trafoObject.getName());
                childScan.setMatrix(AngleMath.multiply(new Matrix4[]{trafoOld, trafoObject.getTransformMatrix()}));
                this.children.add(childScan);
            }
        }
    }

    public boolean isPreferImported() {
        return this.preferImported;
    }

    public void setPreferImported(final boolean preferImported, final boolean isDynamic) {
        if (this.preferImported == preferImported) return;
        this.preferImported = preferImported;
        this.getPointSet().setTree(this.getEffectiveSelectionTree());
    }

    private NodeTree getEffectiveSelectionTree() {
        final Document3 doc = getDocument();
        return (this.importTask == null || !this.preferImported) ? (doc != null ? doc.getTree() : null) : this.importTask.getScene();
    }

    public void refreshPointSet() {
        final EventDispatcher preview = this.getPointSet();
        preview.setBoundary(selection != null ? selection.getBoundary() : null);
        preview.setTransform(this.getTransform(), null);
        final NodeTree importTree = this.getEffectiveSelectionTree();
        if (importTree != null) preview.attachTree(importTree, true);
        if (cachePath == null) {
            final List<FilterEntry> filterGroup = new ArrayList<FilterEntry>();
            filterGroup.add(new FilterEntry(selection, ClipMode.ISOLATE));
            if (!CollectionUtil.isEmpty((Collection) this.children)) {
                for (final Node4 child : this.children) filterGroup.add(new FilterEntry(child, ClipMode.EXCLUDE));
            }
            preview.setFilters(filterGroup);
        }
    }

    @Override
    public void setMatrix(final Matrix4 transformNew) {
        super.setMatrix(transformNew);
        this.onTransformChanged();
    }

    /**
     * Resets the layer state, then reads the transform, selection, child layers and cache entries from the parameter lines.
     * @param list
     * @param editor
     */
    @Override
    public void parseParameters(final List<String> list, final Filter2 editor) {
        selection = null;
        final Matrix4 transformNew = AngleMath.identity();
        final List<String> layerParameters = new ArrayList<String>();
        boolean importFile = false;
        final List<String> selectionParameters = new ArrayList<String>();
        boolean parseSelection = false;
        this.cachePath = null;
        this.importTask = null;
        this.cacheName = null;
        this.cacheFileName = PointCloudLayer.strings[47];
        this.importedFile = null;
        if (null == this.children) this.children = new ArrayList<Node4>();
        this.children.clear();
        for (final String line : list) {
            final String[] parts = line.split(PointCloudLayer.strings[20]);
            final String name = parts[0];
            String value = "";
            if (parts.length == 2) value = parts[1];
            if (parseSelection) {
                if (PointCloudLayer.strings[14].equals(name)) {
                    parseSelection = false;
                    selection = EntryFactory.create(selectionParameters, this.project);
                    if (selection == null) Log.logger.error(PointCloudLayer.strings[35]);
                } else {
                    selectionParameters.add(line);
                }
                continue;
            }
            if (importFile) {
                if (PointCloudLayer.strings[5].equals(name)) {
                    importFile = false;
                    final Node4 childLayer = EntryFactory.create(layerParameters, this.project);
                    childLayer.refresh();
                    this.children.add(childLayer);
                } else {
                    layerParameters.add(line);
                }
                continue;
            }
            if (PointCloudLayer.strings[12].equals(name) || PointCloudLayer.strings[11].equals(name) || PointCloudLayer.strings[45].equals(name) || PointCloudLayer.strings[13].equals(name)) {
                AngleMath.parse(parts, transformNew);
            } else if (PointCloudLayer.strings[39].equals(name)) {
                parseSelection = true;
            } else if (PointCloudLayer.strings[25].equals(name)) {
                importFile = true;
            } else if (PointCloudLayer.strings[3].equals(name)) {
                final String path = value.trim();
                importedFile = CollectionUtil.isBlank(path) ? null : Paths.get(path);
            } else if (PointCloudLayer.strings[32].equals(name)) {
                cacheName = value.trim();
            } else if (PointCloudLayer.strings[29].equals(name)) {
                cacheFileName = value.trim();
                if (CollectionUtil.isBlank(cacheFileName)) cacheFileName = PointCloudLayer.strings[41];
            }
        }
        setMatrix(transformNew);
        if (!CollectionUtil.isBlank(this.cacheFileName) && !CollectionUtil.isBlank(this.cacheName)) cachePath = Paths.get(getDocument().getCacheDir(), cacheName, cacheFileName);
        if (cachePath != null) this.loadCache(false);
        this.refresh();
        this.activate(true);
    }

    /**
     * Appends this layer's parameters and those of its children to the lines of the superclass.
     * @return the parameter lines
     */
    @Override
    public List<String> getParameterLines() {
        final List<String> list = super.getParameterLines();
        if (this.hasImportedFile()) list.add(PointCloudLayer.strings[7] + this.importedFile.toString());
        if (!CollectionUtil.isBlank(this.cacheName)) list.add(PointCloudLayer.strings[33] + this.cacheName);
        if (!CollectionUtil.isBlank(this.cacheFileName)) list.add(PointCloudLayer.strings[28] + this.cacheFileName);
        if (CollectionUtil.isEmpty((Collection) this.children)) return list;
        for (Node4 child : this.children) {
            if (null == child) continue;
            list.add(PointCloudLayer.strings[42]);
            list.add(PointCloudLayer.strings[46] + child.getModeId());
            list.add(PointCloudLayer.strings[43]);
            final List<String> childFilterLines = child.getDetails();
            if (childFilterLines != null) list.addAll(childFilterLines);
            list.add(PointCloudLayer.strings[19]);
            list.add(PointCloudLayer.strings[0]);
        }
        return list;
    }

    public static boolean canSegment(final Node4 scan) {
        return Feature.CloudSegmentation.isEnabled() && scan.hasPoints() && scan.getSegmentationSize() <= Double.POSITIVE_INFINITY;
    }

    @Override
    public Messages getDescription() {
        return new Messages(strings[4], this.getName());
    }

    @Override
    public String getTypeKey() {
        return strings[44];
    }

    /**
     * Writes the transform, opacity, selection, imported file and children to the stream.
     */
    @Override
    public void write(@NonNull final Writer2 renderContext) {
        try {
            final DataOutputStream outputStream = renderContext.getStream();
            AngleMath.write(getMatrix(), outputStream, renderContext.getVersion(), renderContext.getOptions());
            outputStream.writeFloat(this.getOpacity());
            outputStream.writeBoolean(selection != null);
            if (selection != null) this.selection.save(renderContext);
            outputStream.writeBoolean(this.hasImportedFile());
            if (this.hasImportedFile()) outputStream.writeUTF(this.importedFile.toString());

            outputStream.writeInt((CollectionUtil.isEmpty((Collection) this.children)) ? 0 : this.children.size());
            if (CollectionUtil.isEmpty((Collection) this.children)) return;

            for (final Node4 child : this.children) {
                if (null == child) continue;
                child.save(renderContext);
            }
        } catch (Exception ex) {
            Log.logger.error(PointCloudLayer.strings[26] + Log.getStackTrace(ex));
        }
    }

    @Override
    public boolean read(final DataInputStream inputStream, final String expectedHost, final String expectedDump) {
        try {
            if (this.children == null) this.children = new ArrayList<Node4>();
            this.children.clear();
            final Matrix4 matrix = AngleMath.read(inputStream, false);
            if (matrix != null) this.setMatrix(matrix);
            this.setOpacity(inputStream.readFloat(), false);
            this.selection = null;
            if (inputStream.readBoolean()) {
                (selection = EntryFactory.read(inputStream, project, expectedHost, expectedDump, null)).attach(this.getRoot(), false, false);
                this.selection.refresh();
            }
            if (inputStream.readBoolean()) {
                this.importedFile = Paths.get(inputStream.readUTF());
            }
            final int childrenSize = inputStream.readInt();
            for (int i = 0; i < childrenSize; ++i) {
                final Node4 child = EntryFactory.read(inputStream, project, expectedHost, expectedDump, null);
                if (null == child) continue;
                child.refresh();
                this.children.add(child);
            }
            this.refresh();
            this.activate(true);
            return true;
        } catch (Exception ex) {
            Log.logger.error(PointCloudLayer.strings[40] + ex.toString());
            Log.logger.error(Log.getStackTrace(ex));
            return false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (this.children == null && this.selection != null) {
            if (this.children == null) this.children = new ArrayList<Node4>();
            this.children.clear();
            if (this.getDocument() != null) {
                final NodeTree model = (getDocument() == null) ? null : getDocument().getTree();
                final EventDispatcher model2 = (model != null) ? model.getPointSet() : null;
                if (model2 == null) return;
                final List<FilterEntry> preview = model2.getFeatures();
                if (CollectionUtil.isEmpty((Collection) preview)) return;
                List<FilterEntry> list = new ArrayList<FilterEntry>();
                for (final FilterEntry layer : preview) {
                    if (layer.getSource() != this.selection) list.add(layer);
                }
                this.rebuildChildren(list);
                this.effectiveSelection = this.getEffectiveSelection();
            }
        }
        this.refreshPointSet();
    }

    /**
     * Lets the user pick a point cloud file and remembers its folder for the next pick.
     */
    public static Path computeCachePath(final PointCloudLayer pcd, final boolean openSingleFilePath) {
        if (null == pcd) return null;
        final Path selectedPath = cacheRootFor(pcd.getDocument());
        final List extensions = FilterUtil.CLOUD.getFilters(openSingleFilePath, false);
        Path cachePath;
        cachePath = ExtendedFileChooser.choose(Messages.get(openSingleFilePath ? PointCloudLayer.strings[22] : PointCloudLayer.strings[21]), selectedPath, pcd.getWindow(), Application2.getInstance().useNativeDialogs(), 0, extensions, true);
        if (cachePath != null && !FileUtil.createDirectories(cachePath.getParent())) cachePath = null;
        if (cachePath != null) PointCloudLayer.cacheRoot = cachePath.getParent();
        return cachePath;
    }

    /**
     * @return the remembered folder, or the document's directory if none is remembered yet
     */
    private static Path cacheRootFor(final Document3 doc) {
        if (null == PointCloudLayer.cacheRoot) PointCloudLayer.cacheRoot = doc.getDirectory();
        return PointCloudLayer.cacheRoot;
    }

    public boolean startImport() {
        final Path cachePath = computeCachePath(this, false);
        if (cachePath == null) return false;
        final FileExtension fType;
        Path importFile;
        if (cachePath.toFile().isDirectory()) {
            fType = CodecType.XYZ.getFileType();
            importFile = cachePath.resolve(getName() + fType.getExtension());
        } else {
            fType = FileUtil.getFileType(cachePath);
            importFile = cachePath;
        }
        final Application2 app = this.getApplication();
        final SettingsRegistry reg = (app != null) ? app.getRegistry() : null;
        if (!(FilterUtil.CLOUD.find(fType) instanceof CodecType codec)) {
            Log.logger.error(PointCloudLayer.strings[1] + importFile);
            Log.logger.error(PointCloudLayer.strings[36]);
            if (reg != null) reg.show(new Object[]{Messages.get(PointCloudLayer.strings[6], cachePath.toString())});
            return false;
        }
        final ParseContext context = (ParseContext) reg.show(new Object[]{Messages.get(PointCloudLayer.strings[10]), 0});
        context.setTitle(Messages.get(PointCloudLayer.strings[37]));
        final Document3 document = getDocument();
        final ProgressPanel displayLogger = (app != null) ? app.getProgressPanel() : null;
        this.createImportTask(importFile, displayLogger, codec, context, document).execute();
        return true;
    }

    private ActionController createImportTask(final Path pcdFile, final ProgressPanel panel, final CodecType codec, final ParseContext context, final Document3 document) {
        return new ActionController(this, panel, document, pcdFile, codec, context);
    }

    public void reloadSource(final boolean isProjectDialValid) {
        final long pointCount = this.pointCount;
        this.cachePath = null;
        if (null != importTask && importTask.getScene() != null) importTask.getScene().dispose();
        this.importTask = null;
        this.pointCount = 0L;
        if (null != this.cacheName) {
            final Path cacheRoot = Paths.get(this.getDocument().getCacheDir(), this.cacheName);
            try {
                FileUtil.delete(cacheRoot);
            } catch (Exception ex2) {
                Log.logger.error(CollectionUtil.format(PointCloudLayer.strings[30], new Object[]{getId(), cacheRoot}));
                Log.logger.error(Log.getStackTrace(ex2));
            }
        }
        this.cacheName = null;
        this.refreshPointSet();
        final Document3 doc = this.getDocument();
        final NodeTree pointCloudStore = (doc != null) ? doc.getTree() : null;
        final List<FilterEntry> preivew = (pointCloudStore != null) ? pointCloudStore.getPointSet().getFeatures() : null;
        this.rebuildChildren(preivew);
        this.refresh();
        final boolean originalPreferImported = this.preferImported;
        this.preferImported = true;
        this.invalidate();

        if (isProjectDialValid) this.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        this.firePropertyChanged(CloudProperty.NUM_POINTS, pointCount);
        final Path importedFile = this.importedFile;
        this.importedFile = null;
        if (this.importedFile != importedFile) this.firePropertyChanged(CloudProperty.IMPORTED_FILE, importedFile);
        if (this.preferImported != originalPreferImported) this.firePropertyChanged(CloudProperty.PREFER_IMPORTED, originalPreferImported);
        if (null != Settings5.getCurrent()) Context.setStatus("");
    }

    public boolean importPath(final Path pcdFile, final ActionController job, final boolean isDialValid) {
        if (job != null) job.getProgressModel().setValue(0);
        final ProgressPanel panel = (job != null) ? job.getPanel() : null;
        final FileExtension extension = FileUtil.getFileType(pcdFile);
        if (!(FilterUtil.CLOUD.find(extension) instanceof CodecType codec)) return false;
        final SettingsRegistry reg = Application2.getInstance().getRegistry();
        final ParseContext context = (ParseContext) reg.show(new Object[]{Messages.get(PointCloudLayer.strings[17]), 0});
        context.setTitle(Messages.get(PointCloudLayer.strings[8]));
        if (panel != null) {
            panel.update(true, true, true, Messages.get(PointCloudLayer.strings[8]), 0);
            panel.setAction(new NullSafeTriggerAction(this, "", job));
        }
        final long pointCount = this.pointCount;
        boolean success;
        switch (codec) {
            case XYZ:
            case E57:
            case PTS: {
                if (this.pointSet != null && null != this.pointSet.getTree() && null != this.cachePath) {
                    Log.logger.error(PointCloudLayer.strings[2]);
                    this.pointSet.getTree().dispose();
                }
                this.cachePath = null;
                this.importTask = null;
                this.pointCount = 0L;
                this.cacheName = String.valueOf(this.getId());
                if (this.pointSet != null) this.pointSet.setTree(this.getEffectiveSelectionTree());

                final Path cacheData_ = Paths.get(getDocument().getCacheDir(), cacheName, PointCloudLayer.strings[34]);
                this.cachePath = Paths.get(getDocument().getCacheDir(), cacheName, this.cacheFileName);

                FileUtil.createDirectories(cacheData_);
                FileUtil.createDirectories(this.cachePath);
                FileUtil.delete(cacheData_);
                FileUtil.delete(this.cachePath);

                success = IndexTree.build(pcdFile, codec, cacheData_, this.cachePath, this.selection != null ? this.selection.getBoundary() : null, job, 100, context);
                FileUtil.delete(cacheData_);
                break;
            }
            default: {
                success = false;
                break;
            }
        }
        if (success) this.applyImport(pcdFile, isDialValid, context, pointCount);
        else {
            this.cachePath = null;
            this.importTask = null;
            this.pointCount = 0L;
            this.cacheName = null;
        }
        reg.close(context);
        if (job != null && success) {
            job.getProgressModel().setValue(100);
            context.setProgress(100.0f);
        }
        if (panel != null) panel.setRunning(false);
        return success;
    }

    /**
     * Loads the new cache, switches to the imported points and reports the changed properties.
     */
    private void applyImport(final Path importedFile, final boolean isDialValid, final ParseContext context, final long oldPointCount) {
        this.loadCache(true);
        this.setVisibleParts(false);
        context.setProgress(100.0f);
        context.logMessage(Messages.get(PointCloudLayer.strings[9], FileUtil.abbreviate(importedFile, 40)));
        final boolean oldPreferImported = this.preferImported;
        this.preferImported = true;
        this.firePropertyChanged(CloudProperty.NUM_POINTS, oldPointCount);
        final Path oldImportedFile = this.importedFile;
        this.importedFile = importedFile;
        this.firePropertyChanged(CloudProperty.IMPORTED_FILE, oldImportedFile);
        this.firePropertyChanged(CloudProperty.PREFER_IMPORTED, oldPreferImported);
        this.firePropertyChanged(SHOW_POINTS_CODE, Boolean.valueOf(true));
    }

    /**
     * Loads the cached point tree from cachePath; waits for it when complete is set.
     */
    private void loadCache(final boolean complete) {
        if (null == this.cachePath) return;
        this.importTask = null;
        Log.logger.info(PointCloudLayer.strings[15]);
        try {
            if (this.cachePath.toFile().exists()) {
                try {
                    final ProjectFile2 imported = new ProjectFile2(this.project, null, this.cachePath);
                    if (!imported.isLoaded()) {
                        final CompletableFuture<?> future = imported.then(this::onLoaded);
                        if (complete) future.get();
                    }
                } catch (final Exception ex) {
                    Log.logger.error(PointCloudLayer.strings[31]);
                    Log.logger.error(Log.getStackTrace(ex));
                }
            } else {
                Log.logger.info(PointCloudLayer.strings[24] + this.cachePath);
            }
        } catch (final Exception ex) {
            Log.logger.error(PointCloudLayer.strings[27] + this.cachePath);
        }
    }

    private boolean onLoaded(final ProjectFile2 importFile) {
        this.importTask = importFile;
        final NodeTree model = (importTask != null) ? importTask.getScene() : null;
        this.pointCount = ((model != null) ? model.getHeader().getPointCount() : 0L);
        this.getPointSet().setTree(model);
        this.refresh();
        this.invalidate();
        return true;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void activate(final boolean showAll) {
        super.activate(showAll);
        this.updateSelection(this.visible);
    }

    @Override
    public void deactivate(final boolean restolc) {
        this.visible = false;
        this.updateSelection(this.visible);
        super.deactivate(restolc);
    }

    public final Scope getEffectiveSelection() {
        if (this.effectiveSelection != null) return this.effectiveSelection;
        this.effectiveSelection = selection;
        if (!CollectionUtil.isEmpty((Collection) this.children)) {
            // the selection without the area covered by the children
            final Scope childrenActions = (this.children.size() > 1) ? Scope.combine(SetOperation.UNION, this.children.toArray(new Scope[this.children.size()])) : this.children.get(0);
            this.effectiveSelection = Scope.combine(SetOperation.INTERSECTION, new Scope[]{this.effectiveSelection, Scope.negate(childrenActions)});
        }
        return this.effectiveSelection;
    }

    public void updateSelection(final boolean visibility) {
        final ClipController controller = EventDispatcher.getClipController();
        if (controller == null) return;
        final Scope scope = this.getEffectiveSelection();
        if (visibility) controller.add(scope, this.getDocument(), ClipMode.EXCLUDE);
        else controller.remove(scope);
    }

    @Override
    public Visibility getAttributeState(final Action2 attribute, final Object value) {
        final CloudProperty t = attribute.unwrap(CloudProperty.class);
        if (t == null) return super.getAttributeState(attribute, value);
        switch (t) {
            case NUM_POINTS:
            case IMPORTED_FILE:
                return Visibility.READ_ONLY;
            case EXTRACT:
                return this.getExtractState();
            default:
                return this.isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
        }
    }

    @Override
    public boolean setAttribute(final Action2 attribute, final Object value, final boolean isDynamic) {
        final CloudProperty t = attribute.unwrap(CloudProperty.class);

        if (t == null) return super.setAttribute(attribute, value, isDynamic);
        final Object old = this.getAttribute(attribute);
        switch (t) {
            case NUM_POINTS:
            case EXTRACT:
            case IMPORT:
            case CLEAR:
                return false;
            case PREFER_IMPORTED: {
                if (value instanceof Boolean) this.setPreferImported((boolean) value, isDynamic);
                else return false;
                break;
            }
            case HIDE_SOURCE_POINTS: {
                if (value instanceof Boolean) updateSelection(this.visible = ((boolean) value));
                else return false;
                break;
            }
            case IMPORTED_FILE: {
                if (value instanceof Path) importedFile = (Path) value;
                else if (value instanceof String) importedFile = Paths.get((String) value);
                else return false;
                break;
            }
            default: {
                Log.logger.error(PointCloudLayer.strings[48] + getClass().getSimpleName() + PointCloudLayer.strings[18] + attribute + "");
                return false;
            }
        }
        this.fireAttributeChanged(attribute, old, true, isDynamic, isDynamic);
        return true;
    }

    @Override
    public Object getAttribute(final Action2 attribute) {
        final CloudProperty t = attribute.unwrap(CloudProperty.class);
        if (t == null) return super.getAttribute(attribute);
        switch (t) {
            case IMPORT:
            case CLEAR:
            case EXTRACT:
                break;
            case NUM_POINTS:
                return this.getPointCount();
            case IMPORTED_FILE: {
                if (this.hasImportedFile()) return this.importedFile.toString();
                break;
            }
            case PREFER_IMPORTED:
                return this.preferImported;
            case HIDE_SOURCE_POINTS:
                return this.isVisible();
            default: {
                Log.logger.error(PointCloudLayer.strings[16] + getClass().getSimpleName() + PointCloudLayer.strings[38] + attribute + "");
                break;
            }
        }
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

    @Override
    public boolean writeExtents(final ByteBuffer destination) {
        destination.putFloat((float) (bounds.getWidth()) / 2.0f);
        destination.putFloat((float) (this.bounds.getHeight()) / 2.0f);
        destination.putFloat((float) (this.bounds.getDepth()) / 2.0f);
        return true;
    }

    @Override
    public boolean hasNormals() {
        return false;
    }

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
    public MeshData createMesh(final boolean regenerate, final boolean checkCache, final double angleFilter, final int scale, final double distanceScale, final boolean isProject, final boolean do_predraw) {
        return null;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean pick(final AxisHandles texts, final Capturable picker) {
        return false;
    }

    @Override
    public Vec3 getVertex(final int id, final boolean checkCache) {
        return null;
    }

    @Override
    public int getMaterialIndex() {
        return 0;
    }

    @Override
    protected boolean usesCache() {
        return false;
    }

    @Override
    public BranchGroup createSceneGraph(final Capturable wf) {
        return super.createSceneGraph(wf);
    }
}
