package unnamed;

import javax.swing.JFileChooser;

/**
 * The file chooser of the media playlist window.
 */
class MediaFileChooser extends JFileChooser {
}
