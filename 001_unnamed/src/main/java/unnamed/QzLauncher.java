/*
 * Constructs a DockLayoutApp and logs any exception at debug level instead of letting it
 * propagate.
 */
package unnamed;

class QzLauncher implements Runnable {

  @Override
  public void run() {
    try {
      new DockLayoutApp();
    } catch (final Exception ex) {
      Log.logger.debug(Log.stackTraceOf(ex));
    }
  }

}
