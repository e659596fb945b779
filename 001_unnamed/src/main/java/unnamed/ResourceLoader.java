/*
 * Reads a binary scene stream into a Document2 tree: a property header, an optional packaging
 * option list, and then either an element table followed by a run of nodes, or a legacy body
 * handed to Document2.readLegacy. parseBinary builds an Element2 hierarchy under rootNode.
 * buildTree then creates one document per element and records it in a PropertyMap keyed by
 * element. parseBinary next calls loadEntry for each node, so each node lands in the document of
 * the element its parent id points to. loadedCount and foundCount are reset per parse and
 * incremented inside loadEntry, and messages and property keys are read from the static
 * stringTable.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.RotationMatrix;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * options, header, footer, rotation, registry, cacheEntry and progressListener are used here
 * without being declared in this class.
 */
public class ResourceLoader extends AbstractSceneLoader {
    /**
     * Assigned in the static initializer from a stringTable slot; being final, it is fixed once
     * the class is loaded.
     */
    public static final String STRING_A;
    /**
     * Counts the nodes that loadEntry accepted and added. It is reset at each parseBinary and
     * compared with options.limit in the node loop.
     */
    private AtomicInteger loadedCount = new AtomicInteger(0);
    /**
     * Incremented by loadEntry when a read yields no node or an invalid one, and reset at each
     * parse.
     */
    private AtomicInteger foundCount = new AtomicInteger(0);
    public static final String STRING_B;
    public static final String STRING_C;
    /**
     * Twelve slots, zeroed by both constructors.
     */
    public int[] counters = new int[12];
    public int depth = 0;
    public static final String STRING_D;
    private Application2 config;
    /**
     * Top element of the tree: parseBinary names it after target, hangs every element without a
     * known parent under it, and createRoot and getRootNode both return it.
     */
    protected Element2 rootNode = new Element2();
    /**
     * Name given to rootNode and, with the name-entries option, to every element. It is compared
     * case-insensitively with a header property, and it stays empty unless the four-argument
     * constructor sets it.
     */
    private String target = "";
    private Document3 options2;
    /**
     * Replaced by a fresh empty list at the start of each parseBinary, so a list obtained earlier
     * from getChildren is not the one used afterwards.
     */
    private List<PropertyMap> children = new ArrayList<>();
    /**
     * True when there is no options document or it has no importer; only the four-argument
     * constructor sets it.
     */
    private boolean noOptions;
    public static final String STRING_E;

    @Override
    public Element2 createRoot()
    {
        return rootNode;
    }

    public List<PropertyMap> getChildren()
    {
        return children;
    }

    public Element2 getRootNode()
    {
        return rootNode;
    }

    public int getLoadedCount() {
        return loadedCount.get();
    }

    public int getFoundCount() {
        return foundCount.get();
    }

    /**
     * Unlike the four-argument constructor, this one leaves target empty, does no ShaderUtil reset
     * and leaves noOptions false.
     */
    public ResourceLoader(Application2 config, Document3 options) {

        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
        this.config = config;
        this.options2 = options;
    }

    /**
     * Passes context to the superclass and resets ShaderUtil. When Settings5.current() is non-null
     * it swaps the static strings array for a new five-slot one, which affects every instance.
     */
    public ResourceLoader(Application2 config, Document3 options, String target, ErrorReport context) {
        super(context);
        this.target = target;
        ShaderUtil.reset(0);
        Arrays.fill(counters, 0);
        this.config = config;
        options2 = options;
        noOptions = options2 == null || options2.getImporter() == null;
        if (Settings5.current() != null) {
            setStrings(new String[5]);
        }
    }

