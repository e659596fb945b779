package dock;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.title.AbstractDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

import unnamed.CustomTitleFactory;

/**
 * The title {@link CustomTitleFactory} answers a title request with: the plain title of the
 * dockable, made for the factory that was asked. (Not the build's {@code unnamed.Transform},
 * which is a 3D frame.)
 */
@SuppressWarnings("serial")
public class Transform extends AbstractDockTitle {

    private final CustomTitleFactory factory;

    public Transform(Dockable dockable, DockTitleVersion version, CustomTitleFactory factory) {
        // The version ties the title to the kind of title the factory serves; drawing is left to
        // AbstractDockTitle.
        super(dockable, version);
        this.factory = factory;
    }
}
