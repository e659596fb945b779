package unnamed;

import javax.swing.JFrame;

/**
 * The window of the remote viewer; its messages open over it.
 */
@SuppressWarnings("serial")
public class ViewerFrame extends JFrame {
}
