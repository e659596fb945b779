package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/**
 * The dockable panel that shows the overview of a document: the tree table of its pages. Its
 * title is the last segment of its identifier.
 */
public class OverviewDockable extends DefaultDockable {
    public OverviewDockable(Path id, Icon icon, PageDocument document) {
        super(icon);
        setTitleText(id.getLastSegment());
        getContentPane().setLayout(new BorderLayout());
    }

    public void setTreeTable(TreeTable table) {
        // The panel holds at most one table, and null leaves it empty.
        getContentPane().removeAll();
        if (table != null) {
            add(new JScrollPane(table), BorderLayout.CENTER);
        }
        // Revalidating lays the panel out again so the change shows.
        getContentPane().revalidate();
    }
}
