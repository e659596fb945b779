package clipping;

import java.util.ArrayList;
import java.util.List;

import unnamed.Document3;
import unnamed.Scope;

/**
 * The clips that apply to the points of every view: each region added with the document it belongs
 * to and whether it isolates or excludes points. A region is taken away as a whole.
 */
public class ClipController {

    private final List<FilterEntry> clips = new ArrayList<>();

    /** Clips the points with the region of the document; a region added again replaces its clip. */
    public synchronized void add(Scope region, Document3 document, ClipMode mode) {
        // Removing first keeps at most one clip per region. With NONE or a null mode, the call
        // only takes the old clip away.
        remove(region);
        if (mode != null && mode != ClipMode.NONE) {
            clips.add(new FilterEntry(region, mode, document));
        }
    }

    /** Takes the region's clip away. */
    public synchronized void remove(Scope region) {
        // Regions compare by identity, so an equal but separate Scope counts as another region.
        clips.removeIf(e -> e.getTarget() == region);
    }
}
