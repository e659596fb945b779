package browser;

import java.util.ArrayList;
import java.util.List;

import unnamed.Actor;
import unnamed.ListUtil;

/**
 * The header of a group in the group browser: the elements grouped under it, which its popup menu
 * acts on. (Not the {@code unnamed.Header} of a cache file.)
 */
public class Header implements ListUtil {

    private final List<Actor> items;

    public Header(List<Actor> items) {
        // The header takes its own copy, so later changes to the caller's list do not reach it.
        // getItems hands out this copy itself.
        this.items = new ArrayList<>(items);
    }

    /** The elements of the group, in order. */
    public List<Actor> getItems() {
        return items;
    }
}
