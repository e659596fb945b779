package unnamed;

import geometry.Direction;
import geometry.Vector34;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of one shape search ({@link ShapeBuilder}): who asked for it, where it starts, the hints the request
 * gives (source normal, primary and secondary ends), the items it works on; as the build's {@link Reporter} it
 * records to its own report ({@link #config}) and can be cancelled.
 */
public class SessionContext extends Reporter {

    /** Who asked for the search (its cancel flag stops it); null when run on its own. */
    public final Owner owner;
    /** How depth is weighed. */
    public final ShapePrefs prefs = new ShapePrefs();

    public Path scratchDataPath;
    public Vector34 sourcePoint;
    public Direction sourceNormal;
    public Document2 sourceDocument;
    public Vector34 primaryStart;
    public Vector34 primaryEnd;
    public Vector34 secondaryStart;
    public Vector34 secondaryEnd;
    public Measure baseSurface;
    public boolean useCache;
    public boolean buildPaths;
    public boolean implicit;

    private final List<Bits> bits = new ArrayList<>();
    private Vector34 center;
    private Document2 document;

    public SessionContext(Owner owner, boolean useDepth, double depthWeight, double depthBias) {
        // Each search gets its own Config, so its report is kept apart from other searches'.
        super(new Config());
        this.owner = owner;
        prefs.configure(useDepth, depthWeight, depthBias);
    }

    /** Starts the search at the centre, in the document. */
    public void init(Vector34 center, Document2 document) {
        this.center = center;
        this.document = document;
    }

    /** Adds the items the search works on. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addItems(List items) {
        if (items != null) {
            // Null adds nothing; items are appended to those already held, and duplicates are
            // kept.
            bits.addAll(items);
        }
    }

    /** The items the search works on. */
    public List<Bits> getBits() {
        return bits;
    }

    /** True once the search or its owner has been cancelled. */
    public boolean isCanceled() {
        // Either flag stops the search; with no owner, only the search's own flag counts.
        return Reporter.checkCanceled(this) || owner != null && owner.isCancelled();
    }

    /** The centre the search starts from, when it is asked about the document it was started in; else null. */
    public Vector34 resolveOrigin(Document2 document) {
        // Documents are compared by identity, so an equal but distinct document gives null.
        return document == this.document ? center : null;
    }

    /** The primary start the request gave, in the document the search was started in; else null. */
    public Vector34 resolveStart(Document2 document) {
        return document == this.document ? primaryStart : null;
    }

    /** The primary end the request gave, in the document the search was started in; else null. */
    public Vector34 resolveEnd(Document2 document) {
        return document == this.document ? primaryEnd : null;
    }

    // BatchRunTask's members below

    /** Where a batch run writes its results (the project's folder). */
    public Path outputDir;
    /** The reference the search measures against; none in a batch run. */
    public Object reference;
    /** Whether the search works on the active selection (a batch run works on its cases). */
    public boolean active;
    /** Whether a batch run's results, and their meshes, are kept. */
    public boolean includeResults;
    public boolean includeMeshes;

    private final PropertyMap parameters = new PropertyMap();

    /** Takes the settings the search starts from (a copy; none given: none). */
    public void setDefaults(PropertyMap defaults) {
        // The map is cleared first, so keys from earlier defaults do not carry over.
        parameters.clear();
        if (defaults != null) {
            // The entries are copied, so later changes to the map passed in do not reach the
            // search.
            parameters.putAll(defaults);
        }
    }

    /** The settings the search runs with. */
    public PropertyMap getParameters() {
        return parameters;
    }

    /**
     * Starts the search at one case of a batch run: the point, in the current document of its program document
     * (the one the run builds into), as the centre.
     */
    public void setCase(geometry.ClipPlane point, Document3 source) {
        // The point's coordinates are copied into a new vector rather than kept as the point
        // itself.
        init(new Vector34(point.x, point.y, point.z), source.getSession().getCurrent(true));
    }
}
