package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The window of the embedded web page: one frame, made on first use, and the listener that
 * closes it (the page's close button and the frame's own close both end there).
 */
public final class WindowManager {

    private static JFrame frame;

    private static final WindowListener windowListener = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            // The field is read once so the check and both calls act on the same frame.
            JFrame open = frame;
            if (open != null) {
                open.setVisible(false);
                open.dispose();
            }
        }
    };

    private WindowManager() {
    }

    /** The web page's frame; made (not yet shown) on first use. */
    public static synchronized JFrame getFrame() {
        if (frame == null) {
            frame = new JFrame();
            // The frame stays open on its own close; only the shared listener hides and disposes
            // it, so both close paths end the same way.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(windowListener);
        }
        return frame;
    }

    /** What closes the web page's frame. */
    public static WindowListener getWindowListener() {
        return windowListener;
    }
}
