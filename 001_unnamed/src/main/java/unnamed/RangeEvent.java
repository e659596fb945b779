/*
 * Value event that also carries the start and end of a range.
 */
package unnamed;

public class RangeEvent extends ValueEvent {

    public RangeEvent(EntryCloser b, EntryCloser e,PovPanel v) {
        super(v);
        this.start = b;
        this.end = e;
    }

    public EntryCloser start;

    public EntryCloser end;

}
