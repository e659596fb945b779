package unnamed;

import view.PanelOwner;

/**
 * The tool bar's toggle six (the view lock in its 001 twin, Viewer3D): the button's state becomes the view's
 * option six and the views are shown again.
 */
class ToggleSixListener extends OptionToggleListener {

	ToggleSixListener(MainToolBar owner, String name) {
		super(owner);
	}

	@Override
	void apply(PanelOwner options, boolean selected) {
		// Only option six is set here, using the button's new state.
		options.setToggleSixEnabled(selected);
	}
}
