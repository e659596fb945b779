/*
 * Checks that a tree table asked to show an object selects the row whose wrapper holds that object
 * and brings forward the tab that holds the table. A root mesh with two child meshes is built off
 * the event thread. The table and the tab pane are then built and queried inside invokeAndWait.
 * The results are copied into arrays so the assertions can run after the event thread has
 * finished.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The main window tables' "show in table" popup items (MenuBuilder): the object's row is selected on its tab. */
class MenuTablesTest {

    @Test
    void showingAnObjectSelectsItsRowAndBringsTheTablesTabForward() throws Exception {
        Project project = new Project();
        Mesh root = new Mesh();
        Mesh other = new Mesh();
        other.setWrapper(new NodeWrapper("other"));
        Mesh row = new Mesh();
        // Only this second child wraps the project, so its row index 1 is the row the lookup must
        // select.
        row.setWrapper(new NodeWrapper(project));
        root.addMesh(other);
        root.addMesh(row);
        root.buildProperties();
        // Arrays are used because the lambda can only capture effectively final locals, but it
        // must still hand results back.
        boolean[] found = new boolean[2];
        int[] selection = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            TreeOwner table = new TreeOwner(new ItemSource6(), new TreeTableModel(root, new String[] { "Name" }),
                    new String[] { "Name" }, null, false, 0, null, null, null, null);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("chart", new JLabel());
            // The table sits inside a scroll pane on tab 1, so the lookup has to find the tab
            // through that wrapper; tab 0 is selected until then.
            tabs.addTab("history", new JScrollPane(table));
            found[0] = table.selectRowOf(project, tabs);
            selection[0] = table.getSelectedRow();
            selection[1] = tabs.getSelectedIndex();
            // A fresh Project is a different instance and is not found, so rows are matched by the
            // object itself; a null tab pane is accepted here.
            found[1] = table.selectRowOf(new Project(), null);
        });
        assertTrue(found[0]);
        assertEquals(1, selection[0]);
        assertEquals(1, selection[1]);
        assertFalse(found[1]);
    }
}
