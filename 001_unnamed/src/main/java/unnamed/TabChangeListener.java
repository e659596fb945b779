package unnamed;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays the window out again when another tab of its tabbed pane is chosen, so that the
 * new tab shows at its size.
 */
class TabChangeListener implements ChangeListener {

    final Component owner;

    TabChangeListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The selected component is null when nothing is selected; then only the owner is laid out
        // again.
        if (e.getSource() instanceof JTabbedPane tabs && tabs.getSelectedComponent() != null) {
            tabs.getSelectedComponent().revalidate();
        }
        owner.revalidate();
        owner.repaint();
    }
}
