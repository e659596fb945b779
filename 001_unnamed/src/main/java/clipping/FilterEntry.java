package clipping;

/**
 * One entry of the scene's clipping filter: the object or clipping shape it applies to, how it
 * clips (an entry made without a mode isolates its target), and the document or camera it was
 * made for, if any.
 */
public class FilterEntry {

    private final Object target;
    private final ClipMode mode;
    private final Object context;

    public FilterEntry(Object target) {
        this(target, ClipMode.ISOLATE, null);
    }

    public FilterEntry(Object target, ClipMode mode) {
        this(target, mode, null);
    }

    public FilterEntry(Object target, Object context) {
        this(target, ClipMode.ISOLATE, context);
    }

    FilterEntry(Object target, ClipMode mode, Object context) {
        this.target = target;
        this.mode = mode;
        this.context = context;
    }

    public Object getTarget() {
        return target;
    }

    public ClipMode getClipMode() {
        return mode;
    }

    public Object getContext() {
        return context;
    }
}
