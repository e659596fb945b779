/*
 * Runnable that shows an empty frame, then an OptionsPanel owned by it, and logs any exception at
 * debug level instead of rethrowing it.
 */
package unnamed;

import javax.swing.JFrame;

class DialogLauncher implements Runnable {
    @Override
    public void run() {
        try {
            final JFrame f = new JFrame();
            f.setVisible(true);
            new OptionsPanel(f, null, false).setVisible(true);
        } catch (Exception ex) {
            Log.log.debug(Log.describe(ex));
        }
    }

}
