package unnamed;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import java.awt.Component;

/**
 * The base of the program's dockables: a dockable of the environment, known under its id, that
 * tells itself ({@link #onShown}, {@link #onHidden}) when it comes into view and leaves it.
 */
public abstract class DockNode extends DefaultDockable implements DockActivityListener {

	protected final Environment environment;
	protected final Path id;

	protected DockNode(Environment environment, Path id) {
		this.environment = environment;
		this.id = id;
	}

	/** Follows the showing state of the dockable. */
	protected void initComponents() {
		// Nothing happens until a subclass calls this; the constructor does not register the
		// listener, so without the call neither hook ever runs.
		addDockableStateListener(event -> {
			if (event.didShowingChange()) {
				// The current state decides which hook runs, so a showing change reported twice
				// runs the same hook twice.
				if (isDockableShowing()) {
					onShown();
				} else {
					onHidden();
				}
			}
		});
	}

	@Override
	public void onShown() {
	}

	@Override
	public void onHidden() {
	}

	/** The actions the dockable offers in its title. */
	protected abstract DefaultDockActionSource createActionSource();

	/** The file the dockable keeps its state in. */
	protected abstract java.nio.file.Path getPath();

	/** The view panel the dockable holds, null when it holds none. */
	public abstract AudioDevice getViewerRef();

	/** The component that shows the content of the dockable: its own component unless it names another. */
	public Component getDisplayComponent() {
		return getComponent();
	}

	/**
	 * The content the dockable was made for, as its subclass takes it
	 * (DockablePanel reads it as its bus and as its view). No line of either part gives a dockable its
	 * content, so it stays null until one does.
	 */
	private Object baseContent;

	@SuppressWarnings("unchecked")
	protected <T> T getBaseContent() {
		// The cast is unchecked here; a wrong T fails with ClassCastException only where the
		// caller uses the result.
		return (T) baseContent;
	}
}
