/*
 * Tests the program's Swing pieces: the run window LauncherTask opens, the point editor, the
 * editor's focus handler, a dockable view, a tool panel, the drag helper and the view state. Work
 * that creates or changes frames goes through onEdt, which blocks until the event dispatch thread
 * has run it, so the assertions that follow see the finished state. Other tests call the widgets
 * directly from the test thread. Frames a test opens are disposed before it ends so they don't
 * stay in Frame.getFrames for later tests. Arrays of length one carry values out of lambdas, which
 * can only capture effectively final locals.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;
import geom.Point4;

import org.junit.jupiter.api.Test;

class UiTest {

    /**
     * EventQueue.invokeAndWait waits for the runnable to finish, and anything it throws comes back
     * as an InvocationTargetException, so an assertion failing inside the lambda still fails the
     * test; it must not be called from the event dispatch thread itself.
     */
    private static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    @Test
    void launcherTaskOpensTheRunWindow() throws Exception {
        // The task is run as a plain Runnable on the event thread, and the window it opens is then
        // looked up among all frames because the task hands back no reference.
        onEdt(new LauncherTask());
        SpinnerFormFrame[] shown = {null};
        onEdt(() -> {
            // Frame.getFrames lists every frame the application has created, hidden ones included,
            // so the isVisible check keeps only a window that is showing; if several match, the
            // last one wins.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof SpinnerFormFrame s && s.isVisible()) {
                    shown[0] = s;
                }
            }
        });
        assertNotNull(shown[0]);
        onEdt(shown[0]::dispose);
    }

    @Test
    void runWindowClosesOnlyWhenNoQueueHoldsWorkOrTheRunIsComplete() throws Exception {
        onEdt(() -> {
            // The window is built with a null argument and never shown, so no run is behind it and
            // only its own controls are tested.
            SpinnerFormFrame frame = new SpinnerFormFrame(null);
            try {
                // With every queue row empty, the close button starts enabled.
                assertTrue(frame.closeButton.isEnabled());
                // a value pushed into a queue row reaches the button through the spinner's listener
                frame.setSecondaryValues(3, 30);
                // One row now holds 3 waiting items, so closing is blocked.
                assertFalse(frame.closeButton.isEnabled());
                // The second argument of setSecondaryValues (30) is what the secondary bar shows.
                assertEquals(30, frame.secondaryBar.getValue());
                // Marking the run complete enables closing even though the row still holds 3.
                frame.updateButtons(true);
                assertTrue(frame.closeButton.isEnabled());
                // Emptying the row again keeps the button enabled.
                frame.setSecondaryValues(0, 0);
                assertTrue(frame.closeButton.isEnabled());
                // memory, budget and rate are not work waiting
                frame.setTotalValues(2, 150);
                frame.setCount(40);
                frame.setRate(1.5f);
                assertTrue(frame.closeButton.isEnabled());
                // setTotalValues was given 150 and the test expects the total bar to stop at 100.
                assertEquals(100, frame.totalBar.getValue());
            } finally {
                frame.dispose();
            }
        });
    }

    /**
     * Only components placed directly in the container are searched, in their add order; fields
     * inside nested panels are not found, and the result is empty if there are none.
     */
    private static JTextField[] fieldsOf(Container panel) {
        return java.util.Arrays.stream(panel.getComponents()).filter(c -> c instanceof JTextField)
                .toArray(JTextField[]::new);
    }

    @Test
    void pointEditorShowsThePointAndKeepsItForFieldsThatHoldNoNumber() {
        JPanel buttons = new JPanel();
        // The editor binds a three-axis position and puts its reset button into the panel passed
        // as the last argument.
        PropertyEditor editor = new PropertyEditor(Messages.DEFAULT, true, BindingType.POSITION3, ButtonState.ENABLED, buttons);
        editor.setPoint(new Point4(1.5, -2, 3.25));
        JTextField[] fields = fieldsOf(editor);
        assertEquals(3, fields.length);
        // The y value -2 is shown with three decimals as "-2.000".
        assertEquals("-2.000", fields[1].getText());
        fields[0].setText("7");
        fields[2].setText("not a number");
        // x is read from the typed "7", y from its unchanged text, and z falls back to 3.25 from
        // the last point set because its text is not a number.
        Point4 read = editor.getValue();
        assertEquals(new Point4(7, -2, 3.25), read);
        // the reset button goes into the panel given and restores the last point set
        assertEquals(1, buttons.getComponentCount());
        ((javax.swing.JButton) buttons.getComponent(0)).doClick();
        // After the reset, the x field shows the point's 1.5 again, and the typed 7 is gone.
        assertEquals("1.500", fields[0].getText());
    }

    @Test
    void pointEditorFollowsTheStateByName() {
        // A null message table and a null button panel are accepted; READ_ONLY leaves the fields
        // enabled but not editable.
        PropertyEditor readOnly = new PropertyEditor(null, false, BindingType.POSITION3, ButtonState.READ_ONLY, null);
        assertFalse(fieldsOf(readOnly)[0].isEditable());
        assertTrue(fieldsOf(readOnly)[0].isEnabled());
        // With a Visibility state of HIDDEN the whole editor is hidden, and a LENGTH binding has a
        // single field.
        PropertyEditor hidden = new PropertyEditor(null, false, BindingType.LENGTH, Visibility.HIDDEN, null);
        assertFalse(hidden.isVisible());
        assertEquals(1, fieldsOf(hidden).length);
    }

    @Test
    void editorGainingTheFocusActivatesItsContentsView() {
        int[] activated = {0};
        Editor editor = new Editor();
        try {
            // The handler's methods are called with hand-made events, so no real focus change or
            // visible window is needed.
            WindowFocusHandler handler = new WindowFocusHandler(editor);
            // no content yet: only the refresh
            handler.windowGainedFocus(new WindowEvent(editor, WindowEvent.WINDOW_GAINED_FOCUS));
            // The content is a lambda that yields a view whose only action increments the counter.
            editor.content = () -> () -> activated[0]++;
            handler.windowGainedFocus(new WindowEvent(editor, WindowEvent.WINDOW_GAINED_FOCUS));
            handler.windowLostFocus(new WindowEvent(editor, WindowEvent.WINDOW_LOST_FOCUS));
            // Only the second focus gain activates the view: the first came before any content was
            // set, and losing focus activates nothing.
            assertEquals(1, activated[0]);
        } finally {
            editor.dispose();
        }
    }

    /**
     * Minimal subclass whose available flag drives isAvailable, so the test can switch between the
     * disabled text and the real view.
     */
    static class TestDockable extends BaseViewDockable {
        boolean available;

        TestDockable() {
            super(null, new Path("test"));
        }

        @Override
        protected DefaultDockActionSource createActionSource() {
            return new DefaultDockActionSource();
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        @Override
        protected String getDisabledText() {
            return "off";
        }

        @Override
        public Component getViewComponent() {
            // A new label is made on every call, so the test checks its text rather than its
            // identity.
            return new JLabel("view");
        }
    }

    @Test
    void viewDockableShowsItsViewOnlyWhenItCanBeShown() {
        TestDockable dockable = new TestDockable();
        // While unavailable, loading fills the content pane with a label carrying the disabled
        // text "off".
        dockable.load();
        JLabel shown = (JLabel) dockable.getContentPane().getComponent(0);
        assertEquals("off", shown.getText());
        dockable.available = true;
        // A second load after the flag is set replaces that label with the view component.
        dockable.load();
        assertEquals("view", ((JLabel) dockable.getContentPane().getComponent(0)).getText());
        // Starting leaves the content pane with no components.
        dockable.start();
        assertEquals(0, dockable.getContentPane().getComponentCount());
    }

    /**
     * Tool panel that records whether it was flagged as running while execute ran.
     */
    static class TestTool extends BasePanel {
        boolean sawRunning;

        @Override
        public String getTitle() {
            return "tool";
        }

        @Override
        protected String getLabel() {
            return "label";
        }

        @Override
        protected String getHint() {
            return "hint";
        }

        @Override
        protected boolean execute() {
            // The flag is sampled inside execute, so the test can tell that run sets it before
            // execute is called and clears it afterwards.
            sawRunning = isRunning();
            return true;
        }
    }

    @Test
    void toolPanelChecksItselfWhenItsFileIsSetAndRunsFlagged() throws Exception {
        TestTool tool = new TestTool();
        assertEquals("hint", tool.getDescription());
        // A fresh empty directory puts the tool in folder mode, which the test expects to count as
        // an invalid path.
        java.nio.file.Path folder = java.nio.file.Files.createTempDirectory("f4tool");
        try {
            assertTrue(tool.setPath(folder));
            assertEquals(folder.toString(), tool.getLog());
            assertTrue(tool.isFolderMode());
            assertFalse(tool.isPathValid());
            java.util.List<String> changed = new java.util.ArrayList<>();
            // Each property change is recorded as "name=newValue", so the single event below must
            // read "log=typed".
            tool.addPropertyChangeListener(e -> changed.add(e.getPropertyName() + "=" + e.getNewValue()));
            // The text from before the input is kept so it can be passed as the event's old value.
            String old = tool.getText();
            tool.handleInput("typed");
            // The anonymous column gives the event its property name "log"; the new value comes
            // from the text that handleInput set.
            tool.fireValueChanged(new Column() {
                public String name() {
                    return "log";
                }

                public Messages label() {
                    return Messages.DEFAULT;
                }
            }, old);
            assertEquals(java.util.List.of("log=typed"), changed);
            // run returns execute's true, and the running flag is off again once it returns.
            assertTrue(tool.run());
            assertTrue(tool.sawRunning);
            assertFalse(tool.isRunning());
        } finally {
            // The directory is still empty, so deleteIfExists can remove it.
            java.nio.file.Files.deleteIfExists(folder);
        }
    }

    @Test
    void dragOutsideACanvasReadsScreenPointsAsSeenFromAbove() {
        // With a plain Object as source and the screen point (4, 5), the start and current points
        // take those coordinates and the direction is (0, 0, -1), looking down the z axis.
        DragHelper drag = new DragHelper(new Object(), null, new geometry.Point2(4, 5), null);
        assertEquals(4, drag.getStart().x, 1e-9);
        assertEquals(5, drag.currentPoint().y, 1e-9);
        assertEquals(-1, drag.direction.z, 1e-9);
        // The direction (0, 3, 4) has length 5, so normalised it becomes (0, 0.6, 0.8); the origin
        // keeps the z of 3 from (1, 2, 3).
        DragHelper ray = new DragHelper(new geometry.Vector34(1, 2, 3), new geometry.Vector3(0, 3, 4));
        assertEquals(0.6, ray.direction.y, 1e-9);
        assertEquals(0.8, ray.startDirection.z, 1e-9);
        assertEquals(3, ray.origin.z, 1e-9);
    }

    @Test
    void aViewEditsInEitherEditingModeAndShapesAreEditedInTheirOwnFrame() {
        // A new view state over a fresh canvas starts outside any editing mode.
        ViewState state = new ViewState(new Capturable());
        assertFalse(state.isEditing());
        // Mode 2 counts as editing.
        state.mode = 2;
        assertTrue(state.isEditing());
        BaseShape shape = new BaseShape();
        // A shape is edited in its own transform, the very instance it holds.
        assertSame(shape.transform, state.resolveFrame(shape));
    }
}
