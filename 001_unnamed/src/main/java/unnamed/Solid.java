package unnamed;

/**
 * A solid of the second part's scenes (an extrusion, a clipped body): what it encloses decides
 * which tools take it; a clip, for one, needs a closed solid.
 */
public abstract class Solid implements scene.Node3 {

    private final EventBus bus;
    private final Document2 document;

    protected Solid(EventBus bus, Document2 document) {
        this.bus = bus;
        this.document = document;
    }

    public Document2 getDocument() {
        return document;
    }

    /** Whether the surface is closed around a volume. */
    public abstract boolean isClosed();

    public abstract boolean hasArea();

    public abstract boolean hasVolume();

    public abstract boolean hasSideFaces();

    public abstract boolean hasComponents();
}
