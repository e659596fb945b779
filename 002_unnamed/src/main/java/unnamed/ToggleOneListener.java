package unnamed;

import view.PanelOwner;

/**
 * The tool bar's toggle one (snap in its 001 twin, Viewer3D): the button's state becomes the view's
 * option one and the views are shown again.
 */
class ToggleOneListener extends OptionToggleListener {

	ToggleOneListener(MainToolBar owner, String name) {
		super(owner);
	}

	@Override
	void apply(PanelOwner options, boolean selected) {
		// Only option one is set here, using the button's new state.
		options.setToggleOneEnabled(selected);
	}
}
