package unnamed;

/**
 * Which image entries a folder scan keeps: the plain ones only, the UHD ones only, or both
 * (see {@code ImageFileProcessor.shouldInclude}); the converter window offers them in its combo.
 */
public enum ScanMode {
	/**
	 * Constant names are referred to elsewhere, so renaming one changes more than this file.
	 */
	SCAN_ONLY,
	UHD_ONLY,
	BOTH
}
