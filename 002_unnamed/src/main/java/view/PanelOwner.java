package view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.AbstractShape;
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
		// The check keeps a panel from being registered twice, so refreshing and setting a shape
		// reach it once.
		if (!panels.contains(panel)) {
			panels.add(panel);
		}
	}

	/** The display mode the owner's panels show. */
	public int getDisplayMode() {
		return displayMode;
	}

	// the shape view's options, set by the 002 MainToolBar: view type 1 shows the shape in mode one
	// or two, view type 2 from side one or two (its 001 twin Viewer3D starts in 3D, mode 1, side/tool 2)
	private int viewType = 1;
	private int viewMode = 1;
	private int viewSide = 2;
	// the six on/off options of the tool bar's toggles, in their order (as the twin Viewer3D's: snap, grid,
	// high quality and labels, hints, locked), each as the tool bar starts it
	private boolean toggleOne = true;
	private boolean toggleTwo = true;
	private boolean toggleThree = true;
	private boolean toggleFour = false;
	private boolean toggleFive = false;
	private boolean toggleSix = false;
	// the shape the view shows, and the shapes handed on from it (the edited one, the list)
	private AbstractShape shape;
	private AbstractShape edited;
	private final List<AbstractShape> editedList = new ArrayList<>();

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public int getViewSide() {
		return viewSide;
	}

	public void setViewSide(int viewSide) {
		this.viewSide = viewSide;
	}

	/** Shows the current options again: every registered panel is rebuilt. */
	public void refreshViews() {
		for (InfoPanel panel : panels) {
			panel.refresh();
		}
	}

	/** The shape the view shows, null when none. */
	public AbstractShape getShape() {
		return shape;
	}

	/** Shows the shape in the view: its registered panels show it. */
	public void setShape(AbstractShape shape) {
		this.shape = shape;
		// Every registered panel is handed the shape, null included when the view shows none.
		for (InfoPanel panel : panels) {
			panel.setItem(shape);
		}
	}

	public void setToggleOneEnabled(boolean enabled) {
		toggleOne = enabled;
	}

	public void setToggleTwoEnabled(boolean enabled) {
		toggleTwo = enabled;
	}

	public void setToggleThreeEnabled(boolean enabled) {
		toggleThree = enabled;
	}

	/** The fourth option (labels in the twin): its toggle starts as this. */
	public boolean isToggleFourEnabled() {
		return toggleFour;
	}

	public void setToggleFourEnabled(boolean enabled) {
		toggleFour = enabled;
	}

	public void setToggleFiveEnabled(boolean enabled) {
		toggleFive = enabled;
	}

	public void setToggleSixEnabled(boolean enabled) {
		toggleSix = enabled;
	}

	/** Hands the shape on to be edited (only a shape of flag 2, as the tool bar enables the button). */
	public void addSelected() {
		// Only a shape with flag 2 is handed on; any other shape leaves the edited one as it was.
		if (shape != null && shape.hasFlag((byte) 2)) {
			edited = shape;
		}
	}

	/** Adds the shape to the list of shapes handed on (once; only a shape of flag 2). */
	public void addSelectedToList() {
		// The contains check keeps the list free of duplicates, so one remove takes the shape off
		// entirely.
		if (shape != null && shape.hasFlag((byte) 2) && !editedList.contains(shape)) {
			editedList.add(shape);
		}
	}

	/** Puts the shape back in its read state. */
	public void resetSelected() {
		if (shape != null) {
			shape.resetState();
		}
	}

	/** Takes the shape off what was handed on. */
	public void removeSelected() {
		// A shape without flag 2 was never handed on, so there is nothing to take off.
		if (shape == null || !shape.hasFlag((byte) 2)) {
			return;
		}
		editedList.remove(shape);
		// The comparison is by identity: edited is cleared only when it is this very object.
		if (edited == shape) {
			edited = null;
		}
	}

	/** Deletes the shape once the user confirms: it is hidden (changed) and taken off what was handed on. */
	public void confirmDelete() {
		if (shape == null) {
			return;
		}
		// The dialog has no parent. Only OK deletes; cancelling or closing it leaves the shape and
		// what was handed on untouched.
		if (JOptionPane.showConfirmDialog(null, "Delete " + shape.getDisplayName() + "?", shape.getTypeName(),
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			shape.setHidden(true, true);
			// Unlike removeSelected, this takes the shape off whatever its flags; removing a shape
			// that is not in the list changes nothing.
			editedList.remove(shape);
			if (edited == shape) {
				edited = null;
			}
		}
	}
}
