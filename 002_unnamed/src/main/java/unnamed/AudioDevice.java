package unnamed;

import javax.swing.JPanel;

/**
 * A view panel of the scene as the windows of this part hold it (the capture, navigation and
 * record views); its panels are added to split panes and docks like any component.
 */
public class AudioDevice extends JPanel {
}
