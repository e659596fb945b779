package unnamed;

/**
 * The properties of a location and of the image file it was taken from, as shown in its
 * property menu and in the columns of the scan list.
 */
public enum FileName implements Action2
{
	/**
	 * The declaration order fixes each constant's ordinal, so reordering changes the ordinals.
	 */
	LOC_ID,
	LOC_TYPE_DESC,
	LOC_SOURCE,
	LOC_STATUS,
	UHD_SOURCE,
	IMAGE_ROTATION,
	PICK_ANGLE,
	INFILENAME
}
