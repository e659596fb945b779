/*
 * Checks several Swing-facing pieces: a toggle action for a window's always-on-top state, a help
 * tip that closes when a point falls off it, the status dispatcher's view, the scene editor's
 * selection, the controller's project list and filter, and the mapping from a span's largest unit
 * to a timeline frequency.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PlanningTest {

    @Test
    void theAlwaysOnTopToggleKeepsTheWindowOnTopAndShowsIt() throws Exception {
        JFrame window = new JFrame();
        try {
            AlwaysOnTopAction action = new AlwaysOnTopAction(window, "", window);
            JToggleButton toggle = new JToggleButton();
            boolean before = window.isAlwaysOnTop();
            // The event's source is the toggle, whose selection the action sets to the window's
            // new state.
            action.actionPerformed(new ActionEvent(toggle, ActionEvent.ACTION_PERFORMED, ""));
            assertEquals(!before, window.isAlwaysOnTop());
            assertEquals(window.isAlwaysOnTop(), toggle.isSelected());
            action.actionPerformed(new ActionEvent(toggle, ActionEvent.ACTION_PERFORMED, ""));
            assertEquals(before, window.isAlwaysOnTop());
        } finally {
            window.dispose();
        }
    }

    @Test
    void aHelpTipStaysWhileThePointerIsOnItAndGoesWhenItLeaves() throws Exception {
        JFrame frame = new JFrame();
        JLabel owner = new JLabel("view");
        frame.add(owner);
        frame.setSize(200, 100);
        try {
            // The frame is shown on the event thread so the label has a screen position for the
            // tip.
            SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
            tooltip.Baseline tip = new tooltip.Baseline().setClosable(true).setContent(null, new Messages("text"));
            SwingUtilities.invokeAndWait(() -> TooltipPresenter.show(tip, owner, 5, 5));
            java.awt.Window shown = findTip(frame);
            assertNotNull(shown);
            // Waits up to 50 times 20 ms, one second, for the tip window to appear.
            for (int i = 0; i < 50 && !shown.isShowing(); i++) {
                Thread.sleep(20);
            }
            java.awt.Toolkit.getDefaultToolkit().sync();
            java.awt.Point[] located = new java.awt.Point[1];
            // The location is read on the event thread and passed out through a one-element array,
            // since a lambda cannot assign a local.
            SwingUtilities.invokeAndWait(() -> located[0] = shown.getLocationOnScreen());
            java.awt.Point at = located[0];
            // One pixel inside the tip's top-left corner counts as on the tip.
            SwingUtilities.invokeAndWait(() -> tooltip.AudioSource.dismiss(at.x + 1, at.y + 1));
            assertTrue(shown.isShowing(), "a point on the tip keeps it");
            // A point at Float.MAX_VALUE across is off any window.
            SwingUtilities.invokeAndWait(() -> tooltip.AudioSource.dismiss(Float.MAX_VALUE, Float.MIN_VALUE));
            assertFalse(shown.isShowing(), "a point off the tip takes it away");
        } finally {
            frame.dispose();
        }
    }

    /**
     * Returns the first JWindow the frame owns that is showing, or null.
     */
    private static java.awt.Window findTip(JFrame frame) {
        for (java.awt.Window w : frame.getOwnedWindows()) {
            if (w instanceof javax.swing.JWindow && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    @Test
    void aStatusEventShowsItsValuesInTheStatusView() {
        EventDispatcher3 dispatcher = EventDispatcher3.getInstance();
        // The event's values are joined in order, text then number, into the label's text.
        dispatcher.dispatch(dispatcher.createEvent(new Object[] {"loading ", 3}));
        assertEquals("loading 3", ((JLabel) dispatcher.getView()).getText());
    }

    @Test
    void anItemHandedToTheSceneEditorGoesIntoItsSelectedDocument() {
        SceneEditor editor = new SceneEditor();
        assertSame(editor, SceneEditor.getInstance());
        Document2 target = new Document2();
        editor.selectActor(target);
        assertSame(target, editor.getSelection());
        // Selecting a node is ignored, so only documents become the selection.
        editor.selectActor(new Node4());
        assertSame(target, editor.getSelection(), "a node picked leaves the selected document");
        Document2 child = new Document2();
        boolean[] done = {false};
        // The callback runs before attachDocument returns, and the child's parent is then the
        // selected document.
        editor.attachDocument(child, editor.getSelection(), () -> done[0] = true);
        assertTrue(done[0]);
        assertSame(target, child.getParent());
    }

    @Test
    void aDuplicatedProjectIsPlannedAndShownAndRemovingTheShownOneShowsAll() {
        Controller controller = new Controller(null);
        Project project = new Project();
        project.setName("plan");
        project.ah().add("period");
        controller.addProject(project, false);
        // Adding a project does not set a filter; only selecting one does, below.
        assertNull(controller.getFilter());

        Project clone = (Project) controller.copy(project);
        assertEquals("plan", clone.getName());
        assertEquals(project.ah(), clone.ah());
        // The copy keeps the name and the ah() list but is not in the controller's projects until
        // added.
        assertFalse(controller.getProjects().contains(clone), "a copy is not planned yet");
        controller.addProject(clone, false);
        controller.selectProject(clone);
        assertSame(clone, controller.getFilter());

        controller.removeProject(clone);
        assertFalse(controller.getProjects().contains(clone));
        // Removing the selected project clears the filter.
        assertNull(controller.getFilter(), "the views show all again");
        controller.removeProject(project);
        assertTrue(controller.getProjects().isEmpty());
    }

    @Test
    void theTimelineTakesColumnsAfterTheLargestUnitOfTheSpan() {
        // (TimeFormUtil.largestUnitOf gives the unit; its class has an empty string table, so the units are given here)
        assertEquals(Frequency.SECONDLY, FrequencyUtil.fromInterval(Unit.MILLISECONDS));
        assertEquals(Frequency.SECONDLY, FrequencyUtil.fromInterval(Unit.SECONDS));
        assertEquals(Frequency.MINUTLY, FrequencyUtil.fromInterval(Unit.MINUTES));
        assertEquals(Frequency.HOURLY, FrequencyUtil.fromInterval(Unit.HOURS));
        assertEquals(Frequency.HALF_DAY, FrequencyUtil.fromInterval(Unit.DAY));
    }
}
