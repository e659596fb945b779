/*
 * Creates MainFrame4, centres it on screen through a null relative location, and shows it.
 */
package unnamed;

import javax.swing.JFrame;

class MainFrameLauncher implements Runnable {

    @Override
    public void run() {
        JFrame mainFrame = new MainFrame4();
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);
    }
}
