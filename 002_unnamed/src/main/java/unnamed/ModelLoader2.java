package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geom.Transform;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads a scene from a binary archive entry into a node tree and builds its branch model.
 */
public class ModelLoader2 extends AbstractSceneLoader {
    public static final String firstConstant;
    public static final String secondConstant;
    private AtomicInteger attemptCount = new AtomicInteger(0);
    private AtomicInteger failureCount = new AtomicInteger(0);
    public static final String thirdConstant;
    public int[] slots = new int[12];
    public static final String fourthConstant;
    public int offset = 0;
    private EventBus settings2;
    protected NodeValue rootNode = new NodeValue();
    public static final String fifthConstant;
    private Document2 options2;
    private String entryName = "";
    private List<PropertyMap> items = new ArrayList<>();
    private boolean handlerMissing;

    @Override
    public NodeValue createParser() {
        return rootNode;
    }

    public List<PropertyMap> getItems() {
        return items;
    }

    public NodeValue getRootNode() {
        return rootNode;
    }

    public int getAttemptCount() {
        return attemptCount.get();
    }

    public int getFailureCount() {
        return failureCount.get();
    }

    public ModelLoader2(EventBus eventBus, Document2 document2) {
        Arrays.fill(slots, 0);
        this.settings2 = eventBus;
        this.options2 = document2;
    }

    /**
     * Constructs a new ModelLoader2 with the specified parameters.
     *
     * @param eventBus the event bus passed on to the created branches
     * @param document2 the document the graphics are checked against
     * @param filename the name of the current file being processed
     * @param errorHandler the handler for error reporting
     */
    public ModelLoader2(EventBus eventBus, Document2 document2, String filename, ErrorReport errorHandler) {
        super(errorHandler);
        int stateFlag = computeStateFlag();
        GlobalState.set(0);
        this.entryName = filename;
        Arrays.fill(slots, 0);
        this.settings2 = eventBus;
        this.options2 = document2;
        this.handlerMissing = options2 == null || options2.getGraphicHandler() == null;
        if (Diagnostics.getInstance() != null) {
            setState(stateFlag + 1);
        }
    }

