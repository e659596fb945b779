package launch;

import unnamed.AxisAngleFrame;
import unnamed.Log;

/**
 * Opens the axis-angle frame on the event thread.
 */
public class AppLauncher implements Runnable {
    @Override
    public void run() {
        try {
            final AxisAngleFrame frame = new AxisAngleFrame();
            frame.setVisible(true);
        } catch (Exception ex) {
            // A failure to build the frame is only logged at debug level, and no frame shows.
            Log.log.debug(Log.describe(ex));
        }
    }
}
