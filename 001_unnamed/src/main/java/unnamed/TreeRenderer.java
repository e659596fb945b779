package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.Logger;

import task.Job;

public abstract class TreeRenderer {
    protected static boolean enabledFlag = false;

    /**
     * Gets the node tree.
     * @return the node tree
     */
    public Document3 getNodeTree() {
        return getContext().getDocument();
    }

    /**
     * Gets the scene.
     * @return the scene
     */
    public Application2 getScene() {
        return getContext().getAppContext();
    }
    @NonNull
    protected ImportRequest context;

    /**
     * Gets the context.
     * @return the context
     */
    @NonNull
    public ImportRequest getContext() { return context; }

    protected int total = 0;
    protected int errors = 0;
    public boolean verbose = false;
    public boolean quiet = false;
    protected Palette colorScheme = null;

    protected BiConsumer<Long, Long> progressListener = AbstractSceneLoader.NO_OP_PROGRESS;
    /**
     * Sets the color scheme.
     * @param palette the palette
     */
    public void setColorScheme(Palette palette) { this.colorScheme = palette; }

    /**
     * Gets the output file.
     * @return the output file
     */
    public File getOutputFile() {
        return getContext().getFile();
    }

    /**
     * Gets the total.
     * @return the total
     */
    public int getTotal() {return total; }

    /**
     * Gets the errors.
     * @return the errors
     */
    public int getErrors() { return errors; }

    /**
     * Gets the status.
     * @return the status
     */
    public Config getStatus() {
        return getContext().getConfig();
    }

    /**
     * Gets the log sink.
     * @return the log sink
     */
    public ParseContext getLogSink() {
        return getContext().getParseContext();
    }

    /**
     * Checks if cancelled.
     * @return true if condition is met, false otherwise
     */
    public boolean isCancelled() {
        return false;
    }

    /**
     * Reports progress as a percentage to the request's job, if it has one.
     * @param ctx the ctx
     */
    protected void attachProgress(ImportRequest ctx) {
        Job job = ctx.getJob();
        if (job != null) {
            setProgressListener((cur, max) -> {
                int pct = (int) (100.0F * cur / max);
                job.getReporter().report(pct);
            });
        }
    }

    void setProgressListener(BiConsumer<Long, Long> l) {
        String[] tags = Session.getTags();
        if (l != null) {
            this.progressListener = l;
            if (tags == null) {
                return;
            }
        }
        this.progressListener = AbstractSceneLoader.NO_OP_PROGRESS;
    }

    private static final String messages[];

