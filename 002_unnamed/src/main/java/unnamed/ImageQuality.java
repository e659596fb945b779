package unnamed;

/**
 * The quality an image is read or written at: not set, a scan, ultra-high definition, or both.
 */
public enum ImageQuality {
	UNDEFINED,
	SCAN,
	UHD,
	/**
	 * One value that stands for both at once, not a combination of flags.
	 */
	SCANUHD
}
