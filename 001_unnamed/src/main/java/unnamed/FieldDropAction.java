package unnamed;

import java.io.File;

/**
 * Files dropped on the image converter's source field take the first one as the source folder
 * (and the output folder) and scan it.
 */
class FieldDropAction implements ActionBinder.Listener {
	final ImageConverterFrame owner;

	FieldDropAction(ImageConverterFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// All handling, including an empty array, is left to the frame.
		owner.onFilesDropped(files);
	}
}
