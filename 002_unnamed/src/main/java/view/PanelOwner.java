package view;

import java.util.ArrayList;
import java.util.List;

import unnamed.InfoPanel;

/**
 * The owner of a shape view's info panels (part two's; not the build's job-runner unnamed.PanelOwner):
 * it keeps the panels registered with it and the display mode they show (the section of a shape's
 * checks: 2 is the second section).
 */
public class PanelOwner {

	private final List<InfoPanel> panels = new ArrayList<>();
	private final int displayMode;

	/** An owner whose panels show the given display mode. */
	public PanelOwner(int displayMode) {
		this.displayMode = displayMode;
	}

	/** Registers an info panel with the owner (once). */
	public void register(InfoPanel panel) {
		if (!panels.contains(panel)) {
			panels.add(panel);
		}
	}

	/** The display mode the owner's panels show. */
	public int getDisplayMode() {
		return displayMode;
	}
}
