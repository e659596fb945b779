package unnamed;

import view.PanelOwner;

/**
 * The tool bar's toggle two (grid in its 001 twin, Viewer3D): the button's state becomes the view's
 * option two and the views are shown again.
 */
class ToggleTwoListener extends OptionToggleListener {

	ToggleTwoListener(MainToolBar owner, String name) {
		super(owner);
	}

	@Override
	void apply(PanelOwner options, boolean selected) {
		// Only option two is set here, using the button's new state.
		options.setToggleTwoEnabled(selected);
	}
}
