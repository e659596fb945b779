package unnamed;

/**
 * The texture layers of a text shape: its colour and depth, and the mask and patch layers (colour and
 * depth) drawn over it.
 */
public enum TextAttribute2 {
	/**
	 * The declaration order fixes the ordinals, so add new layers at the end if ordinals are used.
	 */
	TEXT_COLOR,
	TEXT_DEPTH,
	TEXT_MASK_Z,
	TEXT_PATCH_COLOR_Z,
	TEXT_PATCH_DEPTH_Z
}
