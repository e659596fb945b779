/*
 * Maps each DockableItem to its own path as its placeholder and accepts every path as valid;
 * listener registration, install and uninstall are empty, so no listener is ever told of changes.
 */
package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.station.support.PlaceholderStrategy;
import bibliothek.gui.dock.station.support.PlaceholderStrategyListener;
import bibliothek.util.Path;

@Deprecated
public class DockPlaceholderStrategy implements PlaceholderStrategy {


    @Override @Deprecated
    public void addListener(PlaceholderStrategyListener listener) { ; }

    @Override @Deprecated
    public Path getPlaceholderFor(final Dockable dockable) {
        // Any other dockable, including null, gets no placeholder because the instanceof test
        // fails.
        return (
            (dockable instanceof DockableItem) ?
            ((DockableItem) dockable).getPath() : null
        );
    }

    @Override @Deprecated
    public void install(DockStation station) { ; }

    @Override @Deprecated
    public boolean isValidPlaceholder(Path placeholder) { return true; }

    @Override @Deprecated
    public void removeListener(PlaceholderStrategyListener listener) { ; }
    
    @Override @Deprecated
    public void uninstall(DockStation station) { ; }
}
