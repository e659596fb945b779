package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import geom.Transform;

import model.Diagnostics;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;

public class PathMapper
{
    public DetailedRow branch;
    public File file;
    public Settings2 settings;
    public boolean primary;
    public boolean secondary;
    public boolean verbose;
    public boolean finalizeAfter;
    public boolean enabled;
    public ImportOptions options;
    public Transform transform;
    public boolean clearAfter;
    public boolean notifyAdded;
    public byte[] data;
    public boolean forceReload;
    public String name;
    public String description;
    public ItemType output;
    private Map<Path, Path> pathMap = new HashMap<>();
    private static final String[] STRINGS;

    // decodes the string table
    static
    {
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '0';
        int offset = -1;
        outer: while (true)
        {
            int key = 8;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true)
            {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int ready;
                if (charCount <= 1)
                {
                    ready = 0;
                }
                else
                {
                    ready = 1;
                }
                while (true)
                {
                    if (ready != 0)
                    {
                        if (limit <= position)
                        {
                            String value = new String(buffer).intern();
                            switch (currentPass)
                            {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength)
                                    {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength)
                                    {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 32;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int index = position;
                    while (true)
                    {
                        char ch = target[index];
                        int salt;
                        switch (position % 7)
                        {
                            case 0:
                                salt = 110;
                                break;
                            case 1:
                                salt = 51;
                                break;
                            case 2:
                                salt = 123;
                                break;
                            case 3:
                                salt = 75;
                                break;
                            case 4:
                                salt = 33;
                                break;
                            case 5:
                                salt = 33;
                                break;
                            default:
                                salt = 48;
                                break;
                        }
                        target[index] = (char) (ch ^ (xorKey ^ salt));
                        position++;
                        if (currentKey != 0)
                        {
                            ready = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        index = currentKey;
                    }
                }
            }
        }
    }

    public void addMapping(@NonNull Path filePath, Path archivePath)
    {
        this.pathMap.put(filePath, archivePath);
    }

    public void setMappings(Map<Path, Path> locMap)
    {
        this.pathMap = locMap;
    }

    public PathMapper(DetailedRow branch, File file, Settings2 settings, boolean primary, boolean secondary, boolean verbose, boolean finalizeAfter, boolean enabled, ImportOptions options, Transform transform, boolean clearAfter, boolean notifyAdded, byte[] data, boolean forceReload, String name, String description, ItemType output)
    {
        super();
        this.branch = branch;
        this.file = file;
        this.settings = settings;
        this.primary = primary;
        this.secondary = secondary;
        this.verbose = verbose;
        this.finalizeAfter = finalizeAfter;
        this.enabled = enabled;
        this.options = options;
        this.transform = transform;
        this.clearAfter = clearAfter;
        this.notifyAdded = notifyAdded;
        this.data = data;
        this.forceReload = forceReload;
        this.name = name;
        this.description = description;
        this.output = output;
    }

    public ItemType process()
    {
        if (this.branch == null || this.options == null)
        {
            Log2.logger.error(PathMapper.STRINGS[7]);
            return null;
        }

        // convert assets if necessary
        final boolean proceed = (this.primary && this.secondary);
        PathMapper.applyAll(this.branch, proceed);

        ItemType importedBranch = null;

        if (this.primary)
        {
            final Document2 doc = this.options.document();
            Transform transformValue = null;
            byte[] dataValue = null;
            String nameValue = null;
            String descriptionValue = null;

            if (this.secondary)
            {   // no asset load necessary
                this.branch.forEachGraphic(Graphic::update);
            }
            else
            {   // asset load necessary
                File importFile = this.file;

                final boolean doNotConvert = (ReportWriter.isSzType(ExtensionFileMatcher.forFile(importFile)) && !this.forceReload);
                if (!doNotConvert)
                {   // asset conversion necessary
                    PathResult docPath = PathMapper.resolvePath(
                            (this.file != null ? this.file.getName() : this.branch.getName()),
                            doc,
                            true
                    );

                    if (docPath == null)
                    {
                        return null;
                    }

                    Path archivePath = docPath.getPath();
                    boolean deleteDir = docPath.isTemporary();
                    if (archivePath == null)
                    {
                        return null;
                    }
                    importFile = archivePath.toFile();
                    Path dirPath = docPath.getDirectory();

                    final ImportOptions activeOptions = this.branch.getImportOptions();
                    descriptionValue = Descriptions.current();
                    nameValue = PathMapper.STRINGS[13];

                    final SignedFile task = new SignedFile();
                    final ErrorReport errors = task.errors;
                    errors.setCategory(PathMapper.STRINGS[8]);
                    errors.setSubject(PathMapper.STRINGS[1]);

                    task.setData(this.data);

                    // the file to import
                    task.file = importFile;
                    task.outputDirectory = null;
                    task.name = nameValue;
                    task.description = descriptionValue;
                    // connect to this shape
                    task.source = this.branch;
                    task.verbose = false;
                    task.cancelCallback = null;
                    task.deleteOnErrors = true;

                    for (final Map.Entry<Path, Path> mapping : this.pathMap.entrySet())
                    {
                        task.addPathMapping(mapping.getKey(), mapping.getValue());
                    }

                    task.setCleanup(false);
                    final boolean result = task.run();
                    dataValue = task.getData();
                    if (deleteDir)
                    {
                        errors.info(PathMapper.STRINGS[12] + importFile);
                        FileUtils2.delete(dirPath, true);
                    }
                    if (result)
                    {
                        if (!deleteDir)
                        {
                            errors.info(PathMapper.STRINGS[15] + importFile);
                        }
                    }
                    else
                    {
                        final String fileName = this.branch.getName();
                        final String requested = String.valueOf(importFile);
                        final String msg = task.errors.summary();
                        errors.error(PathMapper.STRINGS[4] + fileName + PathMapper.STRINGS[11] + requested + PathMapper.STRINGS[5] + msg);
                    }
                    activeOptions.forEachEntry(g -> g.reset());
                }
                else
                {   // populate metadata client-side where possible
                    dataValue = this.data;
                    nameValue = this.name;
                    descriptionValue = this.description;
                    transformValue = this.transform;
                }

                // do the import to assembly stage
                final DetailedRow opt = this.options.getRow();
                final ItemKind kind = ItemKind.of(opt);
                if (kind == ItemKind.NULL && this.verbose && !Debug.isEnabled())
                {
                    Log2.logger.error(PathMapper.STRINGS[2], importFile);
                }
                final ItemType newBranch = OutputFactory.create(importFile.toPath(), kind, doc);

                // apply user-defined tag, if specified
                if (this.output != null)
                {
                    newBranch.tag = new Graph(this.output.tag);
                }
                // other master settings
                newBranch.profile = this.settings.getProfile().copy();
                newBranch.setTarget(opt);
                newBranch.setSource(this.branch);
                this.branch.applyOptions(newBranch);
                newBranch.index = (int) this.branch.position();
                newBranch.enabled = this.enabled;
                newBranch.clearAfter = this.clearAfter;
                newBranch.data = dataValue;
                newBranch.description = descriptionValue;
                newBranch.name = nameValue;
                if (transformValue != null)
                {
                    newBranch.setTransform(transformValue);
                }
                if (this.verbose && doc != null && this.finalizeAfter)
                {
                    doc.complete();
                }
                importedBranch = newBranch;
            }

            this.afterRun();
        } // end primary

        // post-processing

        final List<DetailedRow> affectedMeshes = new ArrayList<>();
        // find meshes that got colored as part of the import
        this.branch.collectRecolored(affectedMeshes);

        this.branch.updateView();

        this.checkSize();

        this.notifyGroups(affectedMeshes);

        return importedBranch;
    }

    public static PathResult resolvePath(final String backupName, final Document2 doc, final boolean mkdirs)
    {
        Path docDir = null;
        boolean isUpload = false;
        final Pair<Path, Boolean> docPath = PathMapper.resolveBase(doc, mkdirs);
        if (docPath == null)
        {
            return null;
        }
        docDir = docPath.getKey();
        isUpload = docPath.getValue();

        final ExtensionFileMatcher ext = ExportFormat.MSZ.matcher();
        final String asset = FilenameUtils.getBaseName(backupName);
        final File destFile = FileUtils2.targetFile(asset, docDir, ext);

        return new PathResult(destFile.toPath(), docDir, isUpload);
    }

    public static Pair<Path, Boolean> resolveBase(final Document2 doc, final boolean mkdirs)
    {
        Path dirPath = null;
        boolean deleteDir = false;

        // if there is a document: try to convert it into the directory of the document file
        if (doc != null)
        {
            dirPath = doc.getPath().getParent();
        }
        // otherwise: try to create a new temp directory, if the flag is specified
        else if (mkdirs)
        {
            try
            {
                dirPath = FileUtils2.createTempDirectory(PathMapper.STRINGS[17], 10.0f);
                deleteDir = true;
            }
            catch (final Exception e)
            {
                Log2.logger.error(Log2.describe(e));
                return null;
            }
        }

        return new Pair<Path, Boolean>(dirPath, deleteDir);
    }

    public void afterRun()
    {
        if (this.clearAfter)
        {
            this.branch.setSelected(false, true);
        }
        // re-set visibility depending on import type
        else if (!this.secondary)
        {
            this.branch.setVisible(true);
        }
    }

    public void checkSize()
    {
        // warn if the shape might be too large
        final ShadowSettings objectStyle = (this.branch.getStyle() != null ? this.branch.getStyle().getShadow() : null);
        if (objectStyle == null)
        {
            return;
        }
        final BoundingBox bbox = this.branch.E();
        final int count = this.branch.elementCount();
        if (BoundingBox.isValid(bbox) && count > 1000 && bbox.size() < 2.0 * objectStyle.minimumSize())
        {
            Log2.logger.error(PathMapper.STRINGS[14] + count + PathMapper.STRINGS[6] + bbox.size() + "");
        }
    }

    public void notifyGroups(final List<DetailedRow> groups)
    {
        final LightSettings style = this.branch.getStyle();
        if (this.notifyAdded && style != null)
        {
            final ChangeEvent3 evt = new ChangeEvent3(ChangeType.GROUP_ADDED, false).withOptions(this.branch.getImportOptions());
            style.fire(evt);
        }

        if (this.secondary && style != null)
        {
            final ChangeEvent3 evt = new ChangeEvent3(ChangeType.GROUP_COLOR_MODIFIED, false).withGroups(groups);
            style.fire(evt);
        }
    }


    public static boolean applyAll(final DetailedRow importedBranch, final boolean fromDisk)
    {
        PathMapper.applyMetadata(importedBranch, fromDisk);
        PathMapper.applyDiagnostics(importedBranch, fromDisk);
        return true;
    }


    static private void applyMetadata(final DetailedRow importedBranch, final boolean fromDisk)
    {
        final List<DetailedRow> grps = new ArrayList<DetailedRow>();
        // collect all groups
        importedBranch.forEachRow((final DetailedRow current) ->
        {
            PathMapper.collectAssemblies(current, grps);
        });

        // switch the collected groups to manual
        for (final DetailedRow grp : grps)
        {
            // do not affect fixed groups
            if (grp.isFixed() || grp.isLocked())
            {
                continue;
            }
            grp.setManual(fromDisk);
        }
    }

    public static boolean collectAssemblies(final DetailedRow branch, final List<DetailedRow> grps)
    {
        final Consumer<Message> handler = e ->
        {
            if (((TypedMessage) e).getKind() != Kind.ASSEMBLY)
            {
                return;
            }
            grps.add(branch);
            Log2.logger.debug(PathMapper.STRINGS[3] + branch.getName());
        };

        final AppState sys = AppState.instance();
        if (sys.debugLevel() > 2)
        {
            Log2.logger.debug(PathMapper.STRINGS[0] + branch.getName());
        }
        return sys.dispatch(handler, branch);
    }

    static private void applyDiagnostics(final DetailedRow importedBranch, final boolean fromDisk)
    {
        importedBranch.forEachDiagnostics(d -> PathMapper.applyMetaImports((Diagnostics) d, fromDisk));
    }

    static protected boolean applyMetaImports(@Nullable final Diagnostics diag, final boolean fromDisk)
    {
        if (diag == null)
        {
            return false;
        }
        final Consumer<Message> handler = e ->
        {
            final TypedMessage message = (TypedMessage) e;
            if (message.getKind() != Kind.ADD_META_IMPORT)
            {
                return;
            }
            final List<?> vc = message.getArguments();
            if (vc.size() < 2)
            {
                Log2.logger.error(PathMapper.STRINGS[18] + diag.getName());
                return;
            }
            final String key = ((Value) vc.get(0)).asString();
            final String val = ((Value) vc.get(1)).asString();
            diag.setMetadata(key, (Object) val, fromDisk);
            Log2.logger.debug(String.format(PathMapper.STRINGS[16], key, val));
        };

        // register metadata keys as properties when enabled
        PathMapper.registerPropertyKey(diag);

        final AppState sys = AppState.instance();
        if (sys.debugLevel() > 2)
        {
            Log2.logger.debug(PathMapper.STRINGS[10] + diag.getName());
        }
        return sys.dispatch(handler, diag);
    }

    private static boolean registerPropertyKey(@NonNull final Diagnostics diagnostics)
    {
        final String key1 = PropertyRegistry.lookup(UpdateMode.METADATA_KEY_AS_PROP.name());
        final String key2 = PathMapper.STRINGS[9];
        if (!key2.equals(key1))
        {
            return false;
        }

        final AppState sys = AppState.instance();
        final PropertyRegistry registry = sys.propertyRegistry();

        diagnostics.forEachMetadata((final Object key, final Object val) ->
        {
            if (key instanceof String && val instanceof String)
            {
                registry.register((String) key);
            }
        });
        return true;
    }
}