    /**
     * Returns null, after reporting through the listener, when options.style is missing or not
     * compatible with options2. It also returns null when the property header cannot be read or a
     * legacy tag does not match. Otherwise it returns the document from buildTree or readLegacy,
     * and sets up cacheEntry when options.file is given.
     */
    @Override
    public Document2 parseBinary(BinaryReader stream) throws Exception {
        AssetDescriptor model_decl = options.style;
        if (model_decl == null) {
            getListener().error(stringTable[6]);
            return null;
        } else if (!App.isCompatible(model_decl, options2)) {
            getListener().error(stringTable[49]);
            return null;
        } else {
            long startTime = System.currentTimeMillis();
            stream.available();
            // Per-parse state is reset before reading, so a reused loader does not mix in counts
            // from an earlier stream.
            children = new ArrayList<>();
            loadedCount.set(0);
            foundCount.set(0);
            PropertyMap assets = new PropertyMap();
            // Slots 0 to 5 collect nanosecond totals from loadEntry; the same array is also passed
            // to readLegacy.
            long[] timing = new long[10];
            PropertyMap props = ConfigReader.read(stream, getListener());
            if (props == null) {
                return null;
            } else {
                // header and footer are inherited fields handed to every entry read; the packaging
                // options below may overwrite footer.
                header = props.getString(stringTable[22], null);
                boolean isMultiRoot = false;
                boolean useTargetName = false;
                boolean isLegacy = false;
                String packaging = (String) props.get(stringTable[12]);
                if (packaging != null) {
                    String[] lines = packaging.split("");

                    // One option marks the stream multi-root, and one supplies the footer, but
                    // only when the item splits into exactly two parts. One names every element
                    // after target, and one switches to the legacy body with an info message. Any
                    // other option is ignored.
                    for (String line : lines) {
                        String[] pair = line.trim().split("");
                        String option = pair[0].trim().toLowerCase();
                        if (option.equals(stringTable[7])) {
                            isMultiRoot = true;
                        } else if (option.equals(stringTable[50])) {
                            if (pair.length == 2) {
                                footer = pair[1].trim();
                            }
                        } else if (option.equals(stringTable[44])) {
                            useTargetName = true;
                        } else if (option.equals(stringTable[37])) {
                            isLegacy = true;
                            getListener().info(stringTable[46]);
                        }
                    }
                }
                boolean isUniqueTarget = false;

                // Only a single-root stream is compared with target, ignoring case and surrounding
                // spaces, so " Box " matches "box". A mismatch marks the target unique, and the
                // root's flag below stores the negation.
                if (!isMultiRoot && !((String) props.get(stringTable[16])).toLowerCase().trim().equals(target.toLowerCase().trim())) {
                    isUniqueTarget = true;
                }

                // All of these come from the inherited options object; file2 and target2 stay null
                // when no input path or output file is given.
                Document2 parent = options.sink;
                boolean isRecursiveChild = options.recursiveChild;
                Color targetColor = options.color;
                LoadFlags loadFlags = options.model;
                Path archivePath = options.inputPath;
                File file2 = archivePath != null ? archivePath.toFile() : null;
                int childCapacity = options.limit;
                boolean humanoidChest = options.humanoidChest;
                File __ = options.file;
                Path target2 = __ != null ? __.toPath() : null;
                Document2 document = null;
                // Progress context that carries across reportStreamProgress calls and is also
                // given to the legacy reader.
                Counter context = new Counter();

                // The non-legacy body is an int count of element entries, each entry's properties,
                // a boolean count flag, and then the nodes.
                if (!isLegacy) {
                    rootNode.setAttributes(new PropertyMap());
                    rootNode.setName(target);
                    PropertyMap rootProperties = rootNode.getAttributes();
                    // The root stores the whole header map, plus a map holding one header value in
                    // the slot where each element keeps its entry, which is the slot buildTree
                    // reads when making assets.
                    rootProperties.put(stringTable[27], props);
                    PropertyMap rootObject = new PropertyMap();
                    rootObject.put(stringTable[13], props.get(stringTable[31]));
                    rootProperties.put(stringTable[45], rootObject);
                    rootProperties.put(stringTable[8], !isUniqueTarget);
                    List<Element2> elements = new ArrayList<>();
                    List<Element2> rootElements = new ArrayList<>();
                    Map<Integer, Element2> elementMap = new HashMap<>();
                    // First pass: create one element per readable entry and index it by id. Null
                    // entries are skipped, and a later entry with the same id replaces the earlier
                    // one in elementMap.
                    int entrySize = stream.readInt();

                    for (int i = 0; i < entrySize; ++i) {
                        PropertyMap entry = Document2.readEntryProperties(stream, header, footer);

                        if (entry != null) {
                            int entryId = (Integer) entry.get(stringTable[32]);
                            String entryName = (String) entry.get(stringTable[17]);
                            int entryParentId = entry.containsKey(stringTable[40]) ? (Integer) entry.get(stringTable[34]) : Integer.MIN_VALUE;
                            Element2 entryElement = new Element2();
                            elements.add(entryElement);
                            entryElement.setAttributes(new PropertyMap());
                            PropertyMap entryProperties = entryElement.getAttributes();
                            entryProperties.put(stringTable[45], entry);
                            // With the name-entries option every element gets target as its name,
                            // so element names are no longer distinct.
                            String newEntryName = useTargetName ? target : entryName;
                            entryElement.setName(newEntryName);
                            elementMap.put(entryId, entryElement);
                            // Entries with no parent id are only logged and listed here; the
                            // second pass attaches them to rootNode.
                            if (entryParentId == Integer.MIN_VALUE) {
                                getListener().info(stringTable[2] + entryElement.getName() + stringTable[42] + entryId);
                                rootElements.add(entryElement);
                            }
                        }
                    }

                    // Second pass, run after all ids are known, so a child may come before its
                    // parent in the stream. An element whose parent id is absent or unknown goes
                    // under rootNode.
                    for (Element2 element : elements) {
                        PropertyMap entryProperties = element.getAttributes();
                        PropertyMap physicsProperties = (PropertyMap) entryProperties.get(stringTable[45]);
                        int entryId = (Integer) physicsProperties.get(stringTable[1]);
                        int parentId = physicsProperties.containsKey(stringTable[34]) ? (Integer) physicsProperties.get(stringTable[34]) : Integer.MIN_VALUE;
                        Element2 threeJSParent = parentId != Integer.MIN_VALUE ? elementMap.get(parentId) : null;
                        if (threeJSParent != null) {
                            threeJSParent.addChild(element);
                        } else {
                            rootNode.addChild(element);
                        }
                    }

                    PropertyMap nodeDocuments = new PropertyMap();
                    // Must run after the tree is complete and before any node is loaded, because
                    // loadEntry finds each element's document and asset in nodeDocuments.
                    document = buildTree(parent, rootNode, config, model_decl, targetColor, humanoidChest, isRecursiveChild, getListener(), nodeDocuments);
                    if (document != null) {
                        document.setLoader(this);
                    }

                    // The document is registered before any nodes have been added to it.
                    registry.put(stringTable[28], document);
                    rootNode.refresh(true);

                    getListener().info(stringTable[10]);

                    // When the flag is true a node count follows; otherwise nodes are read until
                    // available() reports zero.
                    boolean isEnd = stream.readBoolean();

                    int blockCount = 0;

                    if (isEnd) {
                        blockCount = stream.readInt();
                    }


                    if (isEnd) {
                        getListener().log(Config.INFO, new Messages(stringTable[18], blockCount));
                    }

                    // with a block count the entries are counted, otherwise read until the stream is empty
                    while (isEnd ? blockCount-- > 0 : stream.available() > 0) {
                        // The check runs before each read, so with a limit of 100 the loop stops
                        // once 101 nodes are loaded. A null from loadEntry, meaning the read threw
                        // or gave no node, also ends the loop; invalid or filtered nodes do not.
                        if (loadedCount.get() > childCapacity) {
                            break;
                        }

                        reportStreamProgress(stream, context, this.progressListener, getListener());
                        // Passing null as the asset makes loadEntry find each node's document
                        // through its parent id in elementMap and nodeDocuments.
                        Node4 newEntry = loadEntry(
                                stream,
                                header,
                                footer,
                                target2,
                                rotation,
                                loadFlags,
                                file2,
                                options.tagsByName,
                                humanoidChest,
                                isRecursiveChild,
                                null,
                                options2,
                                elementMap,
                                rootNode,
                                nodeDocuments,
                                getListener(),
                                timing,
                                assets,
                                loadedCount,
                                foundCount
                        );

                        if (newEntry == null) {
                            break;
                        }
                    }

                    getListener().log(Config.INFO, new Messages(stringTable[26], loadedCount));

                    // assets maps each type id to the count filled in by loadEntry; one log line
                    // is written per type.
                    for (Object o : assets.entries()) {
                        Map.Entry entry = (Map.Entry) o;
                        int entryType = (Integer) entry.getKey();
                        int entryTypeCount = (Integer) entry.getValue();
                        getListener().log(Config.INFO, new Messages(stringTable[39], Node4.typeName(entryType), entryTypeCount));
                    }

                    getListener().log(Config.INFO, new Messages(stringTable[41], getFoundCount()));
                    long finalTime = System.currentTimeMillis() - startTime;
                    long remainingSeconds = (finalTime = finalTime / 1000L) - 60L * (finalTime / 60L);
                } else {
                    // Legacy body: two UTF tags must match the expected values, otherwise null is
                    // returned without any report.
                    String firstTag = stream.readUTF();
                    if (!stringTable[11].equalsIgnoreCase(firstTag)) {
                        return null;
                    }

                    String secondTag = stream.readUTF();
                    if (!stringTable[20].equalsIgnoreCase(secondTag)) {
                        return null;
                    }

                    // In this branch the caller's sink document is tied to this loader, and
                    // readLegacy does the whole read with the same counters, timing array and
                    // context.
                    if (parent != null) {
                        parent.setLoader(this);
                    }

                    String headerString = header;
                    String footerString = footer;
                    String targetString = useTargetName ? target : null;
                    PropertyMap rootProperties = rootNode.getAttributes();
                    document = Document2.readLegacy(stream, headerString, footerString, parent, targetString, rootProperties, targetColor, model_decl, humanoidChest, isRecursiveChild, isMultiRoot, target2, rotation, loadFlags, file2, options.tagsByName, getListener(), this.progressListener, timing, assets, loadedCount, foundCount, context);
                    registry.put(stringTable[48], document);
                }

                // Runs for both bodies; cacheEntry is configured only when an output file was
                // given.
                ElementKind obj = ElementKind.fromDocument(model_decl.getDocument());
                Document3 descriptor = document.getDescriptor();
                if (__ != null) {
                    cacheEntry = ArchiveSink.create(__.toPath(), obj, descriptor);
                    cacheEntry.format = ExportFormat.MSZ.toString();
                    cacheEntry.header = header;
                    cacheEntry.footer = footer;
                    cacheEntry.legacy = isLegacy;
                }

                return document;
            }
        }
    }

