package unnamed;

import java.io.File;

/**
 * Files dropped on the image converter's input panel take the first one as the source folder
 * (and the output folder) and scan it.
 */
class PanelDropAction implements ActionBinder.Listener {
	final ImageConverterFrame owner;

	PanelDropAction(ImageConverterFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// All dropped files go to the frame, which decides what to use from them.
		owner.onFilesDropped(files);
	}
}
