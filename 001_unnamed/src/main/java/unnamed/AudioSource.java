package unnamed;

import javax.swing.JPanel;

/** A view panel of the scene (3D, map or point-of-view), the base of the program's views. */
public class AudioSource extends JPanel {
	public static boolean debug;
	public static boolean debugEnabled;

	/** Lays the view out again and redraws it. */
	public void refresh() {
		revalidate();
		repaint();
	}
}
