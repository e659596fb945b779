package unnamed;

/**
 * What decides which nodes of a camera's registry make it into the render lists: the document
 * shown and its configuration, and the limits shared by all views (the smallest size on screen a
 * node must have in the first phase, the distance under which nodes always count as near, the
 * budget of loaded data, and the point filter's minimum, maximum and ratio kept in the user
 * settings).
 */
public class ListFilter {

    /** Smallest size in pixels a node's extent must have on screen to be queued in the first phase. */
    public static int minPixels = 2;

    /** Distance under which a node is queued whatever its size on screen. */
    public static double nearDistance = 10.0;

    /** Budget of loaded data over all render lists; over it, nodes are unloaded to make room. */
    public static int capacity = 50_000_000;

    /** Smallest number of points the point filter keeps per node. */
    public static int filterMin = 1_000;

    /** Largest number of points the point filter keeps per node. */
    public static int filterMax = 1_000_000;

    /** Share of a node's points the point filter keeps. */
    public static double filterRatio = 0.5;

    /**
     * Config and document are fixed for the filter's life; a new document or config needs a new
     * filter.
     */
    private final Config3 config;
    private final Document3 activeDocument;

    /**
     * The limits above are static and shared by every filter and view. Only these two values
     * differ per filter, and neither is checked for null here.
     */
    public ListFilter(Config3 config, Document3 activeDocument) {
        this.config = config;
        this.activeDocument = activeDocument;
    }

    public Config3 getConfig() {
        return config;
    }

    public Document3 getActiveDocument() {
        return activeDocument;
    }
}
