package unnamed;

import javax.swing.JComponent;

/**
 * The view a dockable panel shows: its component, its title, and the settings panel that goes with it.
 */
public interface DockView {

	JComponent getComponent();

	/** Whether the component is shown inside a scroll pane. */
	boolean isScrollable();

	ExtendedCaptureSource getSettings();

	String getTitle();

	/** Tells the view whether its panel is in sight. */
	void setShowing(boolean showing);

	/** The view panel working now: its settings panel unless the view names another. */
	default ExtendedCaptureSource getActiveSource() {
		// Both defaults return the settings panel, so a view that overrides neither gives the same
		// source as active and as main.
		return getSettings();
	}

	/** The view's main panel: its settings panel unless the view names another. */
	default ExtendedCaptureSource getMainSource() {
		return getSettings();
	}
}
