package unnamed;

import javax.swing.JPanel;

/**
 * A view panel of the scene as the windows of this part hold it (the capture, navigation and
 * record views); its panels are added to split panes and docks like any component.
 */
public class AudioDevice extends JPanel {

	/** Whether the views wait for the display's refresh (the quality settings start from it for vsync). */
	public static boolean enabled = true;

	/** The name the view is offered by for a recording: its component name. */
	public String getDeviceName() {
		return getName();
	}
}
