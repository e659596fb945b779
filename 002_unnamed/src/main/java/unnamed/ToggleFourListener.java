package unnamed;

import view.PanelOwner;

/**
 * The tool bar's toggle four (labels in its 001 twin, Viewer3D): the button's state becomes the view's
 * option four and the views are shown again.
 */
class ToggleFourListener extends OptionToggleListener {

	ToggleFourListener(MainToolBar owner, String name) {
		super(owner);
	}

	@Override
	void apply(PanelOwner options, boolean selected) {
		// Only option four is set here, using the button's new state.
		options.setToggleFourEnabled(selected);
	}
}
