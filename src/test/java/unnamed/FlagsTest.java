/*
 * Covers two separate things. The first is key routing through the shared EventBus to whichever
 * handler WindowTracker reports as focused. The second is the position, rotation and timeframe
 * that a Transaction derives from its change matrix and its start and end times.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import geom.Matrix42;
import geometry.Point3;

class FlagsTest {

    @Test
    void theEditorWindowInFrontGetsTheKeyPressesUntilItLosesTheFocus() {
        List<KeyEvent> got = new ArrayList<>();
        // ArrayList.add returns true, so the handler records the event and reports it as consumed.
        KeyHandler window = e -> got.add(e) || true;
        WindowTracker tracker = new Controller(null).getWindowTracker();
        KeyEvent press = new KeyEvent(new JLabel(), KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a');

        tracker.gainedFocus(window);
        // While the window holds focus, dispatch returns true. After lostFocus it returns false
        // and the handler is not called, so got holds one event.
        assertTrue(EventBus.getInstance().dispatchKeyEvent(press));
        tracker.lostFocus(window);
        assertFalse(EventBus.getInstance().dispatchKeyEvent(press));
        assertEquals(1, got.size());
    }

    @Test
    void aFlagRowTakesPlaceAndTurnFromTheChangeAndItsTimeframeFromTheSpan() {
        Matrix42 change = new Matrix42();
        change.rotZ(Math.PI / 2);
        change.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
        // The translation (1,2,3) becomes the position and the rotZ of pi/2 becomes the rotation.
        // The timeframe is the end minus the start: 4000 - 1000 = 3000.
        Transaction flag = new Transaction("7", "cube A", change, 0L, false, 1000L, 4000L);

        assertEquals(new Point3(1, 2, 3), flag.getPosition());
        assertEquals(Math.PI / 2, flag.getRotation(), 1e-9);
        assertEquals("cube A", flag.getCube());
        assertEquals(3000L, flag.getTimeframe());

        // A null change matrix gives the origin as position and 0 as rotation.
        Transaction plain = new Transaction("8", "cube B", null, 0L, false, 0L, 0L);
        assertEquals(new Point3(0, 0, 0), plain.getPosition());
        assertEquals(0.0, plain.getRotation());
    }
}
