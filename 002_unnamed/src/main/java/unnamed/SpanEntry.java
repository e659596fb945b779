package unnamed;

/**
 * One time span of a {@link SpanSet}, as the node the set's tree shows for it.
 */
public class SpanEntry implements Exportable {
    /**
     * Keeps the owning set with the span.
     */
    private final SpanSet owner;
    private final TimeSpan span;

    public SpanEntry(SpanSet owner, TimeSpan span) {
        this.owner = owner;
        this.span = span;
    }
}
