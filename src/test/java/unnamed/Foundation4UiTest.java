package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

import org.junit.jupiter.api.Test;

class Foundation4UiTest {

    private static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    @Test
    void launcherTaskOpensTheRunWindow() throws Exception {
        onEdt(new LauncherTask());
        SpinnerFormFrame[] shown = {null};
        onEdt(() -> {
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
            SpinnerFormFrame frame = new SpinnerFormFrame(null);
            try {
                assertTrue(frame.closeButton.isEnabled());
                // a value pushed into a queue row reaches the button through the spinner's listener
                frame.setSecondaryValues(3, 30);
                assertFalse(frame.closeButton.isEnabled());
                assertEquals(30, frame.secondaryBar.getValue());
                frame.updateButtons(true);
                assertTrue(frame.closeButton.isEnabled());
                frame.setSecondaryValues(0, 0);
                assertTrue(frame.closeButton.isEnabled());
                // memory, budget and rate are not work waiting
                frame.setTotalValues(2, 150);
                frame.setCount(40);
                frame.setRate(1.5f);
                assertTrue(frame.closeButton.isEnabled());
                assertEquals(100, frame.totalBar.getValue());
            } finally {
                frame.dispose();
            }
        });
    }
}
