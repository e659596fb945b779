/*
 * Drives a SwingX tree table through its mouse handler to check that clicking an assignment row
 * toggles two things together: the row's checked flag and whether the assignment is in the root
 * task's assignment list. The test builds a two-row tree with the root task above one assignment
 * and shows it in a JXTreeTable. It then sends the same simulated press twice through the click
 * helper and checks the state after each press.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.jdesktop.swingx.JXTreeTable;

class TaskTreeTest {

    @Test
    void checkingAnAssignmentInTheTaskTreeLinksItToTheRootTaskAndUncheckingUnlinksIt() throws Exception {
        ProjectTask rootTask = new ProjectTask("plan", null, null);
        Assignment assignment = new Assignment(null);
        NodeItem root = new NodeItem(rootTask, false, false);
        NodeItem row = new NodeItem(assignment, false, true);
        root.getChildren().add(row);

        JXTreeTable treeTable = new JXTreeTable(new TreeModel2(root));
        // With the root shown, the root task is row 0 and the assignment is row 1, which is the
        // row the click helper selects.
        treeTable.setRootVisible(true);
        treeTable.expandAll();
        EventDispatcher2 dispatcher = new EventDispatcher2(null, new TreeModel2(root), "");
        TreeMouseHandler handler = new TreeMouseHandler(null, treeTable, rootTask, new Controller(null), dispatcher);

        click(treeTable, handler);
        assertTrue(row.isChecked());
        assertTrue(rootTask.getAssignments().contains(assignment));

        click(treeTable, handler);
        assertFalse(row.isChecked());
        assertFalse(rootTask.getAssignments().contains(assignment));
        dispatcher.dispose();
    }

    /**
     * Runs the selection and the press on the event dispatch thread, as Swing requires, and
     * returns only when the queued work has finished.
     */
    private static void click(JXTreeTable treeTable, TreeMouseHandler handler) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Selects row 1, column 1, so the handler acts on the assignment's cell and not on the
            // root row.
            treeTable.changeSelection(1, 1, false, false);
            handler.mousePressed(new MouseEvent(treeTable, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false,
                    MouseEvent.BUTTON1));
        });
        // The empty task waits until any work the handler posted to the event queue has run,
        // because the queue runs events in order; the assertions then see the final state.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