    /**
     * Parses the archive entry and constructs the scene hierarchy.
     * Reads the header, builds the node tree from the node records, creates the branches
     * and then reads the graphic entries into them, reporting load statistics at the end.
     *
     * @param reader the binary reader for the archive entry
     * @return the constructed BranchSource, or {@code null} if the entry cannot be read
     * @throws Exception if reading or parsing fails
     */
    @Override
    public BranchSource parseInput(BinaryReader reader) throws Exception {
        ImportOptions scopeX = context.importOptions;
        if (scopeX == null) {
            getErrorHandler().fail(strings[32]);
            return null;
        }
        if (!AppContext3.check(scopeX, options2)) {
            getErrorHandler().fail(strings[27]);
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();
        reader.available();
        items = new ArrayList<>();
        attemptCount.set(0);
        failureCount.set(0);
        PropertyMap settingsX = new PropertyMap();
        long[] timings = new long[10];
        PropertyMap minorVersion = HeaderReader.read(reader, getErrorHandler());
        if (minorVersion == null) {
            return null;
        }
        this.title = minorVersion.getString(strings[38], null);
        boolean relationshipModeX = false;
        boolean useEntryName = false;
        boolean incorrectFormatDetected = false;
        String infoBitCountLabel = (String) minorVersion.get(strings[36]);
        if (infoBitCountLabel != null) {
            for (String shapeX : infoBitCountLabel.split("")) {
                String[] colVal = shapeX.trim().split("");
                String option = colVal[0].trim().toLowerCase();
                if (option.equals(strings[50])) {
                    relationshipModeX = true;
                } else if (option.equals(strings[48])) {
                    if (colVal.length == 2) {
                        format = colVal[1].trim();
                    }
                } else if (option.equals(strings[40])) {
                    useEntryName = true;
                } else if (option.equals(strings[8])) {
                    incorrectFormatDetected = true;
                    getErrorHandler().info(strings[3]);
                }
            }
        }

        boolean forceFlatParts = !relationshipModeX && !((String) minorVersion.get(strings[46])).toLowerCase().trim().equals(entryName.toLowerCase().trim());
        BranchSource parentX = context.parentBranch;
        boolean shadowX = context.shadow;
        Color transparentX = context.transparentColor;
        LoadFlags captionX = context.plane;
        File textureRootX = context.textureRoot == null ? null : context.textureRoot.toFile();
        int textureOverrideX = context.entryLimit;
        boolean uvMappingEnabledX = context.uvMapping;
        File sentryX = context.outputFile;
        Path sentryPathX = sentryX == null ? null : sentryX.toPath();
        BranchSource model;
        ProgressMonitor statisticsX = new ProgressMonitor();
        if (!incorrectFormatDetected) {
            rootNode.setProperties(new PropertyMap());
            rootNode.setName(entryName);
            PropertyMap origOptionsX = rootNode.getProperties();
            origOptionsX.put(strings[21], minorVersion);
            PropertyMap modelPropertiesX = new PropertyMap();
            modelPropertiesX.put(strings[39], minorVersion.get(strings[44]));
            origOptionsX.put(strings[15], modelPropertiesX);
            origOptionsX.put(strings[19], !forceFlatParts);

            List<NodeValue> nodeParentsX = new ArrayList<>();
            List<NodeValue> topLevelParentsX = new ArrayList<>();
            Map<Integer, NodeValue> nodeMapX = new HashMap<>();
            int recordCount = reader.readInt();
            for (int i = 0; i < recordCount; i++) {
                PropertyMap dR3Properties = BranchSource.readProperties(reader, title, format);
                if (dR3Properties == null) {
                    continue;
                }
                int id = (int) dR3Properties.get(strings[16]);

                String texture = (String) dR3Properties.get(strings[13]);

                int parentId = dR3Properties.containsKey(strings[10]) ? (int) dR3Properties.get(strings[33]) : Integer.MIN_VALUE;
                NodeValue parent = new NodeValue();
                nodeParentsX.add(parent);
                parent.setProperties(new PropertyMap());
                PropertyMap properties = parent.getProperties();
                properties.put(strings[15], dR3Properties);
                String label = useEntryName ? this.entryName : texture;
                parent.setName(label);
                nodeMapX.put(id, parent);
                if (parentId == Integer.MIN_VALUE) {
                    String x = parent.getName();
                    getErrorHandler().info(strings[5] + x + strings[4] + id);
                    topLevelParentsX.add(parent);
                }
            }
            for (NodeValue n : nodeParentsX) {
                PropertyMap nodeProps = n.getProperties();
                PropertyMap graphicPropsX = (PropertyMap) nodeProps.get(strings[15]);
                int graphIdX = (int) graphicPropsX.get(strings[20]);
                int p2p = graphicPropsX.containsKey(strings[33]) ? (int) graphicPropsX.get(strings[33]) : Integer.MIN_VALUE;
                NodeValue p2 = p2p == Integer.MIN_VALUE ? null : nodeMapX.get(p2p);
                if (p2 != null) {
                    p2.addChild(n);
                } else {
                    rootNode.addChild(n);
                }
            }

            PropertyMap branchMapX = new PropertyMap();
            model = buildBranch(parentX, rootNode, settings2, scopeX, transparentX, uvMappingEnabledX, shadowX, getErrorHandler(), branchMapX);
            if (model != null) {
                model.setLoader(this);
            }
            settings.put(strings[47], model);
            rootNode.setLoaded(true);
            getErrorHandler().info(strings[12]);

            boolean isSpriteModelX = reader.readBoolean();
            int sectionCountY = isSpriteModelX ? reader.readInt() : 0;
            int yIterationsX = sectionCountY;
            if (isSpriteModelX) {
                getErrorHandler().logStat(Context.DEFAULT, new Messages(strings[28], sectionCountY));
            }

            // Primary loop for reading the graphics
            while (isSpriteModelX ? yIterationsX-- > 0 : reader.available() > 0) {
                if (attemptCount.get() > textureOverrideX) {
                    break;
                }
                updateProgress(reader, statisticsX, progressListener, getErrorHandler());
                Graphic graphicX = loadEntry(
                        reader,
                        title,
                        format,
                        sentryPathX,
                        transform, captionX, textureRootX,
                        context.zipIndex, uvMappingEnabledX, shadowX, null, options2, nodeMapX, rootNode,
                        branchMapX, getErrorHandler(), timings,
                        settingsX, attemptCount, failureCount);
                if (graphicX == null) {
                    break;
                }
            }

            getErrorHandler().logStat(Context.DEFAULT, new Messages(strings[1], attemptCount));
            for (Object item : settingsX.entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                int id = (Integer) entry.getKey();
                int count = (Integer) entry.getValue();
                getErrorHandler().logStat(Context.DEFAULT, new Messages(strings[22], Graphic.typeName(id), count));
            }
            getErrorHandler().logStat(Context.DEFAULT, new Messages(strings[26], getFailureCount()));

            long timeX = (System.currentTimeMillis() - currentTimeMillis) / 1000;
            long minutesX = timeX / 60;
            long secondsX = timeX - 60 * minutesX;
        } else {
            String versionTag = reader.readUTF();
            if (!strings[2].equalsIgnoreCase(versionTag)) {
                return null;
            }
            String header = reader.readUTF();
            if (!strings[24].equalsIgnoreCase(header)) {
                return null;
            }
            if (parentX != null) {
                parentX.setLoader(this);
            }
            model = BranchSource.readLegacy
                    (reader, title, format, parentX,
                            useEntryName ? entryName : null, rootNode.getValue(), transparentX,
                            scopeX, uvMappingEnabledX, shadowX, relationshipModeX,
                            sentryPathX, transform,
                            captionX, textureRootX,
                            context.zipIndex, getErrorHandler(), progressListener,
                            timings, settingsX, attemptCount, failureCount, statisticsX);
            settings.put(strings[34], model);
        }
        Format formatX = Format.forBranch(scopeX.getBranch());
        Document2 editorX = model.getDocument();
        if (sentryX != null) {
            outputMode = OutputFactory.create(sentryX.toPath(), formatX, editorX);
            outputMode.sourceType = ExportFormat.MSZ.toString();
            outputMode.title = title;
            outputMode.format = format;
            outputMode.legacyFormat = incorrectFormatDetected;
        }
        return model;
    }

    /**
     * Reads a single graphic entry and adds it to the branch of its node.
     *
     * @param reader            the binary reader for the archive entry
     * @param filename          the title of the source
     * @param archive           the format of the source
     * @param imageFile         the output path, if any
     * @param lookAtVector      the transform to apply to the graphic, if any
     * @param plane             the plane passed to the document handler
     * @param boundListFile     the texture root passed to the document handler
     * @param zipIndex          the zip index passed to the document handler
     * @param uvMapping         whether the document handler is used
     * @param containsSelfInput flag passed to the document handler
     * @param origOptions       the options of the target branch, or {@code null} to look it up by node
     * @param document          the document the graphic belongs to
     * @param modelMap          the nodes by id
     * @param rootNode          the root node
     * @param settings          the branches and options created for each node
     * @param parser            the error reporter
     * @param timings           timing array, may be null
     * @param attributes        counts of the loaded graphics by type, may be null
     * @param attempts          counter of read entries
     * @param failures          counter of failed entries
     * @return the read graphic, or {@code null} if reading failed
     */
    @Nullable
    public static Graphic loadEntry(
            BinaryReader reader,
            String filename,
            String archive,
            @Nullable Path imageFile,
            Transform lookAtVector,
            LoadFlags plane,
            File boundListFile,

            @Nullable Map<String, List<ZipEntryRef>> zipIndex,
            boolean uvMapping,
            boolean containsSelfInput,
            ImportOptions origOptions,
            Document2 document,
            Map<Integer, NodeValue> modelMap,
            NodeValue rootNode,
            PropertyMap settings,
            @NonNull DetailView parser,
            long[] timings,
            PropertyMap attributes,
            @NonNull AtomicInteger attempts,
            @NonNull AtomicInteger failures) {

        long startTime = System.nanoTime();
        Graphic t;
        try {
            t = GraphicReader.read(reader, document, filename, archive, imageFile);
        } catch (Exception e) {
            parser.error(e);
            return null;
        }
        if (t == null) {
            parser.log(LogLevel2.ERROR, strings[35]);
            failures.incrementAndGet();
            return t;
        }

        if (!t.isValid()) {
            parser.warn(new Messages(strings[25], t.toString()));
            failures.incrementAndGet();
            return t;
        }
        if (EventBus.allowedTypes != null && !EventBus.allowedTypes.contains(t.getType())) {
            parser.warn(new Messages(strings[11], t.getType(), t));
            return t;
        }
        if (timings != null) {
            timings[0] += System.nanoTime() - startTime;
        }

        startTime = System.nanoTime();
        if (lookAtVector != null) {
            t.applyTransform(lookAtVector);
        }
        if (timings != null) {
            timings[1] += System.nanoTime() - startTime;
        }

        BranchSource parent;
        startTime = System.nanoTime();
        if (origOptions != null) {
            parent = origOptions.getBranch();
        } else {
            NodeValue matchingEntry = modelMap.get((int) t.getNodeId());
            if (matchingEntry == null) {
                matchingEntry = rootNode;
                PropertyMap propertiesX = rootNode.getProperties();
                if (propertiesX != null && propertiesX.containsKey(strings[19])) {
                    if (rootNode.hasSingleChild()) {
                        matchingEntry = rootNode.getChild(0);
                    }
                }
            }
            if (timings != null) {
                timings[2] += System.nanoTime() - startTime;
            }

            startTime = System.nanoTime();
            parent = (BranchSource) settings.get(matchingEntry);
            origOptions = (ImportOptions) settings.getSecond(matchingEntry);
            if (timings != null) {
                timings[3] += System.nanoTime() - startTime;
            }

            startTime = System.nanoTime();
            String keywords = matchingEntry.getProperties().getString(strings[29], "");
            String tags = matchingEntry.getProperties().getString(strings[30], "");
            if (!CollectionUtil.isEmpty(keywords)) {
                t.setAttribute(strings[42], keywords + "" + t.getLabel(), false);
            }
            if (!CollectionUtil.isEmpty(tags)) {
                t.setAttribute(strings[9], tags, false);
            }
        }
        if (timings != null) {
            timings[4] += System.nanoTime() - startTime;
        }


        startTime = System.nanoTime();
        int levelInt = (int) t.getLevel();
        attempts.incrementAndGet();
        if (uvMapping && document != null && (document.getGraphicHandler() != null)) {
            document.getGraphicHandler().handle(t, origOptions, plane, containsSelfInput, levelInt, boundListFile, zipIndex);
        } else {
            parent.addGraphic(t);
        }
        t.finish();
        if (timings != null) {
            timings[5] += System.nanoTime() - startTime;
        }

        if (attributes != null) {
            attributes.put(t.getType(), attributes.getInt(t.getType(), 0) + 1);
        }
        if (attempts.get() % (10 * 1000) == 0) {
            Log2.LOG.debug(strings[6] + attempts.get());
        }
        return t;
    }

    @Override
    public void readLines(InputStreamReader inputReader) throws Exception {
    }

    /**
     * Builds a BranchSource for the given NodeValue and its children.
     *
     * @param parent      parent branch
     * @param node        current node
     * @param mviGroups   the event bus passed to the created options
     * @param options     options of the enclosing branch
     * @param transparent color for transparency
     * @param uvMapping   flag passed to the created options
     * @param shadow      flag passed to the created options
     * @param editor      error reporter
     * @param map         receives the branch and options created for each node
     * @return new BranchSource, or {@code null} if node or options are missing
     */
    public static BranchSource buildBranch(BranchSource parent, NodeValue node,
                                           EventBus mviGroups, ImportOptions options, Color transparent, boolean uvMapping, boolean shadow,
                                           @NonNull DetailView editor, PropertyMap map) {
        if (node == null || options == null) {
            return null;
        }
        boolean preserveStructureX = node.getProperties().getBoolean(strings[18], false);
        boolean hasChildrenX = node.hasChildren();
        if (preserveStructureX && hasChildrenX) {
            // Do not create a new branch, continue with the first child
            return buildBranch(parent, (NodeValue) node.getChildren().get(0), mviGroups, options, transparent, uvMapping, shadow, editor, map);
        }
        if (hasChildrenX && node.getParent() == null) {

            PropertyMap modelPropertiesX = (PropertyMap) ((NodeValue) node.getChildren().get(0)).getProperties().get(strings[23]);
            String segmentNameX = modelPropertiesX == null ? null : (String) modelPropertiesX.get(strings[17]);
            Graph segmentX = new Graph();
            if (segmentNameX != null) {
                segmentX.setName(segmentNameX);
            }
            segmentX.append(strings[45]);
            if (modelPropertiesX != null) {
                modelPropertiesX.put(strings[7], segmentX.getName());
            }
        }
        PropertyMap segment = (PropertyMap) node.getProperties().get(strings[15]);
        ImportOptions currentOptionsX = ImportOptions.create
                (parent, segment, mviGroups,
                        node.getName(), node.getValue(),
                        transparent, options, uvMapping, shadow);
        BranchSource lineX = currentOptionsX.getBranch();
        map.putPair(node, lineX, currentOptionsX);
        if (node.getChildren() != null) {
            for (Object child : node.getChildren()) {
                buildBranch(null, (NodeValue) child, mviGroups, currentOptionsX, transparent, uvMapping, shadow, editor, map);
            }
        }
        return lineX;
    }


    /**
     * Indexes the entries of a zip file by the name of the directory that follows the marker directory.
     *
     * @param sourceFile the source zip file
     * @return the entries by group name, or {@code null} if the file can't be opened or has no matching entries
     */
    public static Map<String, List<ZipEntryRef>> indexZip(@NonNull File sourceFile) {
        if (sourceFile == null) return null;
        Map<String, List<ZipEntryRef>> index = null;
        ZipFile zipFile = FileUtils2.openZip(sourceFile);
        if (zipFile == null) return null;

        Enumeration<? extends ZipEntry> entries = zipFile.entries();

        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            Path entryPath = Paths.get(entry.getName());
            int archiveEndIndexX = -1;
            String archiveNameX = null;
            // Locate the marker directory; the name after it is the group
            for (int i = 0; i < entryPath.getNameCount(); i++) {
                if (entryPath.getName(i).toString().equals(strings[41])) {
                    if (i < entryPath.getNameCount() - 1) {
                        archiveNameX = entryPath.getName(i + 1).toString();
                    }

                    // The remaining path starts after the group name
                    archiveEndIndexX = i + 2;
                    break;
                }
            }

            if (archiveEndIndexX == -1 || archiveNameX == null || archiveEndIndexX >= entryPath.getNameCount()) continue;
            // Create subpath
            Path entryNamePathX = entryPath.subpath(archiveEndIndexX, entryPath.getNameCount());
            List<ZipEntryRef> listX = index != null ? index.get(archiveNameX) : null;
            if (listX == null) {
                if (index == null) {
                    index = new HashMap<>();
                }
                listX = new ArrayList<>();
                index.put(archiveNameX, listX);
            }
            listX.add(new ZipEntryRef(entry, entryNamePathX));
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            Log2.LOG.error(strings[0]);
            Log2.LOG.error(Log2.stackTrace(e));
        }
        return index;
    }


