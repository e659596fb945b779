/*
 * Swing action that finds the tab of the window's tabbed pane that holds the detail table, and
 * selects that tab. It does nothing when the window has no tabs or no table, or when no tab
 * contains the table.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Brings the main window's detail table to the front (the tab that holds it). */
class DetailAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 window;

    DetailAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTabbedPane tabs = window.getTabs();
        DetailTable table = window.getDetailTable();
        if (tabs == null || table == null) {
            return;
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component tab = tabs.getComponentAt(i);
            // isDescendingFrom also finds the table when it sits inside panels or a scroll pane
            // within the tab. Only the first matching tab is selected.
            if (tab != null && SwingUtilities.isDescendingFrom(table, tab)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }
}