    /**
     * Reads one node and places it. It returns null when reading throws or yields no node. It
     * returns the node with only a report when the node is invalid or its type is not in
     * Application2.allowedTypes, where a null set allows every type. Accepted nodes are rotated,
     * prefixed and labelled from their element, added to a document or passed to the importer,
     * then finished and counted. timing and typeCounts may be null.
     */
    @Nullable
    public static Node4 loadEntry(BinaryReader stream, String header, String footer, @Nullable Path cachePath, RotationMatrix rotation, LoadFlags loadFlags, File archiveFile, @Nullable Map<String, List<ZipEntryRef>> zipIndex, boolean humanoidChest, boolean isRecursiveChild, AssetDescriptor asset, Document3 options, Map<Integer, Element2> elementMap, Element2 rootNode, PropertyMap nodeDocuments, @NonNull ErrorSink errors, long[] timing, PropertyMap typeCounts, @NonNull AtomicInteger loadedCount, @NonNull AtomicInteger foundCount) {
        long readStart = System.nanoTime();
        Node4 node;
        try {
            node = EntryFactory.readNode(stream, options, header, footer, cachePath);
        } catch (Exception e) {
            errors.reportException(e);
            return null;
        }
        if (node == null) {
            // An empty read is counted in foundCount, not in loadedCount.
            errors.report(Level3.ERROR, stringTable[33]);
            foundCount.incrementAndGet();
            return node;
        } else if (!node.isValid()) {
            errors.reportMessage(new Messages(stringTable[30], node.toString()));
            foundCount.incrementAndGet();
            return node;
        } else if (Application2.allowedTypes == null || Application2.allowedTypes.contains(node.getModeId())) {
            if (timing != null) {
                timing[0] += System.nanoTime() - readStart;
            }

            long rotateStart = System.nanoTime();

            if (rotation != null) {
                node.applyRotation(rotation);
            }

            if (timing != null) {
                timing[1] += System.nanoTime() - rotateStart;
            }

            Document2 base = null;
            long sectionStart = System.nanoTime();
            // A given asset bypasses the element lookup; parseBinary always passes null here.
            if (asset != null) {
                base = asset.getDocument();
            } else {
                int id = (int) node.getParentId();
                Element2 element = elementMap.get(id);
                // For an unknown parent id the node falls back to rootNode, or to its first child
                // when the root has children and carries the flag key set by parseBinary.
                // containsKey tests whether that key is present, not the boolean stored under it.
                if (element == null) {
                    element = rootNode;
                    PropertyMap attributes = rootNode.getAttributes();
                    if (attributes != null && attributes.containsKey(stringTable[8]) && rootNode.hasChildren()) {
                        element = rootNode.getChild(0);
                    }
                }

                if (timing != null) {
                    timing[2] += System.nanoTime() - sectionStart;
                }

                long lookupStart = System.nanoTime();
                // Both halves of the pair come from buildTree's putPair for that element.
                base = (Document2) nodeDocuments.get(element);
                asset = (AssetDescriptor) nodeDocuments.getSecond(element);
                if (timing != null) {
                    timing[3] += System.nanoTime() - lookupStart;
                }

                sectionStart = System.nanoTime();
                String prefix = element.getAttributes().getString(stringTable[4], "");
                String label = element.getAttributes().getString(stringTable[29], "");
                // A non-empty prefix attribute is joined to the node name; an empty prefix or
                // label leaves the node as it is.
                if (!CollectionUtil.isEmpty(prefix)) {
                    node.put(stringTable[19], prefix + "" + node.getName(), false);
                }

                if (!CollectionUtil.isEmpty(label)) {
                    node.put(stringTable[14], label, false);
                }
            }

            if (timing != null) {
                timing[4] += System.nanoTime() - sectionStart;
            }

            sectionStart = System.nanoTime();
            // The node id is narrowed to int and passed to the importer as the index.
            int index = (int) node.getId();
            loadedCount.incrementAndGet();
            // When humanoidChest is set and an importer is present, the importer takes the node;
            // otherwise it goes into the element's document.
            if (humanoidChest && options != null && options.getImporter() != null) {
                options.getImporter().importNode(node, asset, loadFlags, isRecursiveChild, index, archiveFile, zipIndex);
            } else {
                base.addNode(node);
            }

            node.finish();
            if (timing != null) {
                timing[5] += System.nanoTime() - sectionStart;
            }

            if (typeCounts != null) {
                // Counts per type id, starting from 0 when the type is not yet present.
                typeCounts.put(node.getModeId(), typeCounts.getInt(node.getModeId(), 0) + 1);
            }

            // Logs at debug level each time the running total is a multiple of 10000, for example
            // at 10000 and 20000.
            if (loadedCount.get() % (1000 * 10) == 0) {
                Log.log.debug(stringTable[25] + loadedCount.get());
            }

            return node;
        } else {
            // Filtered nodes are reported but neither counted nor added.
            errors.reportMessage(new Messages(stringTable[9], node.getModeId(), node));
            return node;
        }
    }