    private static final String[] strings;
    private static int state;

    public static void setState(int state1) {
        state = state1;
    }

    public static int getState() {
        return state;
    }

    public static int computeStateFlag() {
        if (getState() == 0)
            return 89;
        return 0;
    }

    // Decodes the string table used by this class.
    static {
        String[] table = new String[51];
        int count = 0;
        String raw = "";
        int rawLength = "".length();
        setState(0);
        char shift = '\u001b';
        int pos = -1;
        int key = 88;
        boolean secondPart = false;

        while (true) {
            pos++;
            String chunk = raw.substring(pos, pos + shift);
            char[] chars = chunk.toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0: mask = 0x71; break;
                    case 1: mask = 0x02; break;
                    case 2: mask = 0x50; break;
                    case 3: mask = 0x42; break;
                    case 4: mask = 0x22; break;
                    case 5: mask = 0x52; break;
                    default: mask = 0x73; break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);

            table[count++] = new String(chars).intern();
            pos += shift;
            if (pos < rawLength) {
                shift = raw.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            raw = "";
            rawLength = "".length();
            shift = '\b';
            pos = -1;
            key = 67;
            secondPart = true;
        }

        strings = table;
        firstConstant = strings[37];
        thirdConstant = strings[49];
        fifthConstant = strings[31];
        fourthConstant = strings[14];
        secondConstant = strings[43];
    }
}
