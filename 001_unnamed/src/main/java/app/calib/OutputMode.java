package app.calib;

/**
 * What the stitching tool writes: a folder of tiles, a folder of UHD tiles of a stitched
 * panorama, or one image. The tool is given the name in lower case.
 */
public enum OutputMode {
	/**
	 * Renaming a constant changes the lower-case name the tool gets, for example
	 * stitched_uhd_folder.
	 */
	FOLDER,
	STITCHED_UHD_FOLDER,
	SINGLE_IMAGE
}