    /**
     * Text input is not read; the body is empty.
     */
    @Override
    public void parseLines(InputStreamReader reader) throws Exception {

    }

    /**
     * Walks the element tree depth-first and creates one AssetDescriptor per element from its
     * stored entry map, name and properties, with the parent's asset as its parent. It maps each
     * element to its (document, asset) pair in dPropertyData. Only the top call receives
     * dDocument; children get null. It returns dNode's document, or null when dNode or
     * dAssetDescriptor is null.
     */
    public static Document2 buildTree(Document2 dDocument, Element2 dNode, Application2 config, AssetDescriptor dAssetDescriptor, Color targetClr, boolean b, boolean psc, @NonNull ErrorSink pErrorSink, PropertyMap dPropertyData) {
        if (dNode == null || dAssetDescriptor == null) {
            return null;
        } else {
            // An element carrying this flag and exactly one child is skipped. No asset is made for
            // it, its child is built with the same document and parent asset, and the skipped
            // element gets no entry in dPropertyData.
            boolean heavyMove = dNode.getAttributes().getBoolean(stringTable[36], false);
            boolean hasOnlyOne = dNode.hasSingleChild();
            if (heavyMove && hasOnlyOne) {
                return buildTree(dDocument, (Element2) dNode.getChildren().get(0), config, dAssetDescriptor, targetClr, b, psc, pErrorSink, dPropertyData);
            } else {
                String textureTree;
                // For a top element with one child, the child's sub-map gets a value built from
                // its existing string plus one fixed item. The value is written back only when
                // that sub-map exists.
                if (hasOnlyOne && dNode.getParent() == null) {
                    PropertyMap mcans = ((Element2) dNode.getChildren().get(0)).getAttributes();
                    PropertyMap texTree = (PropertyMap) mcans.get(stringTable[21]);
                    textureTree = texTree != null ? (String) texTree.get(stringTable[15]) : null;
                    IndexMetadata context = new IndexMetadata();
                    if (textureTree != null) {
                        context.load(textureTree);
                    }

                    context.append(stringTable[38]);
                    if (texTree != null) {
                        texTree.put(stringTable[0], context.build());
                    }
                }

                AssetDescriptor childAsset = AssetDescriptor.create(dDocument, (PropertyMap) dNode.getAttributes().get(stringTable[45]), config, dNode.getName(), dNode.getProperties(), targetClr, dAssetDescriptor, b, psc);
                Document2 bxDoc = childAsset.getDocument();
                dPropertyData.putPair(dNode, bxDoc, childAsset);

                // Recursion depth follows the depth of the element tree.
                if (dNode.getChildren() != null) {
                    Iterator iterator = dNode.getChildren().iterator();

                    while (iterator.hasNext()) {
                        Element2 dChildNode = (Element2) iterator.next();
                        buildTree(null, dChildNode, config, childAsset, targetClr, b, psc, pErrorSink, dPropertyData);
                    }
                }
                return bxDoc;
            }
        }
    }

