package unnamed;

/**
 * Kind of a source file of a tile export.
 */
public enum ExportSettings {
	/**
	 * valueOf looks constants up by these names, so renaming one breaks lookups by the old name.
	 */
	UHD,
	E57RGBBW
}
