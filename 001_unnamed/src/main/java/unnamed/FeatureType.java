package unnamed;

import java.util.List;

/**
 * Kind of a scan source. Point cloud scans (PTX, E57) are the primary sources, the images
 * taken with them (panoramas, UHD images) the secondary ones; a point of interest and a
 * virtual scan are neither. SIFT names the image feature detector used to align images.
 */
public enum FeatureType {
	UNDEFINED,
	PTX,
	E57,
	E57RGBBW,
	PANO,
	UHD,
	POI,
	VIRTUAL,
	SIFT;

	/**
	 * UNDEFINED, POI, VIRTUAL and SIFT are in neither list. Both lists are unmodifiable, so
	 * callers cannot change them.
	 */
	private static final List<FeatureType> PRIMARY = List.of(PTX, E57, E57RGBBW);
	private static final List<FeatureType> SECONDARY = List.of(PANO, UHD);

	public static List<FeatureType> primaryTypes() {
		return PRIMARY;
	}

	public static List<FeatureType> secondaryTypes() {
		return SECONDARY;
	}

	/**
	 * The type must not be null: a List.of list throws NullPointerException when asked whether it
	 * contains null.
	 */
	public static boolean isPrimary(FeatureType type) {
		return PRIMARY.contains(type);
	}

	public static boolean isSecondary(FeatureType type) {
		return SECONDARY.contains(type);
	}
}
