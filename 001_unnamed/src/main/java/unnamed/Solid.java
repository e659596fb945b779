package unnamed;

/**
 * A solid of the second part's scenes (an extrusion, a clipped body): what it encloses decides
 * which tools take it; a clip, for one, needs a closed solid.
 */
public abstract class Solid {

    /** Whether the surface is closed around a volume. */
    public abstract boolean isClosed();

    public abstract boolean hasArea();

    public abstract boolean hasVolume();

    public abstract boolean hasSideFaces();

    public abstract boolean hasComponents();
}
