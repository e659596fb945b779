package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.title.AbstractDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

/**
 * The title {@link DefaultTitleFactory} answers a title request with: the plain title of the
 * dockable, which hands itself to the factory's event handlers when it is put to use.
 */
@SuppressWarnings("serial")
public class DockTitleAnswer extends AbstractDockTitle {

    private final DefaultTitleFactory factory;

    public DockTitleAnswer(Dockable dockable, DockTitleVersion version, DefaultTitleFactory factory) {
        super(dockable, version);
        this.factory = factory;
    }

    @Override
    public void bind() {
        // The title is bound first, so handlers receive it already bound. Each handler gets its
        // own payload.
        super.bind();
        for (EventHandler handler : factory.getListeners()) {
            handler.onEvent(new EventPayload(this));
        }
    }
}
