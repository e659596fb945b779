package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The base of the editor's option panels (the radio buttons choosing what the editor does, the
 * view toolbar): the program they work on, the panel's number, and the style and size of its
 * buttons. The twin of the 001 {@code editor.BasePanel}.
 */
@SuppressWarnings("serial")
public abstract class BaseOptionsPanel extends JPanel {

	private final Application2 environment;

	protected final int panelId;

	protected BaseOptionsPanel(Application2 environment, int panelId) {
		this.environment = environment;
		this.panelId = panelId;
	}

	/** The program the panel works on. */
	public Application2 getEnvironment() {
		return environment;
	}

	/** Builds the panel's buttons; false when it could not. */
	public abstract boolean initialize();

	/** Shows or hides the panel's buttons as the program's state allows; the panel is drawn again. */
	public boolean updateVisibility() {
		// The same as refresh here, so always true. A panel that shows or hides buttons does it by
		// overriding this.
		return refresh();
	}

	/** Shows every button of the panel again, usable. */
	public void resetVisibility() {
		// Only the panel's direct children are reset, not components nested in them.
		for (Component component : getComponents()) {
			component.setVisible(true);
			component.setEnabled(true);
		}
		refresh();
	}

	/** Lays out and draws the panel again. */
	public boolean refresh() {
		revalidate();
		repaint();
		return true;
	}

	/** The folder of the buttons' icons, as the program's settings name it (none: the icons' own place). */
	public String getButtonStyle() {
		// Empty when the setting is unset.
		return environment.getSettings().getValue("buttonStyle", String.class, "");
	}

	/** The size of the buttons' icons. */
	public Integer getIconSize() {
		return Integer.valueOf(AppPaths.getIconSize());
	}
}
