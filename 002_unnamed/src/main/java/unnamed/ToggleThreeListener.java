package unnamed;

import view.PanelOwner;

/**
 * The tool bar's toggle three (high quality in its 001 twin, Viewer3D): the button's state becomes the view's
 * option three and the views are shown again.
 */
class ToggleThreeListener extends OptionToggleListener {

	ToggleThreeListener(MainToolBar owner, String name) {
		super(owner);
	}

	@Override
	void apply(PanelOwner options, boolean selected) {
		// Only option three is set here, using the button's new state.
		options.setToggleThreeEnabled(selected);
	}
}