    static {
        // Decodes the message table from two packed strings, each chunk prefixed by its length.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 3;
        int position = -1;
        int seed = 117;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || index < chars.length) {
                decodeFirst = false;
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 22;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 2;
            position = -1;
            seed = 48;
            secondPart = true;
        }
        messages = decoded;
        enabledFlag = false;
    }

    protected void logSummary() {
        logEntry(Config.LOG_CATEGORY, new Messages(messages[7]).toString() + total);
        logEntry(Config.LOG_CATEGORY, new Messages(messages[13]).toString() + (total - errors));
        logEntry(Config.LOG_CATEGORY, new Messages(messages[5]).toString() + errors);
    }

    /**
     * Constructs a new TreeRenderer instance.
     * @param context the context
     */
    public TreeRenderer(ImportRequest context) {
        this.context = context;
    }

    /**
     * Converts an element and its children into documents, registering each under its id attribute.
     * @param e the element
     * @param parent the parent document, or null
     * @param mode the mode
     * @param map the map receiving the documents
     * @return the document, or null for a null element
     */
    @SuppressWarnings("unused")
    protected static Document2 convertNode(Element2 e, Document2 parent, Config mode, PropertyMap map) {
        String[] tags = Session.getTags();
        if (e == null) {
            return null;
        }
        int size = (Integer) e.getAttributes().get(messages[1]);
        Document2 n = new Document2((Application2) null);
        n.setName(e.getName(), false);
        n.setSize((long) size);
        Color color = (Color) e.getAttributes().get(messages[12]);
        if (color != null) {
            n.setColor(color);
        }
        if (parent != null) {
            parent.addChild(n);
        }
        map.put(e.getAttributes().get(messages[17]), n);
        if (e.getChildren() != null) {
            Iterator<Element2> iter = e.getChildren().iterator();
            // with tags present the first child is taken without checking hasNext
            boolean skipCheck = tags != null;
            while (skipCheck || iter.hasNext()) {
                skipCheck = false;
                convertNode(iter.next(), n, mode, map);
            }
        }
        return n;
    }

    /**
     * Builds an asset node with its document for an element and its children.
     * @param e the element
     * @param tree the tree
     * @param parent the parent node, or null
     * @param c the color, or null for the default
     * @param mode the mode
     * @param map the map receiving the nodes
     * @param nodeCount running size counter, advanced by count per node
     * @param count the size step
     * @return the asset descriptor result
     */
    @SuppressWarnings("unused")
    protected static AssetDescriptor buildNode(Element2 e, Registry2 tree, AssetDescriptor parent, Color c, Config mode, PropertyMap map, int nodeCount[], int count) {
        String[] tags = Session.getTags();
        if (e == null) {
            return null;
        }
        Document2 n = new Document2((Application2) null);
        n.setName(e.getName(), false);
        n.setSize((long) (nodeCount[0] + count));
        nodeCount[0] += count;
        if (c != null) {
            n.setColor(c);
            if (tags != null) {
                n.setColor(Palette.defaultColor);
            }
        } else {
            n.setColor(Palette.defaultColor);
        }
        Date d = new Date();
        n.setDepth(0);
        n.setCreated(d);
        n.setModified(d, false);
        if (parent != null) {
            parent.getDocument().addChild(n);
        }
        AssetDescriptor node = new AssetDescriptor(tree);
        node.setDocument(n);
        if (parent != null) {
            parent.addChild(node);
        }
        map.putPair(e, n, node);
        if (e.getChildren() != null) {
            Iterator<Element2> iter = e.getChildren().iterator();
            // with tags present the first child is taken without checking hasNext
            boolean skipCheck = tags != null;
            while (skipCheck || iter.hasNext()) {
                skipCheck = false;
                buildNode(iter.next(), tree, node, c, mode, map, nodeCount, count);
            }
        }
        return node;
    }

    /**
     * Creates a tree and builds the element's nodes under its root.
     * @param e the element
     * @param c the color
     * @param mode the mode
     * @param map the map
     * @param nodeCount the node count
     * @param count the count
     * @return the tree, or null for a null element
     */
    public static Registry2 createTree(Element2 e, Color c, Config mode, PropertyMap map, int nodeCount[], int count) {
        Registry2 tree = new Registry2(false, null);
        if (e == null) {
            return null;
        }
        AssetDescriptor root = tree.getRoot();
        buildNode(e, tree, root, c, mode, map, nodeCount, count);
        return tree;
    }

    /**
     * Writes the document to a file.
     * @param n the document
     * @param filename the filename
     * @throws IOException if I/O error occurs
     */
    public static void exportFile(Document2 n, String filename)
            throws IOException {
        Log.log.info(messages[2]);
        File f = new File(filename);
        ConfigReader.write(n, f);
    }

    /**
     * Waits for enter when a console is available.
     */
    public static void waitForEnter() {
        Console console = System.console();
        if (console == null) {
            return;
        }
        console.format(messages[3]);
        console.readLine();
    }

    /**
     * Builds the document tree for the view, adds each element's bindings to it and logs the counts.
     * @param scene the scene
     * @param view the view
     * @param n the asset node
     * @param color the color
     * @param mode whether to render through the camera
     * @param display the display
     * @param parseContext the parse context
     * @param animate the counts to log, or null
     * @param flags the flags
     * @param imageProducer the load flags
     * @return the document2 result
     */
    @SuppressWarnings("unused")
    public Document2 render(Application2 scene, Element2 view, AssetDescriptor n, Color color,
        boolean mode, boolean display, @NonNull ParseContext parseContext, int[] animate, boolean flags, LoadFlags imageProducer) {
        String[] tags = Session.getTags();
        Logger log = Log.log;
        log.debug(messages[6]);

        PropertyMap map = new PropertyMap();
        Camera camera = App.findCamera(n.getDocument());
        Document2 root = ResourceLoader.buildTree(null, view, scene, n, color, mode, display, parseContext, map);
        if (mode) {
            log.debug(messages[11]);
            if (tags != null) {
                log.debug(messages[4]);
            }
        } else {
            log.debug(messages[4]);
        }
        PropertyMap refCount = new PropertyMap();
        AtomicInteger count = new AtomicInteger(0);
        view.forEachDescendant(s -> {
            String[] innerTags = Session.getTags();
            List<Node4> shapes = s.getBindings();
            if (shapes == null) {
                return;
            }
            Document2 treeNode;
            AssetDescriptor parent;
            if (!enabledFlag) {
                treeNode = (Document2)map.get(s);
                parent = (AssetDescriptor) map.getSecond(s);
                if (innerTags != null) {
                    treeNode = root;
                    parent = treeNode.getAssetDescriptor();
                }
            } else {
                treeNode = root;
                parent = treeNode.getAssetDescriptor();
            }
            Iterator<Node4> iter = shapes.iterator();
            // with tags present the first shape is taken without checking hasNext
            boolean skipCheck = innerTags != null;
            while (skipCheck || iter.hasNext()) {
                skipCheck = false;
                Node4 shape = iter.next();
                int index = count.incrementAndGet();
                if (mode && camera != null && camera.getRenderer() != null) {
                    camera.getRenderer().importNode(shape, parent, imageProducer, display, -1, null, null);
                    if (innerTags != null) {
                        treeNode.addNode(shape);
                    }
                } else {
                    treeNode.addNode(shape);
                }
                refCount.put(shape.getModeId(), refCount.getInt(shape.getModeId(), 0) + 1);
                if (index % 5_000 == 0) {
                    log.debug(index + messages[18]);
                }
            }
        });
        if (animate != null) {
            logEntry(Config.LOG_CATEGORY, new Messages(messages[15]).toString() +
                    messages[21] + animate[0]);
            // with tags present the first index is taken without checking the length
            boolean skipCheck = tags != null;
            for (int i = 1; skipCheck || i < animate.length; i++) {
                skipCheck = false;
                if (animate[i] > 0) {
                    logEntry(Config.LOG_CATEGORY, new Messages(messages[10]).toString() +
                            messages[20] + i + messages[9] + animate[i]);
                }
            }
        }
        logEntry(Config.LOG_CATEGORY, new Messages(messages[16]).toString() +
                messages[0] + count.get());
        Iterator<Map.Entry<Object, Object>> entries = (Iterator) refCount.entrySet().iterator();
        // with tags present the first entry is taken without checking hasNext
        boolean skipCheck = tags != null;
        while (skipCheck || entries.hasNext()) {
            skipCheck = false;
            Map.Entry<Object, Object> entry = entries.next();
            int type = (Integer)entry.getKey();
            int num = (Integer) entry.getValue();
            logEntry(Config.LOG_CATEGORY, new Messages(messages[8]).toString() +
                    messages[14] + Node4.typeName(type) +
                    messages[19] + num);
        }
        return root;
    }

    /**
     * Gets the root node.
     * @return the root node
     */
    public abstract Document2 getRootNode();

    /**
     * Writes an entry to the log sink.
     * @param category the category
     * @param str the str
     */
    public void logEntry(String category, String str) {
        getLogSink().log(category, str);
    }

    /** Tells the log sink the counts taken: the elements and the errors. */
    protected void updateCounts() {
        getLogSink().logEntry("total", String.valueOf(total));
        getLogSink().logEntry("errors", String.valueOf(errors));
    }
}
