package unnamed;

import view.PanelOwner;

/**
 * The tool bar's toggle five (hints in its 001 twin, Viewer3D): the button's state becomes the view's
 * option five and the views are shown again.
 */
class ToggleFiveListener extends OptionToggleListener {

	ToggleFiveListener(MainToolBar owner, String name) {
		super(owner);
	}

	@Override
	void apply(PanelOwner options, boolean selected) {
		// Only option five is set here; redrawing the views is left to the superclass.
		options.setToggleFiveEnabled(selected);
	}
}
