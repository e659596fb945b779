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

	/** The pick under the pointer in this view (the twin of a scene entry's property node); null while nothing is picked. */
	private PickInfo pickInfo;

	public PickInfo getPickInfo() {
		return pickInfo;
	}

	/** The object the pick in this view fell on; null while none. */
	private MapView picked;

	/** Whether the pick in this view fell on that object (the twin of a scene entry's isInScope). */
	public boolean hasPicked(MapView view) {
		return view != null && view == picked;
	}
}
