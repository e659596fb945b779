/*
 * Checks the tools behind a tool panel. A two-point tool picks two points, and when its session is
 * stopped the session callback receives the vector from the first point to the second. A panel
 * translated by an offset remembers that offset, and its reset button takes it back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import geom.Point4;
import geometry.Vector34;
import picking.Direction;
import scene.Feature;

/** What the 002 ToolPanel's tools rest on (ToolPanel itself does not load: empty string table). */
class ToolPanelTest {

    @Test
    void thePairToolGivesTheVectorFromTheFirstPickedPointToTheSecond() {
        PairTool tool = new PairTool();
        AtomicReference<Object> result = new AtomicReference<>();
        ActiveSession session = ActiveSession.getInstance();
        // The callback receives the session's result when the session stops and reports success.
        session.start(tool, null, o -> {
            result.set(o);
            return Result.SUCCESS;
        });
        tool.add(new Feature(new Point4(1, 1, 1), EventType.MOUSE_CLICK));
        assertFalse(tool.isDone());
        tool.add(new Feature(new Point4(4, 5, 1), EventType.MOUSE_CLICK));
        // The tool is done only after the second pick.
        assertTrue(tool.isDone());
        assertEquals(new Point4(1, 1, 1), tool.getPoint(0));
        session.stop(false);
        // Example: from (1, 1, 1) to (4, 5, 1) the vector is (3, 4, 0); stopping the session also
        // clears the current session.
        assertEquals(new geom.Vector3(3, 4, 0), result.get());
        assertNull(ActiveSession.getCurrent());
    }

    @Test
    void aToolMovesTheValueByAnOffsetThatTheResetTakesBack() {
        ToolPanelBase panel = new ToolPanelBase(Messages.EMPTY, true, BindingType.POSITION3, Visibility.ENABLED, null);
        panel.setValue(new Vector34(1, 2, 3));
        // The offset (1, 0, -1) added to (1, 2, 3) gives (2, 2, 2), and the panel stores it in
        // offset.
        panel.translate(Direction.DIR3, new geom.Vector3(1, 0, -1), true);
        assertEquals(new Vector34(2, 2, 2), panel.getValue());
        assertEquals(new Vector34(1, 0, -1), panel.offset);
        ((JButton) panel.getComponent(3)).doClick();
        // The button at index 3 resets the value by taking the stored offset back off, which
        // returns (1, 2, 3).
        assertEquals(new Vector34(1, 2, 3), panel.getValue());
    }
}
