package editor;

import javax.swing.JPanel;

import unnamed.AppContext5;
import unnamed.AppPaths;
import unnamed.Application2;

/**
 * The base of the editor's tool panels (the toggle buttons choosing what the editor does): the
 * window's context, the panel's kind, the editor it works on, and the style and size of its
 * buttons.
 * (The build's {@code unnamed.BasePanel} is the base of the file tools, another thing.)
 */
@SuppressWarnings("serial")
public abstract class BasePanel extends JPanel {

	protected final AppContext5 context;

	protected final int panelType;

	protected BasePanel(AppContext5 context, int panelType) {
		this.context = context;
		this.panelType = panelType;
	}

	/** The editor the panel works on: the program of the window. */
	public Application2 getEditor() {
		// Read from the context on each call, so the panel follows whatever view the context holds
		// now.
		return context.getView();
	}

	/** Builds the panel's buttons; false when it could not. */
	public abstract boolean initialize();

	/** Shows or hides the panel's buttons as the program's state allows; the panel is drawn again. */
	public boolean updateVisibility() {
		// The base shows and hides nothing; it only redraws, and it always reports true.
		refresh();
		return true;
	}

	/** Lays out and draws the panel again. */
	public void refresh() {
		// Layout first, so the repaint draws the new sizes.
		revalidate();
		repaint();
	}

	/** The folder of the buttons' icons, as the program's settings name it (none: the icons' own place). */
	public String getButtonStyle() {
		// The third argument is the fallback for an unset setting.
		return getEditor().getSettings().getValue("buttonStyle", String.class, "");
	}

	/** The size of the buttons' icons. */
	public Integer getIconSize() {
		// Read from AppPaths on each call; nothing is cached here.
		return Integer.valueOf(AppPaths.getIconSize());
	}

	/** The run's hint; none (null) in a normal run. The divider toggle of the split-pane tool bar reads it. */
	private static String hint;

	public static String getHint() {
		return hint;
	}
}
