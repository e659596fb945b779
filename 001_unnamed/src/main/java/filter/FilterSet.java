package filter;

import java.util.List;

import clipping.FilterEntry;
import unnamed.Element3;
import unnamed.Node4;
import unnamed.SetOperation;

/**
 * The clips of the selection that apply in every view, and how their regions combine: shown where
 * any of them shows points (union) or only where all do (intersection).
 */
public class FilterSet {

    private final List<FilterEntry> entries;
    /**
     * Union until set otherwise.
     */
    private SetOperation operation = SetOperation.UNION;

    /** The set over the given list of clips (kept, not copied). */
    public FilterSet(List<FilterEntry> entries) {
        this.entries = entries;
    }

    /** The clip applied to the node, or null where it has none. */
    public Element3 find(Node4 node) {
        for (FilterEntry entry : entries) {
            // Identity, not equals: only the very node object matches. If several clips share a
            // node, the first one wins.
            if (entry.getTarget() == node) {
                return entry;
            }
        }
        return null;
    }

    public void add(FilterEntry entry) {
        // No duplicate check. The list given to the constructor grows too, being the same list.
        entries.add(entry);
    }

    /** Takes every clip away. */
    public void clear() {
        entries.clear();
    }

    public SetOperation getOperation() {
        return operation;
    }

    public void setOperation(SetOperation operation) {
        this.operation = operation;
    }
}
