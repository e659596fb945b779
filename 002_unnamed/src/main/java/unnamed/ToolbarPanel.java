package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The middle of the camera path dialog: the parts its flags name, one under the other: 1 the sequence's
 * settings (name, position, camera mode), 2 the table of its key frames, 4 the editor of a new key frame beside
 * the table. (The twin of the sequence dialog's TabPanel.)
 */
@SuppressWarnings("serial")
class ToolbarPanel extends JPanel {

	/**
	 * The flags are bits and can be combined: SETTINGS | POINTS | EDITOR = 7 builds all three
	 * parts.
	 */
	static final byte SETTINGS = 1;
	static final byte POINTS = 1 << 1;
	static final byte EDITOR = 1 << 2;

	ToolbarPanel(final CameraPathDialog owner, byte flags) {
		setLayout(new MigLayout("", "[grow]", ""));
		if ((flags & SETTINGS) != 0) {
			JPanel settings = new JPanel();
			owner.buildSettingsPanel(settings);
			add(settings, "growx, wrap");
		}
		// The points panel is made even without POINTS, because the key frame editor is placed
		// beside it.
		JPanel pointsPanel = new JPanel();
		if ((flags & POINTS) != 0) {
			owner.buildPointsPanel(this, pointsPanel);
		}
		if ((flags & EDITOR) != 0) {
			owner.buildKeyframeEditor(this, pointsPanel);
		}
	}
}
