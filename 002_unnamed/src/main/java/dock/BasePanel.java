package dock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.util.Path;

import unnamed.Environment;
import unnamed.PropertyMap;

/**
 * The base of a window panel whose content is docked: a tool bar above the dock of its panels
 * ({@link DockManager}), in the window of its environment. A subclass builds itself in this
 * order: {@link #initComponents()}, {@link #initActions()}, {@link #createToolBar()},
 * {@link #createDockManager(PropertyMap)}, {@link #updateLayout()}, then hands the dock the actions
 * it offers. (Not the build's {@code unnamed.BasePanel}, the base of the file tool panels, nor
 * {@code editor.BasePanel}, an editor panel.)
 */
@SuppressWarnings("serial")
public abstract class BasePanel extends JPanel {

    protected final Environment environment;
    protected final Path id;
    protected final PropertyMap properties;
    /** The window the panel and its dock belong to. */
    protected final Window owner;
    protected JToolBar toolBar;
    protected DockManager dockManager;
    private JPanel container;
    private DefaultDockActionSource actionOffers;

    protected BasePanel(Environment env, Path id, PropertyMap properties) {
        super(new BorderLayout());
        this.environment = env;
        this.id = id;
        this.properties = properties;
        // With no environment there is no owner, and the dock keeps its own root window.
        this.owner = env == null ? null : env.getFrame();
        // The id's text becomes the component name, which getTitleText returns as the panel's
        // title.
        setName(id == null ? null : id.toString());
    }

    /** Makes the container the tool bar (first) and the dock (second) are shown in. */
    protected void initComponents() {
        // Must run before updateLayout, which empties and fills this container and fails while it
        // is null.
        container = new JPanel(new BorderLayout());
        add(container, BorderLayout.CENTER);
    }

    /** Makes the source of the actions the panel's dockables offer in their titles. */
    protected void initActions() {
        actionOffers = new DefaultDockActionSource();
    }

    /** The actions the panel's dockables offer. */
    protected DockActionSource getActionOffers() {
        return actionOffers;
    }

    /** Hands the dock the actions its dockables offer. */
    protected void setActionOffers(DockActionSource source) {
        // The dock manager must already be created and stored; before that this throws.
        dockManager.setActionOffers(source);
    }

    /** The panel's tool bar, fixed above the dock. */
    protected JToolBar createToolBar() {
        JToolBar tools = new JToolBar();
        tools.setFloatable(false);
        return tools;
    }

    protected DockManager createDockManager(PropertyMap properties) {
        return new DockManager();
    }

    /** Shows the tool bar first and, once laid out, the dock second. */
    protected void updateLayout() {
        // Clearing first keeps a repeated layout from adding a second tool bar or dock.
        container.removeAll();
        // toolBar must be set from createToolBar before this runs.
        container.add(toolBar, BorderLayout.NORTH);
        // Before the dock's first layout it has no component, so only the tool bar shows.
        if (dockManager.getComponent() != null) {
            // No constraint is given, so BorderLayout puts the dock in the centre; index 1 keeps
            // it after the tool bar.
            container.add(dockManager.getComponent(), 1);
        }
        // The children change after the panel may already be shown, so it is laid out and painted
        // again.
        container.revalidate();
        container.repaint();
    }

    /** The container holding the tool bar (first) and the dock (second). */
    protected Container getContainer() {
        return container;
    }

    /** The folder the panel's files are looked for in: the user's home. */
    protected java.nio.file.Path getDefaultDirectory() {
        return Paths.get(System.getProperty("user.home"));
    }

    /** What the panel is for. */
    public String getDescription() {
        return getTitleText();
    }

    /** The panel's title: its id. */
    public String getTitleText() {
        return getName();
    }
}
