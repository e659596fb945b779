/*
 * Sets the platform's system look and feel, then creates a SyncFrame and shows its frame; any
 * exception is only logged at debug level.
 */
package unnamed;

import javax.swing.UIManager;

class LookAndFeelLauncher implements Runnable {

  @Override
  public void run() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      final SyncFrame app = new SyncFrame();
      app.frame.setVisible(true);
    } catch (final Exception ex) {
      Log.logger.debug(Log.stackTraceOf(ex));
    }
  }

}
