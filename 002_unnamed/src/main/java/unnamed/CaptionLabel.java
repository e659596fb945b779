package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The caption in front of a field of a property panel.
 */
public class CaptionLabel extends JLabel {

	/**
	 * The alignment takes the SwingConstants values JLabel accepts, e.g. LEADING or RIGHT.
	 */
	public CaptionLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	/** Sets the caption's font; a caption keeps its own font when the look changes. */
	public void setLabelFont(Font font) {
		setFont(font);
	}
}
