package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Panel with a title that can be docked.
 */
public class DockablePanel extends DockNode implements DockListener, DockActivityListener {

    @Nullable
    private DockView view = null;

    @Nullable
    public DockView getView() {
        return view;
    }

    @Nullable
    public JComponent getViewComponent() {

        if (view == null) {
            return null;
        }

        return view.getComponent();
    }

    @Deprecated
    private boolean visible = false;

    @NonNull
    private JScrollPane scrollPane = new JScrollPane();

    @NonNull
    public EventBus getContent() {
        return getBaseContent();
    }

    public ExtendedCaptureSource getViewSettings() {
        return getView().getSettings();
    }

    @NonNull
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD,
                LocationHint.LEFT_OF_ALL));
    }

    public DockablePanel(Environment p, Path id) {

        super(p, id);

        AppContext3.getInstance().register(this);

        setLayout(new BorderLayout());

        initComponents();

        DefaultDockActionSource src = createActionSource();
        addActionsIfNotTouch(src);
        setActionOffers(src);

        // add the view (component)
        setView(getBaseContent());
    }

    private void addActionsIfNotTouch(DefaultDockActionSource src) {

        if (AppFlags.TOUCH_SCREEN.isEnabled()) {
            return;
        }

        addButtonAction(src);
    }

    /**
     * Sets or updates the view used by the panel.
     */
    public void setView(DockView newView) {
        view = newView;
        if (getViewComponent() == null) {
            return;
        }

        if (getViewComponent() instanceof ScrollableView) {
            scrollPane = new JScrollPane(getViewComponent());
            add(scrollPane);
        } else {
            add(getViewComponent());
        }

        updateTitle();
    }

    public void updateComponents() {

        JComponent comp = view.getComponent();
        JComponent addComp, removeComp;

        if (view.isScrollable()) {
            addComp = scrollPane;
            removeComp = view.getSettings();

            this.scrollPane.setViewportView(comp);
        } else {
            addComp = comp;
            removeComp = scrollPane;
        }

        if (addComp == removeComp) {
            removeComp = null;
        }

        Log2.log.debug(labels[1]);

        boolean hasAdd = false, hasRemove = false;

        for (int i = this.getComponentCount() - 1; i >= 0; i--) {
            Component targetComp = this.getComponent(i);

            if (targetComp == removeComp) {
                hasRemove = true;
                continue;
            }

            if (targetComp == addComp) {
                hasAdd = true;
            }
        }

        if (addComp != null && !hasAdd) {
            this.add(addComp);
        }

        if (removeComp != null && hasRemove) {
            this.remove(removeComp);
        }
    }

    public void updateTitle() {
        if (view == null) {
            setTitleText("");
            return;
        }

        this.setTitleText(view.getTitle());
    }

    /**
     * Adds a button on the dockable panel.
     *
     * @param src the source
     */
    private void addButtonAction(DefaultDockActionSource src) {

        SimpleButtonAction action = new SimpleButtonAction();

        action.setText(Localizer.get(labels[3])
        );
        action.setIcon(IconLoader.load(
                labels[4]
                , labels[0]
                , 18));
        action.addActionListener((source -> onButtonAction(source)));

        src.add(action);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        view.setShowing(false);
        if (getViewSettings() != null) {
            getViewSettings().setActive(false);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        view.setShowing(true);
        if (getViewSettings() != null) {
            getViewSettings().setActive(true);
        }
    }

    @Override
    public void onDockAdded(DockEvent dockEvent) {

    }

    @Override
    public void onDockRemoved(DockEvent dockEvent) {

    }

    @Override
    public void onDockMoved(DockEvent dockEvent) {
    }

    @Override
    public void onDockResized(DockEvent dockEvent) {
    }

    @Override
    public void onDockReordered(DockEvent dockEvent) {
    }

    @Override
    public void onDockFocused(DockEvent dockEvent) {

        // do nothing if not a pageitem
        if (!(dockEvent.getItem() instanceof PageItem2)) {
            return;
        }

        if (!isDockableShowing()) {
            onShown();
            return;
        }

        getDockParent().setFrontDockable(this);
    }

    @Override
    public void onDockSelected(DockEvent dockEvent) {
        // do nothing if no view settings
        if (getViewSettings() == null) {
            return;
        }

        getViewSettings().select((PageItem2) dockEvent.getItem());
    }

    @Override
    public void onDockClosed(DockEvent dockEvent) {
    }

    @Override
    public void onDockCreated(DockEvent dockEvent) {
    }

    @Override
    public void onDockActivated(DockEvent dockEvent) {
    }

    @Override
    public void onDockDeactivated(DockEvent dockEvent) {

    }

    @Override
    public void onDockDragStarted(DockEvent dockEvent) {

    }

    @Override
    public void onDockDragEnded(DockEvent dockEvent) {

    }

    @Override
    public void onDockHidden(DockEvent dockEvent) {
    }

    @Override
    public void onDockStacked(DockEvent dockEvent) {
    }

    @Override
    public void onDockUnstacked(DockEvent dockEvent) {
    }

    @Override
    public void onDockDetached(DockEvent dockEvent) {
    }

    @Override
    public void onDockAttached(DockEvent dockEvent) {
    }

    @Override
    public void onDockRenamed(DockEvent dockEvent) {
    }

    @Override
    public void onDockIconChanged(DockEvent dockEvent) {
    }

    @Override
    protected java.nio.file.Path getPath() {
        return Paths.get(labels[5], labels[2]);
    }
    @Override
    public AudioDevice getViewerRef() {
        return getViewSettings();
    }

    @Override
    @Nullable
    public Component getDisplayComponent() {
        return getViewComponent();
    }

    private static final String[] labels;

    static {
        // labels are stored XOR-encoded as length-prefixed segments in two packed sources
        String[] decoded = new String[6];
        int count = 0;
        String[] sources = {"", ""};
        char[] firstLengths = {'\u0006', '\u0014'};
        int[] seeds = {49, 50};
        for (int part = 0; part < sources.length; part++) {
            String packed = sources[part];
            int segmentLength = firstLengths[part];
            int pos = -1;
            do {
                pos++;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int key;
                    switch (k % 7) {
                        case 0:
                            key = 21;
                            break;
                        case 1:
                            key = 103;
                            break;
                        case 2:
                            key = 61;
                            break;
                        case 3:
                            key = 95;
                            break;
                        case 4:
                            key = 37;
                            break;
                        case 5:
                            key = 26;
                            break;
                        default:
                            key = 1;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (seeds[part] ^ key));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos < packed.length()) {
                    segmentLength = packed.charAt(pos);
                }
            } while (pos < packed.length());
        }
        labels = decoded;
    }

    /** The panel's title button opens or closes the settings dialog (as a view dockable's does). */
    private void onButtonAction(java.awt.event.ActionEvent event) {
        SettingsDialog2 dialog = environment.getSettingsDialog();
        dialog.setVisible(!dialog.isVisible());
    }
}
