package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the time-interval frame on the event thread, with a status controller of its own that
 * refreshes once a second.
 */
class AppLauncher4 implements Runnable {
    @Override
    public void run() {
        try {
            // The frame and the controller are handed the same two maps, so what one puts in, the
            // other sees.
            Map<String, String> texts = new HashMap<>();
            Map<String, String> icons = new HashMap<>();
            // 1000 milliseconds is the refresh period of once a second.
            TimeIntervalFrame frame = new TimeIntervalFrame(new Controller4(1000L, icons, texts), "", texts, icons);
            frame.setVisible(true);
        } catch (Exception ex) {
            Log.log.debug(Log.describe(ex));
        }
    }
}
