/*
 * Tests ComponentArrayFocusPolicy, which steps through a fixed array of components and skips
 * disabled ones, and the static state that constructing a BaseListener changes. Settings5.apply
 * and setCyclic are static, so each test sets them first and resets what it changed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import javax.swing.JButton;
import org.junit.jupiter.api.Test;

class FocusPolicyTest {

    @Test
    void focusMovesToTheNextEnabledComponentAndWraps() {
        Settings5.apply(null);
        ComponentArrayFocusPolicy.setCyclic(false);
        JButton a = new JButton(), b = new JButton(), c = new JButton();
        b.setEnabled(false);
        ComponentArrayFocusPolicy policy = new ComponentArrayFocusPolicy(new Component[] {a, b, c});
        // With b disabled, the component after a is c, the one after c wraps back to a, and the
        // one before c is a.
        assertSame(c, policy.getComponentAfter(null, a));
        assertSame(a, policy.getComponentAfter(null, c));
        assertSame(a, policy.getComponentBefore(null, c));
    }

    @Test
    void inCyclicModeWithNothingFocusableTheSearchStopsAtTheOwner() {
        Settings5.apply(null);
        ComponentArrayFocusPolicy.setCyclic(true);
        try {
            JButton a = new JButton(), b = new JButton();
            a.setEnabled(false);
            b.setEnabled(false);
            ComponentArrayFocusPolicy policy = new ComponentArrayFocusPolicy(new Component[] {a, b});
            // In cyclic mode, with every component disabled, the search is expected to end back at
            // a. The preemptive five-second timeout fails the test instead of hanging if the
            // search loops.
            assertSame(a, assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> policy.getComponentAfter(null, a)));
        } finally {
            ComponentArrayFocusPolicy.setCyclic(false);
        }
    }

    @Test
    void aListenerMadeWhileTheMarkerIsSetMovesTheSharedState() {
        Settings5.apply(new String[1]);
        try {
            // With a non-null array applied, constructing a listener is expected to move the
            // shared state from 64 to 1. The finally block applies null again so the next tests
            // start unmarked.
            BaseListener.setState(64);
            new BaseListener(null, "n", null);
            assertEquals(1, BaseListener.getState());
        } finally {
            Settings5.apply(null);
        }
    }
}
