package unnamed;

import geometry.Direction;
import geometry.Vector34;

/**
 * What a shape search job is asked for ({@link ShapeBuilder#runJob}, the owner's request): whether to build the
 * paths of the ends (always when the shape is implicit), the hints it starts from (a source normal in its document,
 * the primary and secondary ends) and how the found shape is handed on.
 */
public class DirectionRequest {

    /**
     * These are plain public fields with no checks. Flags start false and hints start null, and a
     * job reads whatever the caller set.
     */
    public boolean buildPaths;
    public boolean implicit;
    public Direction sourceNormal;
    public Document2 sourceDocument;
    public Vector34 primaryStart;
    public Vector34 primaryEnd;
    public Vector34 secondaryStart;
    public Vector34 secondaryEnd;
    public boolean useCache;
    public boolean snapToGrid;
    public boolean keepSelection;
    public boolean smooth;
    /** Whether the found shape is registered with the application context. */
    public boolean registerNode;
    /** Whether the job hands back its outcome text (else null). */
    public boolean returnValue;
}
