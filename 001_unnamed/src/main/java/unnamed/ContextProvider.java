package unnamed;

import java.util.List;

/**
 * Something that offers the entries of a context menu for a request.
 */
public interface ContextProvider {

    List<MenuEntry> getMenuEntries(ContextRequest request);
}
