/*
 * Tests that the item edit asks for a new name, trims it and sets it, and leaves the old name when
 * the answer is blank. editAnswering starts a helper thread that watches for the modal question
 * and answers it. It then runs the edit on the Swing thread and waits for the helper to finish.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The item list's "edit" entry (EventBus.edit): a new name is asked for and set unless it is blank. */
class EditItemTest {

    /**
     * Searches depth-first and returns the first text field found in the container tree, or null
     * if there is none.
     */
    private static JTextField findField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField field) {
                return field;
            }
            if (child instanceof Container inner) {
                JTextField found = findField(inner);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the edit, types the answer into the question when it shows and confirms it. */
    private static void editAnswering(ItemListDialogTest.Item item, String answer) throws Exception {
        // The helper polls every 25 ms, up to 1200 times, which is about 30 seconds, for a showing
        // dialog whose content pane holds an option pane, and it stops after answering once.
        Thread answering = new Thread(() -> {
            for (int i = 0; i < 1200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog dialog && dialog.isShowing() && dialog.getContentPane().getComponentCount() > 0
                            && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                        // The answer is filled in on the Swing thread. Setting the input value and
                        // then OK closes the modal question with that answer.
                        SwingUtilities.invokeLater(() -> {
                            findField(pane).setText(answer);
                            pane.setInputValue(answer);
                            pane.setValue(JOptionPane.OK_OPTION);
                        });
                        return;
                    }
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(25);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answering.start();
        // invokeAndWait returns only after the modal question has closed and the edit is done.
        SwingUtilities.invokeAndWait(() -> EventBus.getInstance().edit(item));
        // Joining makes sure the helper has finished before the next edit starts a new one.
        answering.join();
    }

    @Test
    @Timeout(60)
    void aNameGivenIsSetTrimmedAndABlankOneLeavesTheOldName() throws Exception {
        ItemListDialogTest.Item item = new ItemListDialogTest.Item("survey", new Scene2());
        // The answer's leading and trailing spaces are removed before the name is set.
        editAnswering(item, " survey 2 ");
        assertEquals("survey 2", item.getName());
        editAnswering(item, "   ");
        assertEquals("survey 2", item.getName());
    }
}