    /**
     * Groups the archive's entries by the path component that follows a fixed marker directory,
     * keeping each entry's path after that group. For a/<marker>/g1/b/c.png the group is g1 and
     * the relative path is b/c.png. Returns null for a null file, an archive that cannot be
     * opened, or an archive with no matching entry.
     */
    public static Map<String, List<ZipEntryRef>> indexZip(@NonNull File file) {
        if (file == null) {
            return null;
        } else {
            ZipFile zip = FileUtil.openZip(file);
            if (zip == null) {
                return null;
            } else {
                Enumeration entries = zip.entries();
                Map<String, List<ZipEntryRef>> index = null;

                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    Path path = Paths.get(entry.getName());
                    String group = null;
                    int start = -1;

                    // Only the first occurrence of the marker counts. An entry that ends at the
                    // marker or at the group name is skipped, since no path would remain after it.
                    for (int i = 0; i < path.getNameCount(); ++i) {
                        if (path.getName(i).toString().equals(stringTable[24])) {
                            if (i < path.getNameCount() - 1) {
                                group = path.getName(i + 1).toString();
                            }

                            start = i + 2;
                            break;
                        }
                    }

                    if (start != -1 && group != null && start < path.getNameCount()) {
                        Path relative = path.subpath(start, path.getNameCount());
                        List<ZipEntryRef> list = index != null ? index.get(group) : null;
                        if (list == null) {
                            if (index == null) {
                                index = new HashMap<>();
                            }

                            list = new ArrayList<>();
                            index.put(group, list);
                        }

                        list.add(new ZipEntryRef(entry, relative));
                    }
                }

                // The index is built before closing, so a failed close is only logged and the
                // index is still returned.
                try {
                    zip.close();
                } catch (IOException e) {
                    Log.log.error(stringTable[5]);
                    Log.log.error(Log.formatStackTrace(e));
                }

                return index;
            }
        }
    }

    /**
     * strings is static and shared; the static initializer and the four-argument constructor both
     * replace it.
     */
    public static void setStrings(String[] strings) {
        ResourceLoader.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static String[] strings;

    /**
     * Filled once by the static initializer; slots 0 to 50 are used as keys and messages
     * throughout the class.
     */
    private static final String[] stringTable;

    static {
        // Each chunk of the packed data has every char XORed with key combined with a mask that
        // cycles every seven chars. The char after a chunk gives the next chunk's length. A second
        // block with its own key and first length follows the first.
        String[] decoded = new String[51];
        int index = 0;
        String data = "";
        int dataLength = "".length();

        setStrings(new String[1]);

        int count = 8;
        int key = 95;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + count).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0 -> mask = 11;
                    case 1 -> mask = 50;
                    case 2 -> mask = 101;
                    case 3 -> mask = 70;
                    case 4 -> mask = 110;
                    case 5 -> mask = 86;
                    default -> mask = 51;
                }

                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);

            decoded[index++] = new String(chars).intern();
            if ((offset += count) < dataLength) {
                count = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the table continues in a second block with its own key
            data = "";
            dataLength = "".length();
            count = 'R';
            offset = -1;
            key = 102;
            lastPart = true;
        }
        // The public constants are set only after the table exists.
        stringTable = decoded;
        STRING_D = stringTable[23];
        STRING_B = stringTable[47];
        STRING_E = stringTable[35];
        STRING_A = stringTable[43];
        STRING_C = stringTable[3];
    }

    // What the CAD import hands on of the loader.

    /** The archive index the model's files were looked up in (the loader's options); null where none was given. */
    public Map<String, List<ZipEntryRef>> getResources() {
        // Returns the same map that parseBinary passes to loadEntry as zipIndex.
        return options.tagsByName;
    }
}
