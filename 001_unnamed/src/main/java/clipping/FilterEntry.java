package clipping;

import unnamed.Camera;
import unnamed.Element3;
import unnamed.Node4;
import unnamed.Scope;

/**
 * One entry of the scene's clipping filter: the object or clipping shape it applies to, how it
 * clips (an entry made without a mode isolates its target), and the document or camera it was
 * made for, if any. As an element of the selection its region is its target where that is a
 * region of the scene (a node), else the whole scene, which a clipping shape cuts; its camera is
 * the one it was made for.
 */
public class FilterEntry extends Element3 {

    private final Object target;
    private final ClipMode mode;
    private final Object context;

    public FilterEntry(Object target) {
        // Without a mode the entry isolates, and it has no context.
        this(target, ClipMode.ISOLATE, null);
    }

    public FilterEntry(Object target, ClipMode mode) {
        this(target, mode, null);
    }

    public FilterEntry(Object target, Object context) {
        this(target, ClipMode.ISOLATE, context);
    }

    FilterEntry(Object target, ClipMode mode, Object context) {
        // The region is the target where that is a Scope, and Scope.globally otherwise. The camera
        // is the context where that is a Camera, and null otherwise.
        super(target instanceof Scope scope ? scope : Scope.globally, context instanceof Camera camera ? camera : null);
        this.target = target;
        this.mode = mode;
        this.context = context;
    }

    /** The object or clipping shape the entry applies to. */
    public Object getSource() {
        return target;
    }

    public ClipMode getClipMode() {
        return mode;
    }

    public Object getContext() {
        return context;
    }

    /** The same clip for another region. */
    @Override
    public Element3 createCopy(Scope scope) {
        // The new region also becomes the copy's target, so its source and label change. The mode
        // and context carry over.
        return new FilterEntry(scope, mode, context);
    }

    /** The entry's setting, its clip mode; cleared, it clips nothing. */
    @Override
    protected String render(boolean clear) {
        return (clear ? ClipMode.NONE : mode).name();
    }

    @Override
    public String getKind() {
        return "clip";
    }

    /** How it clips what: the mode and the target's name. */
    @Override
    public String getLabel(String language) {
        // A target that is not a Node4 is labelled with String.valueOf, so a null target reads as
        // "null".
        String name = target instanceof Node4 node ? node.getName() : String.valueOf(target);
        return mode + " " + name;
    }

    /** On while it clips. */
    @Override
    public boolean isEnabled() {
        // A null mode counts as off, the same as NONE.
        return mode != null && mode != ClipMode.NONE;
    }
}
